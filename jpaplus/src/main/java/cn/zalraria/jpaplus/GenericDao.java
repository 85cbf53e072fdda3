package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.support.AbstractCriteriaQuery;
import cn.zalraria.jpaplus.support.EntityCriterionInterface;
import cn.zalraria.jpaplus.support.PageSupport;
import cn.zalraria.jpaplus.support.Sorting;
import cn.zalraria.jpaplus.support.lambda.LambdaCriteriaQuery;
import cn.zalraria.jpaplus.support.lambda.LambdaEntityCriterion;
import cn.zalraria.jpaplus.support.update.LambdaDelete;
import cn.zalraria.jpaplus.support.update.LambdaUpdate;

import java.io.Serializable;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * 高效的通用数据访问对象.
 *
 * @param <T> the generic type
 * @param <ID> the generic type
 */
public interface GenericDao<T, ID extends Serializable> extends CrudDao<T, ID>, GenericJdbcDao {

	/**
	 * 根据方法名规范查询所有.
	 *
	 * @param sorting the sorting
	 * @return the list
	 */
	public List<T> queryAll(Sorting sorting);

	/**
	 * 根据定义的条件查询.
	 *
	 * @param criterion the criterion
	 * @return the list
	 */
	public List<T> queryByProperties(EntityCriterionInterface criterion);

	/**
	 * Maps rows into E instead of T, so a criterion built for a DTO class does not have to match
	 * the DAO's entity type.
	 */
	public <E> List<E> queryDTOByProperties(LambdaEntityCriterion<E> criterion);

	<E> E getDTOByProperties(LambdaEntityCriterion<E> criterion);

	/**
	 * Query by properties with order by
	 * condition Lambda 方式
	 *
	 * @param criterion the criterion
	 * @param offset the rows to skip
	 * @param limit the limit row count
	 * @return the list
	 */
	public List<T> queryByProperties(EntityCriterionInterface criterion, Long offset, int limit);

	/**
	 * Query by properties with order by
	 * condition Lambda 方式 返回DTO
	 *
	 * @param criterion the criterion
	 * @param offset the rows to skip
	 * @param limit the limit row count
	 * @return the list
	 */
    public <E> List<E> queryDTOByProperties(LambdaEntityCriterion<E> criterion, Long offset, int limit);

	/**
	 * Query by properties with order by
	 * condition Lambda 方式
	 * return first row
	 *
	 * @param criterion the criterion
	 * @return the entity
	 */
	public T getByProperties(EntityCriterionInterface criterion);

	/**
	 * Query page.
	 *
	 * @param criteriaQuery
	 *            the criteria query
	 * @return the page support
	 */
	public PageSupport<T> queryPage(AbstractCriteriaQuery criteriaQuery);

	<E> PageSupport<E> queryDTOPage(LambdaCriteriaQuery<E> criteria);

	/**
	 * A caller-supplied RowMapper lets a criteria query over T fill a page of another type E.
	 */
	public <E> PageSupport<E> queryPage(AbstractCriteriaQuery criteriaQuery, RowMapper<E> rowMapper);

	/**
	 * Query page.
	 *
	 * @param criteriaQuery
	 *            the criteria query
	 * @param pageSupportHandler
	 *            the page support handler
	 * @return the page support
	 */
	public PageSupport<T> queryPage(AbstractCriteriaQuery criteriaQuery, PageSupportHandler<T> pageSupportHandler);

	/**
	 * Combines the custom RowMapper with a handler that receives the page's mapped result list.
	 */
	public <E> PageSupport<E> queryPage(AbstractCriteriaQuery criteriaQuery, PageSupportHandler<E> pageSupportHandler, RowMapper<E> rowMapper);

	/**
	 * Writes only what the LambdaUpdate specifies, not the whole entity.
	 */
	public int updateProperties(LambdaUpdate<T> update);

	/**
	 * Deletes by the conditions held in the LambdaDelete instead of by id.
	 */
	public int deleteByProperties(LambdaDelete<T> delete);
}
