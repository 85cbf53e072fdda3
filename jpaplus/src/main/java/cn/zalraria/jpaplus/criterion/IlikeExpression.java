/*
 * Criterion that lowercases both sides of a like comparison, using the dialect's lowercase
 * function on the column and Java's toLowerCase on the value.
 */
package cn.zalraria.jpaplus.criterion;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.exception.DbException;

/**
 * 不区分大小写的like: 列和值都转成小写再比较
 */
public class IlikeExpression extends AbstractExpression implements Criterion {

	private final String propertyName;
	private final Object value;

	protected IlikeExpression(String propertyName, Object value) {
		this.propertyName = propertyName;
		this.value = value;
	}

	protected IlikeExpression(String propertyName, String value, MatchMode matchMode) {
		// The match mode adds wildcards before the value is lowercased, so "Java" with ANYWHERE is
		// bound as %java%.
		this(propertyName, matchMode.toMatchString(value));
	}

	public String toSqlString(EntityOperation<?, ?> entityOperation) throws DbException {
		return entityOperation.getDialect().getLowercaseFunction() + '(' + getColumnName(entityOperation, propertyName) + ") like ?";
	}

	public Object[] getParameter(EntityOperation<?, ?> entityOperation) {
		// value must be non-null, since toString is called on it.
		return new Object[] { value.toString().toLowerCase() };
	}

	public String toString() {
		return propertyName + " ilike " + value;
	}
}
