/*
 * Serializable contract exposing a query's selected columns, sort, criterion list and limit
 * values.
 */
package cn.zalraria.jpaplus.support;

import cn.zalraria.jpaplus.criterion.CriterionList;

import java.io.Serializable;

public interface EntityCriterionInterface extends Serializable{
	public String[] getSqlSelect();

	public Sorting getSort();

	public CriterionList getCriterionList();

	public int[] getLimit();
}
