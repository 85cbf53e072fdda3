/*
 * Paging request whose current page and page size start at the PageConstant defaults (1 and 10);
 * every setter replaces null or non-positive input with that default, so the setters never store
 * null or a value below 1.
 */
package cn.zalraria.jpaplus.support;

import cn.zalraria.jpaplus.model.PageConstant;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "分页参数")
public class PageParams implements Serializable{

	/** 当前页  **/
	@ApiModelProperty(value = "当前页,默认第一页")
	private Integer curPage = PageConstant.CUR_PAGE;//默认第一页
	
	/** 每页大小  **/
	@ApiModelProperty(value = "每页大小，默认每页大小10条记录")
	private Integer pageSize = PageConstant.PAGE_SIZE;//默认10条记录
	
	public void setCurPage(Integer curPage) {
		if(curPage == null || curPage<=0){
			curPage = PageConstant.CUR_PAGE;
		}
		this.curPage = curPage;
	}
	public void setPageSize(Integer pageSize) {
		if(pageSize == null || pageSize <=0){
			pageSize = PageConstant.PAGE_SIZE;
		}
		this.pageSize = pageSize;
	}
	
	/**
	 * Second setter for the same curPage field with the same fallback: for example, 0 or -3 stores
	 * 1, and 5 stores 5.
	 */
	public void setCurPageNO(Integer curPageNO) {
		if (null == curPageNO || curPageNO <= 0) {
			curPageNO = PageConstant.CUR_PAGE;
		}
		curPage = curPageNO;
	}
	public Integer getCurPage() {
		return curPage;
	}

	public Integer getPageSize() {
		return pageSize;
	}
}
