/*
 * Joins a list of criteria with one operator into a single parenthesized fragment. It gathers each
 * criterion's parameters in list order so they match the placeholders.
 */
package cn.zalraria.jpaplus.criterion;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Any number of criteria joined by one logical operator
 */
public class MultiLogicalExpression extends AbstractExpression implements Criterion {

	/**
	 * Entries are not null-checked here; Restrictions.and and Restrictions.or drop null criteria
	 * before building this.
	 */
	private final List<Criterion> criterionList;
	private final String op;

	protected MultiLogicalExpression(String op, List<Criterion> criterionList) {
		this.op = op;
		this.criterionList = criterionList;
	}

	public String toSqlString(EntityOperation<?, ?> entityOperation) throws DbException {
		if (criterionList != null && criterionList.size() != 0) {
			StringBuilder sb = new StringBuilder("(");
			// len is the last index. The loop appends each earlier criterion followed by the
			// operator, then the last one is appended alone, so no trailing operator is left. For
			// example, a, b and c with " AND " give (a AND b AND c).
			int len = criterionList.size() - 1;
			for (int i = 0; i < len; i++) {
				sb.append(criterionList.get(i).toSqlString(entityOperation)).append(getOp());
			}

			sb.append(criterionList.get(len).toSqlString(entityOperation)).append(")");
			return sb.toString();
		} else {
			// A null or empty list renders as an empty string.
			return "";
		}
	}

	public Object[] getParameter(EntityOperation<?, ?> entityOperation) {
		List<Object> result = new ArrayList<Object>();
		if (criterionList != null && criterionList.size() != 0) {
			for (int i = 0; i < criterionList.size(); i++) {
				Object[] parameters = criterionList.get(i).getParameter(entityOperation);
				// Criteria that return null parameters, such as the null checks, add nothing.
				if (parameters != null) {
					for (Object object : parameters) {
						result.add(object);
					}
				}
			}
		}
		return result.toArray();
	}

	public String getOp() {
		return op;
	}

	/**
	 * Joins the parts the same way as the SQL form, but without the outer parentheses.
	 */
	public String toString() {
		if (criterionList != null && criterionList.size() != 0) {
			StringBuilder sb = new StringBuilder();
			int len = criterionList.size() - 1;
			for (int i = 0; i < len; i++) {
				sb.append(criterionList.get(i).toString()).append(getOp());
			}

			sb.append(criterionList.get(len).toString());

			return sb.toString();
		} else {
			return "";
		}
	}
}
