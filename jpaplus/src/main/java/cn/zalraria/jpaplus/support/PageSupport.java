/*
 * One page of query results plus its paging figures, for the view layer. The two-argument
 * constructor copies the page number, offset, total, page size and page count from a PageProvider
 * and keeps the given list reference. Lombok's @Data generates the accessors. The no-argument
 * constructor leaves every number at zero and the list null.
 */
package cn.zalraria.jpaplus.support;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.util.List;

/**
 * 页面数据,通用结构,视图层统一之用
 *
 * @param <E>
 */
@Data
@EqualsAndHashCode
@ApiModel(value = "分页对象")
public class PageSupport<E> implements Serializable {


    private static final long serialVersionUID = -7058040526668991342L;
    /**
     * 当前页
     */
    @ApiModelProperty(value = "当前页")
    private int curPageNO;
    /**
     * 每页大小
     */
    @ApiModelProperty(value = "每页大小")
    private int pageSize;
    /**
     * 页数
     **/
    @ApiModelProperty(value = "页数")
    private int pageCount;
    /**
     * 记录开始位置
     **/
    @ApiModelProperty(value = "记录开始位置")
    private long offset;
    /**
     * 总记录数
     **/
    @ApiModelProperty(value = "总记录数")
    private long total;
    /**
     * 结果对象列表
     */
    @ApiModelProperty(value = "结果对象列表")
    private List<E> resultList = null;

    /**
     * 提示语
     */
    @ApiModelProperty(value = "结果提示")
    private String message;

    public PageSupport() {
    }

    /**
     * 构造方法,记录列表 分页参数
     *
     * @param resultList
     * @param provider
     */
    public PageSupport(List<E> resultList, PageProvider provider) {
        // The provider must not be null, since it is read at once; a null resultList is stored as
        // given.
        super();
        this.resultList = resultList;
        this.curPageNO = provider.getCurPageNO();
        this.offset = provider.getOffset();
        this.total = provider.getTotal();
        this.pageSize = provider.getPageSize();
        this.pageCount = provider.getPageCount();
    }

    /**
     * 总记录数是否超过一页
     *
     * @return true, if successful
     */
    public boolean hasMutilPage() {
        // Only the total and the page size are compared: total 25 with size 10 gives true, and
        // total 10 gives false; with a page size of zero, any positive total counts as more than
        // one page.
        return this.total > this.pageSize;
    }

}
