/*
 * Matches an entity by its identifier, rendering one equality per id column. The entity operation
 * turns the given value into per-column parameters.
 */
package cn.zalraria.jpaplus.criterion;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.exception.DbException;

public class IdentifierEqExpression implements Criterion {
	
	private final Object value;

	public IdentifierEqExpression(Object value) {
		this.value = value;
	}

	public String toSqlString(EntityOperation<?,?> entityOperation) throws DbException {
		String[] columns = entityOperation.getIdColumns();
		String result = StringHelper.join(" and ", StringHelper.suffix(columns, " = ?"));
		// Parentheses keep a composite key's equalities together when this condition is combined
		// with others.
		if (columns.length > 1)
			result='(' + result + ')';
		return result;
	}

	public Object[] getParameter(EntityOperation<?,?> entityOperation) {
		try {
			return entityOperation.findIdObjectValues(value);
		} catch (Exception e) {
			// Any failure to read the id values is rethrown unchecked, with an empty message.
			throw new RuntimeException("", e);
		}
	}
	
	public String toString() {
		return "id = " + value;
	}

}
