/*
 * Supplies the paging figures that PageSupport copies when it is built from a result list.
 */
package cn.zalraria.jpaplus.support;

/**
 * 可以构造 PageSupport的接口
 *
 */
public interface PageProvider {

	long getTotal();

	long getOffset();

	int getCurPageNO();

    int getPageCount();

    int getPageSize();


}
