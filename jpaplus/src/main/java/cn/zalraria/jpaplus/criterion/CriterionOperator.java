/*
 * Pairs a criterion with the text that joins it to the preceding criterion; the operator string
 * carries its own surrounding spaces, as the default shows.
 */
package cn.zalraria.jpaplus.criterion;

import java.io.Serializable;

/**
 * 一个查询条件和它与前一个条件之间的连接符, 默认 " AND "
 */
public class CriterionOperator implements Serializable {

	private final String operator;

	private final Criterion criterion;

	public CriterionOperator(Criterion criterion) {
		this(" AND ", criterion);
	}

	public CriterionOperator(String operator, Criterion criterion) {
		this.operator = operator;
		this.criterion = criterion;
	}

	public String getOperator() {
		return operator;
	}

	public Criterion getCriterion() {
		return criterion;
	}
}
