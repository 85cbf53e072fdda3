/*
 * Mutable pair of SQL text and its positional parameters; the no-argument and single-argument
 * constructors leave params null, so code that reads getParams must handle a statement with no
 * parameter array.
 */
package cn.zalraria.jpaplus;

/**
 * 一条SQL语句和它的参数, 参数按占位符顺序排列.
 */
public class SQLOperation {

	/** The sql. */
	private String sql;

	/** The params. */
	private Object[] params;

	public SQLOperation() {
	}

	public SQLOperation(String sql) {
		this.sql = sql;
	}

	public SQLOperation(String sql, Object[] params) {
		this.sql = sql;
		this.params = params;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public Object[] getParams() {
		return params;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}
}
