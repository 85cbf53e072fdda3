/*
 * Derives paging figures from a total, a page number and a page size. Every constructor funnels
 * into init, which clamps the page to at least 1 and computes the page count and offset. The
 * navigation getters then clamp to the range from 1 to pageCount. A string page number that is
 * blank or unparsable becomes PageConstant.CUR_PAGE.
 */
package cn.zalraria.jpaplus.support;

import cn.zalraria.jpaplus.model.PageConstant;

/**
 * 分页提供者.
 * 
 */
public class DefaultPagerProvider implements PageProvider {

	protected int curPageNO = PageConstant.CUR_PAGE; //当前第几页

	protected int pageSize = PageConstant.PAGE_SIZE; //每页个数

	protected long total; //总数

	protected int pageCount; //当前有几页

	protected long offset; //偏移量

	
	/**
	 * 初始化参数
	 * @param total
	 * @param curPage
	 * @param pageSize
	 */
	public DefaultPagerProvider( long total, String curPage, int pageSize) {
		int curPageNO;		 
		if(curPage !=null && !"".equals(curPage.trim())) {
			try {
				// Input such as "abc" throws and falls back to the default page.
				curPageNO = Integer.parseInt(curPage);
			} catch (Exception nfe){
				curPageNO=PageConstant.CUR_PAGE;
			}
		}		
		else
			curPageNO = PageConstant.CUR_PAGE;	
		init(total,curPageNO,pageSize);
	}


	/**
	 * 初始化参数
	 * @param total
	 * @param paramCurPage
	 * @param pageSize
	 */
	public DefaultPagerProvider( long total, int paramCurPage, int pageSize) {
		init(total,paramCurPage,pageSize);
	}
	

	public DefaultPagerProvider(PageSupport ps) {
		init(ps.getTotal(), ps.getCurPageNO(), ps.getPageSize());
	}


	private void init(long total, int curPageNO, int pageSize) {
		this.curPageNO = curPageNO;
		// Only the lower bound is clamped; a page past pageCount is kept.
		if( this.curPageNO < 1 )
			this.curPageNO = 1;
		// With total 45 and pageSize 10, ceil(4.5) gives 5 pages, and page 3 gives offset 20.
		this.pageCount = (int) Math.ceil((double) total / pageSize);
		//offset 为简单的相乘
		this.offset = (this.curPageNO - 1) * pageSize;
		this.pageSize = pageSize;
		this.total = total;
	}


	public int getPageSize() {
		return pageSize;
	}

	public long getTotal() {
		return total;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int first() {
		return 1;
	}

	public int last() {
		return pageCount;
	}

	public int previous() {
		return curPageNO - 1 < 1 ? 1 : curPageNO - 1;
	}

	public int next() {
		// When total is 0, pageCount is 0, so this returns 0.
		return curPageNO + 1 > pageCount ? pageCount : curPageNO + 1;
	}

	public boolean isFirst() {
		return curPageNO == 1;
	}

	public boolean isLast() {
		// With pageCount 0 this is never true, since the page is at least 1.
		return curPageNO == pageCount;
	}

	public long getOffset() {
		return offset;
	}

	public int getCurPageNO() {
		return curPageNO;
	}

	protected long getNextPageOffset() {
		long nextOffset=offset + pageSize;
		// With offset 40, pageSize 10 and total 45, this returns 45 instead of 50.
		return nextOffset > total ? total : nextOffset;
	}



    /**
     * Parses like the string constructor but leaves this pager's state unchanged.
     */
    public int calCurPageNO(String curPage) {
        int curPageNO = PageConstant.CUR_PAGE;
        if (curPage != null && !"".equals(curPage.trim())) {
            try {
                curPageNO = Integer.parseInt(curPage);
            } catch (Exception e) {
                curPageNO=PageConstant.CUR_PAGE;
            }
        }
        return curPageNO;
    }


    protected boolean hasMutilPage() {
		// A total exactly equal to pageSize fills one page, so this returns false.
		return total > pageSize;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Page Bar = ")
				.append("  curPageNO = ").append(curPageNO)
				.append(",  limit = ").append(pageSize)
				.append(", total = ").append(total)
				.append(", pageCount = ").append(pageCount);
		return builder.toString();
	}	

}
