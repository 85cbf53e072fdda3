/*
 * Joins two criteria with one operator into a parenthesized SQL fragment. Their parameters are
 * concatenated left side first, then right side, so they line up with the placeholders.
 */
package cn.zalraria.jpaplus.criterion;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Two criteria joined by a logical operator
 */
public class LogicalExpression extends AbstractExpression implements Criterion {
	private final Criterion lhs;
	private final Criterion rhs;
	/**
	 * The operator text is appended without padding, so it must carry its own spaces, as with "
	 * AND " from Restrictions.
	 */
	private final String op;

	protected LogicalExpression(Criterion lhs, Criterion rhs, String op) {
		this.lhs = lhs;
		this.rhs = rhs;
		this.op = op;
	}

	public String toSqlString(EntityOperation<?, ?> entityOperation) throws DbException {
		// A null side drops out and the other side renders alone; with both sides or the operator
		// null, the whole expression renders as an empty string.
		if (lhs != null && rhs != null && op != null) {
			StringBuilder sb = new StringBuilder();
			// For example, lhs a = ? and rhs b = ? with " OR " give (a = ? OR b = ?).
			sb.append("(").append(lhs.toSqlString(entityOperation)).append(getOp()).append(rhs.toSqlString(entityOperation)).append(")");
			return sb.toString();
		} else {
			return op == null ? "" : lhs != null ? lhs.toSqlString(entityOperation) : rhs != null ? rhs.toSqlString(entityOperation) : "";
		}
	}

	public Object[] getParameter(EntityOperation<?, ?> entityOperation) {
		List<Object> result = new ArrayList<Object>();

		// A null side adds no parameters, matching its absence from the rendered SQL.
		Object[] lhsParams = lhs == null ? null : lhs.getParameter(entityOperation);
		Object[] rhsParams = rhs == null ? null : rhs.getParameter(entityOperation);

		if (lhsParams != null) {
			for (Object object : lhsParams) {
				result.add(object);
			}
		}
		if (rhsParams != null) {
			for (Object object : rhsParams) {
				result.add(object);
			}
		}
		// Returns an empty array, never null, when neither side has parameters.
		return result.toArray();
	}

	public String getOp() {
		return op;
	}

	/**
	 * Unlike the SQL form, no parentheses are added here. If any part is null, a fixed message is
	 * returned instead.
	 */
	public String toString() {
		if (lhs != null && rhs != null && op != null) {
			return lhs.toString() + getOp() + rhs.toString();
		} else {
			return "lhs == null || rhs == null || op == null";
		}
	}
}
