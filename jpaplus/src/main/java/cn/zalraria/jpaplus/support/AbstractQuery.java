/*
 * Keeps the page number and page size, starting from the PageConstant defaults. Each setter falls
 * back to a default on null input, and the string form also falls back on blank or unparsable
 * input.
 */
package cn.zalraria.jpaplus.support;

import cn.zalraria.jpaplus.model.PageConstant;

/**
 * 查询基类
 *
 */
public abstract class AbstractQuery {

	protected int curPage = PageConstant.CUR_PAGE;

	protected int pageSize = PageConstant.PAGE_SIZE;


	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(String curPageNO) {
		int curPage;
		if (curPageNO == null || curPageNO.trim().length() <= 0) {
			curPage = PageConstant.CUR_PAGE;
		} else {
			try {
				// There is no range check here, so "0" or "-3" is kept as given.
				curPage = Integer.parseInt(curPageNO);
			} catch (NumberFormatException e) {
				curPage = PageConstant.CUR_PAGE;
			}
		}
		this.curPage = curPage;
	}

	public void setCurPage(Integer curPage) {
		this.curPage = curPage==null?PageConstant.CUR_PAGE:curPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		// Null restores the default; zero or negative sizes are kept unchanged.
		this.pageSize = pageSize==null?PageConstant.PAGE_SIZE:pageSize;
	}
}
