/*
 * Renders a column not in (...) condition with one placeholder per value, and passes the values
 * unchanged as the parameters.
 */
package cn.zalraria.jpaplus.criterion;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.exception.DbException;

public class NotInExpression extends AbstractExpression implements Criterion {

	private final String propertyName;
	private final Object[] values;
	
	protected NotInExpression(String propertyName, Object[] values) {
		this.propertyName = propertyName;
		this.values = values;
	}

	public String toSqlString(EntityOperation<?,?> entityOperation) throws DbException {
		String singleValueParam = "?";
		// For two values, "?, " is repeated once and "?" is added, giving ?, ?. An empty array
		// gives not in ().
		String params = values.length > 0 ? StringHelper.repeat("?, ", values.length-1) + singleValueParam : "";
		
		return getColumnName(entityOperation, propertyName) +
			" not in (" + params + ")";
	}

	public Object[] getParameter(EntityOperation<?,?> entityOperation) {
		return values;
	}

	public String toString() {
		return propertyName + " not in (" + StringHelper.toString(values) + ')';
	}
}
