/*
 * Adds to AbstractQuery's paging state the contract for criteria queries: conditions, entity
 * class, sorting, and chainable ordering that returns the query.
 */
package cn.zalraria.jpaplus.support;

import cn.zalraria.jpaplus.criterion.CriterionList;

/**
 * 条件搜索基类.
 *
 */
public abstract class AbstractCriteriaQuery extends AbstractQuery {

	public abstract CriterionList getCriterionList();
	
	public abstract EntityCriterionInterface getCriterion();

	public abstract Sorting getSort();

	public abstract Class<?> getEntityClass();

	public abstract AbstractCriteriaQuery addDescOrder(String ordervalue);

	public abstract AbstractCriteriaQuery addAscOrder(String ordervalue);
}
