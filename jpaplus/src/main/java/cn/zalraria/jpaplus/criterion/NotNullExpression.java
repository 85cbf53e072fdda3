/*
 * Renders a property's mapped column followed by is not null. The condition binds no values.
 */
package cn.zalraria.jpaplus.criterion;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.exception.DbException;

/**
 * An expression which constrains a property to be non-null
 */
public class NotNullExpression extends AbstractExpression implements Criterion {

	private final String propertyName;
	
	protected NotNullExpression(String propertyName) {
		this.propertyName = propertyName;
	}

	public String toSqlString(EntityOperation<?,?> entityOperation) throws DbException {
		return getColumnName(entityOperation, propertyName) + " is not null";
	}

	public String toString() {
		return propertyName + " is not null";
	}

	public Object[] getParameter(EntityOperation<?,?> entityOperation) {
		// Returns null rather than an empty array; the logical expressions skip null parameter
		// arrays.
		return null;
	}
}
