package cn.zalraria.jpaplus.support;

/**
 * 查询基类
 *
 */
public abstract class AbstractQuery {

	/**
	 * Pages are counted from 1.
	 */
	protected int curPage = 1;

	protected int pageSize = 10;


	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(String curPageNO) {
		int curPage;
		// Blank or non-numeric text gives page 1. Negative numbers are kept as given.
		if (curPageNO == null || curPageNO.trim().length() <= 0) {
			curPage = 1;
		} else {
			try {
				curPage = Integer.parseInt(curPageNO);
			} catch (NumberFormatException e) {
				curPage = 1;
			}
		}
		this.curPage = curPage;
	}

	public void setCurPage(Integer curPage) {
		// A null page falls back to 1.
		this.curPage = curPage==null?1:curPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		// A null size falls back to 10. There is no range check.
		this.pageSize = pageSize==null?10:pageSize;
	}
}
