/*
 * Negates one wrapped criterion by putting not before its SQL. It reuses that criterion's
 * parameters unchanged.
 */
package cn.zalraria.jpaplus.criterion;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.exception.DbException;

/**
 * Represents a negated expression
 */
public class NotExpression implements Criterion {

	private Criterion criterion;

	protected NotExpression(Criterion criterion) {
		this.criterion = criterion;
	}

	public String toSqlString(EntityOperation<?, ?> entityOperation) throws DbException {
		Dialect dialect = entityOperation.getDialect();
		
		String notString = criterion.toSqlString(entityOperation);
		// wrap the negated condition in parentheses whenever a dialect is present
		if(dialect instanceof Dialect){
			return "not (" + notString + ")";
		}else{
			// Reached only when the entity operation returns no dialect, so the inner SQL follows
			// not without parentheses.
			return "not " +notString;
		}
	}

	public String toString() {
		return "not " + criterion.toString();
	}

	public Object[] getParameter(EntityOperation<?, ?> entityOperation) {
		// Parameters pass through unchanged, since negation adds no placeholders.
		return criterion.getParameter(entityOperation);
	}

}
