package cn.zalraria.jpaplus;

import java.util.List;

/**
 * 一条批量执行的SQL语句, 每个Object[]是一行参数.
 */
public class SQLBatchOperation {

	/** The sql. */
	private final String sql;

	/** The params, one array per row. */
	private final List<Object[]> params;

	public SQLBatchOperation(String sql, List<Object[]> params) {
		this.sql = sql;
		this.params = params;
	}

	public String getSql() {
		return sql;
	}

	public List<Object[]> getParams() {
		return params;
	}
}
