/*
 * Criterion that renders a between clause on one column with two placeholders.
 */
package cn.zalraria.jpaplus.criterion;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.exception.DbException;

/**
 * 属性在lo和hi之间(含两端)
 */
public class BetweenExpression extends AbstractExpression implements Criterion {

	private final String propertyName;
	private final Object lo;
	private final Object hi;

	protected BetweenExpression(String propertyName, Object lo, Object hi) {
		this.propertyName = propertyName;
		this.lo = lo;
		this.hi = hi;
	}

	public String toSqlString(EntityOperation<?, ?> entityOperation) throws DbException {
		// The column name comes from the entity operation, and getParameter fills the two
		// placeholders in the order lo then hi, e.g. price between ? and ? with 30 and 60.
		return getColumnName(entityOperation, propertyName) + " between ? and ?";
	}

	public Object[] getParameter(EntityOperation<?, ?> entityOperation) {
		return new Object[] { lo, hi };
	}

	public String toString() {
		return propertyName + " between " + lo + " and " + hi;
	}
}
