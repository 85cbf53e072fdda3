/*
 * Abstract base entity that adds a dynamic table name for sharded storage; the field is marked
 * Transient, so it is not mapped to a column.
 */
package cn.zalraria.jpaplus.support;

import cn.zalraria.jpaplus.persistence.Transient;

import java.io.Serializable;

public abstract class GenericEntityPO<ID extends Serializable> implements GenericEntity<ID> {

	/**
	 * 一个在分库分表时被用到的“虚拟字段”
	 */
	@Transient
	private String dynamicTable;

	public String getDynamicTable() {
		return dynamicTable;
	}

	public void setDynamicTable(String dynamicTable) {
		this.dynamicTable = dynamicTable;
	}

}
