package cn.zalraria.jpaplus.model;

/**
 * 分页查询的常量
 *
 */
public interface PageConstant {

	/**
	 * The default cur page.
	 */
	public static final int CUR_PAGE = 1;

	/**
	 * The default page size.
	 */
	public static final int PAGE_SIZE = 10;

	public static final String ORDER_INDICATOR = "orderIndicator";

	/**
	 * Lowercase sort direction strings; compare against these exact values.
	 */
	public static final String DESC = "desc";
	public static final String ASC = "asc";

}
