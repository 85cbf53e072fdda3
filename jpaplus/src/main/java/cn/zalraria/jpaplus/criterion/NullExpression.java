/*
 * Renders a property's mapped column followed by is null. The condition binds no values.
 */
package cn.zalraria.jpaplus.criterion;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.exception.DbException;

/**
 * An expression which constrains a property to be null
 */
public class NullExpression extends AbstractExpression implements Criterion {

	private final String propertyName;
	
	protected NullExpression(String propertyName) {
		this.propertyName = propertyName;
	}

	public String toSqlString(EntityOperation<?,?> entityOperation) throws DbException {
		return getColumnName(entityOperation, propertyName) + " is null";
	}

	public String toString() {
		return propertyName + " is null";
	}

	public Object[] getParameter(EntityOperation<?,?> entityOperation) {
		// Returns null rather than an empty array; the logical expressions skip null parameter
		// arrays.
		return null;
	}
}
