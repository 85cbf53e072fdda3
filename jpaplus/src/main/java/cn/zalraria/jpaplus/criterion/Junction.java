/*
 * Criterion that groups several criteria under one connective; SQL and parameters come out in the
 * same list order, so placeholders and bound values line up.
 */
package cn.zalraria.jpaplus.criterion;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 用同一个连接符(and/or)连接的一组条件
 */
public class Junction implements Criterion {

	private final List<Criterion> criteria = new ArrayList<Criterion>();

	private final String op;

	protected Junction(String op) {
		this.op = op;
	}

	/**
	 * null条件被跳过
	 */
	public Junction add(Criterion criterion) {
		if (criterion != null) {
			criteria.add(criterion);
		}
		return this;
	}

	public String toSqlString(EntityOperation<?, ?> entityOperation) throws DbException {
		// 没有条件时恒为真, 避免生成空的where
		if (criteria.size() == 0) {
			return "1=1";
		}
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < criteria.size(); i++) {
			if (i > 0) {
				// Spaces are added around op, so two criteria with op "and" render as (title=? and
				// price>=?).
				sb.append(' ').append(op).append(' ');
			}
			sb.append(criteria.get(i).toSqlString(entityOperation));
		}
		return sb.append(')').toString();
	}

	public Object[] getParameter(EntityOperation<?, ?> entityOperation) {
		List<Object> result = new ArrayList<Object>();
		for (Criterion criterion : criteria) {
			Object[] params = criterion.getParameter(entityOperation);
			// Null parameter arrays are skipped and the rest are flattened, e.g. a between plus an
			// eq give three values in placeholder order.
			if (params != null) {
				for (Object param : params) {
					result.add(param);
				}
			}
		}
		return result.toArray();
	}

	public String toString() {
		return '(' + StringHelper.join(' ' + op + ' ', criteria.toArray()) + ')';
	}
}
