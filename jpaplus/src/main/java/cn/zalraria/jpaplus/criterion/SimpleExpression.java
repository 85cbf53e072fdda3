/*
 * Single-value comparison criterion that renders the column, the operator and one placeholder.
 */
package cn.zalraria.jpaplus.criterion;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.exception.DbException;

/**
 * 属性与一个值的比较, 例如 name=? 或 name like ?
 */
public class SimpleExpression extends AbstractExpression implements Criterion {

	private final String propertyName;
	private final Object value;
	private final String op;

	protected SimpleExpression(String propertyName, Object value, String op) {
		this.propertyName = propertyName;
		this.value = value;
		this.op = op;
	}

	public String toSqlString(EntityOperation<?, ?> entityOperation) throws DbException {
		// No spaces are added here, so op must carry its own: = gives title=?, while a like
		// operator needs surrounding spaces to give title like ?.
		return getColumnName(entityOperation, propertyName) + op + "?";
	}

	public Object[] getParameter(EntityOperation<?, ?> entityOperation) {
		return new Object[] { value };
	}

	public String toString() {
		return propertyName + op + value;
	}
}
