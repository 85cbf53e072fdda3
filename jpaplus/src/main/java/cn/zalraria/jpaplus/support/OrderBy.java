/*
 * Serializable holder for one sort instruction, a property name and a direction, which
 * QueryMap.addOrder validates against allowed columns before rendering it into an ORDER BY clause.
 */
package cn.zalraria.jpaplus.support;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 排序对象
 */
public class OrderBy implements Serializable {

	@ApiModelProperty(value = "排序的字段")
	private String prop;

	@ApiModelProperty(value = "排序的方向：asc 或者 desc")
	private String order;

	public String getProp() {
		return prop;
	}

	public String getOrder() {
		return order;
	}

	public void setProp(String prop) {
		this.prop = prop;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public OrderBy(String prop, String order) {
		this.prop = prop;
		this.order = order;
	}

}
