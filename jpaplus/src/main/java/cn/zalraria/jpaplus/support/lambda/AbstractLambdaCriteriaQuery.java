package cn.zalraria.jpaplus.support.lambda;

import cn.zalraria.jpaplus.criterion.Criterion;
import cn.zalraria.jpaplus.criterion.CriterionList;
import cn.zalraria.jpaplus.criterion.MatchMode;
import cn.zalraria.jpaplus.criterion.Restrictions;
import cn.zalraria.jpaplus.support.AbstractCriteriaQuery;
import cn.zalraria.jpaplus.support.EntityCriterionInterface;
import cn.zalraria.jpaplus.support.Sorting;
import cn.zalraria.jpaplus.util.StringUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * Lambda CriteriaQuery
 *
 * @param <T>
 * @param <Children>
 */
public abstract class AbstractLambdaCriteriaQuery<T,Children extends AbstractLambdaCriteriaQuery<T, Children>> extends AbstractCriteriaQuery implements Serializable {

	/**
	 * 查询的实体类
	 */
	protected Class<T> entityClass;

	/**
	 * Never assigned in this class. A subclass must set it before any builder method runs, since
	 * every method here dereferences it.
	 */
	protected LambdaEntityCriterion<T> criterion;

	/**
	 * Unchecked cast, valid only when Children is the concrete subclass itself. Builders return it
	 * so chained calls keep the subclass type.
	 */
	protected final Children typedThis = (Children) this;

    /**
     * 组合查询条件，建立查询添加，使用or-and加入数据库查询
     * 
     * @param criterions
     * @return
     */
    public Criterion and(Criterion... criterions) {
    	// Returns a Criterion rather than Children, so it cannot be chained further.
    	return criterion.and(criterions);
    }
	/**
	 * 添加查询后retun for chaining 方式的写法
	 * 
	 * @param c
	 * @return
	 */
	public Children add(Criterion c) {
		this.criterion.add(c);
		return typedThis;
	}

	/**
	 * 作为子查询添加or / and
	 * @param c
	 * @return
	 */
	public Children addOr(Criterion c){
		// A single Criterion selects the fixed-arity or of the criterion. Its return value is
		// dropped and this query is returned for chaining.
		this.criterion.or(c);
		return typedThis;
	}

	/**
	 * 组合查询条件，使用or-and加入数据库查询
	 *
	 * @param criterions
	 * @return
	 */
	public Criterion or(Criterion... criterions) {
		// criterions is a Criterion[], so this reaches the varargs or even with one element. The
		// combined Criterion is returned, which ends a chain.
		return criterion.or(criterions);
	}
	
	public Children select(SFunction<T, ?>... columns){
		this.criterion.select(columns);
		return typedThis;
	}

	/**
	 * 添加排序
	 * @param ordername 排序方式asc或者desc
	 * @param column 列
	 * @return
	 */
	public Children addOrder(String ordername, SFunction<T, ?> column){
		// No order is added when StringUtils.isNotBlank rejects the column, but this is still
		// returned for chaining.
		if (StringUtils.isNotBlank(column)) {
			criterion.addOrder(ordername, column);
		}
		return typedThis;
	}

	/**
	 * 添加排序
	 * @param ordername 排序方式asc或者desc
	 * @param column 列
	 * @return
	 */
	public Children addOrder(String ordername, String column){
		if (StringUtils.isNotBlank(column)) {
			criterion.addOrder(ordername, column);
		}
		return typedThis;
	}

	/**
	 * 升序查询
	 * @param column 列
	 * @return
	 */
	public Children addAscOrder(SFunction<T, ?> column){
		addOrder("asc",column);
		return typedThis;
	}

	/**
	 * The String form overrides AbstractCriteriaQuery. ordervalue is used as a column name as is,
	 * not resolved from a lambda.
	 */
	@Override
	public Children addAscOrder(String ordervalue) {
		addOrder("asc",ordervalue);
		return typedThis;
	}

	/**
	 * 降序查询
	 * @param column 列
	 * @return
	 */
	public Children addDescOrder(SFunction<T, ?> column) {
		addOrder("desc",column);
		return typedThis;
	}

	@Override
	public Children addDescOrder(String ordervalue) {
		addOrder("desc",ordervalue);
		return typedThis;
	}

	/**
	 * "=" 
	 * @param column 列
	 * @param keyvalue 值
	 * @return
	 */
	public Children eq(SFunction<T, ?> column, Object keyvalue) {
		this.criterion.eq(column, keyvalue);
		return typedThis;
	}

	/**
	 * "="
	 * @param condition 判断条件
	 * @param column 列
	 * @param keyvalue 值
	 * @return
	 */
	public Children eq(boolean condition, SFunction<T, ?> column, Object keyvalue) {
		// The boolean overloads hand condition to the criterion unchanged; this class never tests
		// it.
		this.criterion.eq(condition,column, keyvalue);
		return typedThis;
	}

	/**
	 * 多条件组合查询
	 * @param propertyNameValues
	 * @return
	 */
	public Children allEq(Map<SFunction<T, ?>, Object> propertyNameValues) {
		this.criterion.allEq(propertyNameValues);
		return typedThis;
	}

	/**
	 * id值查询
	 * @param keyvalue
	 * @return
	 */
	public Children idEq(Object keyvalue) {
		this.criterion.idEq(keyvalue);
		return typedThis;
	}


	/**
	 * id值查询
	 * @param condition 判断条件
	 * @param keyvalue
	 * @return
	 */
	public Children idEq(boolean condition, Object keyvalue) {
		this.criterion.idEq(condition,keyvalue);
		return typedThis;
	}


	/**
	 * "！="
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children notEq(SFunction<T, ?> column, Object keyvalue) {
		this.criterion.notEq(column, keyvalue);
		return typedThis;
	}

	/**
	 * "！="
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children notEq(boolean condition,SFunction<T, ?> column, Object keyvalue) {
		this.criterion.notEq(condition,column, keyvalue);
		return typedThis;
	}

	/**
	 * 模糊查询
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children like(SFunction<T, ?> column, Object keyvalue) {
		this.criterion.like(column, keyvalue);
		return typedThis;
	}

	/**
	 * 模糊查询
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children like(boolean condition,SFunction<T, ?> column, Object keyvalue) {
		this.criterion.like(condition,column, keyvalue);
		return typedThis;
	}

	/**
	 * 模糊查询
	 * @param column
	 * @param keyvalue
	 * @param matchMode
	 * @return
	 */
	public Children like(SFunction<T, ?> column, String keyvalue, MatchMode matchMode) {
		this.criterion.like(column, keyvalue, matchMode);
		return typedThis;
	}


	/**
	 * 模糊查询
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @param matchMode
	 * @return
	 */
	public Children like(boolean condition,SFunction<T, ?> column, String keyvalue, MatchMode matchMode) {
		this.criterion.like(condition,column, keyvalue, matchMode);
		return typedThis;
	}

	/**
	 * ">"
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children gt(SFunction<T, ?> column, Object keyvalue) {
		this.criterion.gt(column, keyvalue);
		return typedThis;
	}


	/**
	 * ">"
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children gt(boolean condition,SFunction<T, ?> column, Object keyvalue) {
		this.criterion.gt(condition,column, keyvalue);
		return typedThis;
	}

	/**
	 * "<"
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children lt(SFunction<T, ?> column, Object keyvalue) {
		this.criterion.lt(column, keyvalue);
		return typedThis;
	}

	/**
	 * "<"
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children lt(boolean condition,SFunction<T, ?> column, Object keyvalue) {
		this.criterion.lt(condition,column, keyvalue);
		return typedThis;
	}

	/**
	 * "<="
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children le(SFunction<T, ?> column, Object keyvalue) {
		this.criterion.le(column, keyvalue);
		return typedThis;
	}

	/**
	 * "<="
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children le(boolean condition,SFunction<T, ?> column, Object keyvalue) {
		this.criterion.le(condition,column, keyvalue);
		return typedThis;
	}


	/**
	 * ">=" 
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children ge(SFunction<T, ?> column, Object keyvalue) {
		this.criterion.ge(column, keyvalue);
		return typedThis;
	}

	/**
	 * ">=" 
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children ge(boolean condition,SFunction<T, ?> column, Object keyvalue) {
		this.criterion.ge(condition,column, keyvalue);
		return typedThis;
	}

	/**
	 * 不区分字母大小的模糊查询
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children ilike(SFunction<T, ?> column, Object keyvalue) {
		this.criterion.ilike(column, keyvalue);
		return typedThis;
	}

	/**
	 * 不区分字母大小的模糊查询
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @return
	 */
	public Children ilike(boolean condition,SFunction<T, ?> column, Object keyvalue) {
		this.criterion.ilike(condition,column, keyvalue);
		return typedThis;
	}

	/**
	 * 不区分字母大小的模糊查询
	 * @param column
	 * @param keyvalue
	 * @param matchMode
	 * @return
	 */
	public Children ilike(SFunction<T, ?> column, String keyvalue, MatchMode matchMode) {
		this.criterion.ilike(column, keyvalue, matchMode);
		return typedThis;
	}


	/**
	 * 不区分字母大小的模糊查询
	 * @param condition 判断条件
	 * @param column
	 * @param keyvalue
	 * @param matchMode
	 * @return
	 */
	public Children ilike(boolean condition,SFunction<T, ?> column, String keyvalue, MatchMode matchMode) {
		this.criterion.ilike(condition,column, keyvalue, matchMode);
		return typedThis;
	}

	/**
	 * isNull 判断 NULL值
	 * @param column 判断列
	 * @return
	 */
	public Children isNull(SFunction<T, ?> column) {
		this.criterion.isNull(column);
		return typedThis;
	}

	/**
	 * isNull 判断 NULL值
	 * @param condition 判断条件
	 * @param column 判断列
	 * @return
	 */
	public Children isNull(boolean condition,SFunction<T, ?> column) {
		this.criterion.isNull(condition,column);
		return typedThis;
	}

	/**
	 * 判断非null值
	 * @param column 判断列
	 * @return
	 */
	public Children isNotNull(SFunction<T, ?> column) {
		criterion.isNotNull(column); return typedThis;
	}

	/**
	 * 判断非null值
	 * @param condition 判断条件
	 * @param column 判断列
	 * @return
	 */
	public Children isNotNull(boolean condition,SFunction<T, ?> column) {
		criterion.isNotNull(condition,column); return typedThis;
	}

	/**
	 * 比较ge和le
	 * @param column
	 * @param keyvalue1
	 * @param keyvalue2
	 * @return
	 */
	public Children between(SFunction<T, ?> column, Object keyvalue1, Object keyvalue2) {
		// Open-ended range. Two bounds give between, only keyvalue1 gives ge, only keyvalue2 gives
		// le. For example, (10, null) adds column >= 10.
		Criterion c = null;
		// Built with Restrictions directly instead of criterion.between, using the column name
		// resolved by the criterion.
		String keyname = this.criterion.columnToString(column);
		if (StringUtils.isNotBlank(keyvalue1) && StringUtils.isNotBlank(keyvalue2))
			c = Restrictions.between(keyname, keyvalue1, keyvalue2);
		else if (StringUtils.isNotBlank(keyvalue1))
			c = Restrictions.ge(keyname, keyvalue1);
		else if (StringUtils.isNotBlank(keyvalue2))
			c = Restrictions.le(keyname, keyvalue2);
		
		// When neither bound passes the blank check, c is still null here and null is what add
		// receives.
		this.criterion.add(c);
		return typedThis;
	}

	/**
	 * 对数据库的in查询
	 * @param column 判断列
	 * @param values 数组
	 * @return
	 */
	public Children in(SFunction<T, ?> column, Object... values) {
		// A call with no values passes an empty array, not null.
		this.criterion.in(column, values);
		return typedThis;
	}


	/**
	 * 对数据库的in查询
	 * @param condition 判断条件
	 * @param column 判断列
	 * @param values 数组
	 * @return
	 */
	public Children in(boolean condition,SFunction<T, ?> column, Object... values) {
		this.criterion.in(condition,column, values);
		return typedThis;
	}

	/**
	 * 对数据库的In查询
	 * @param column 判断列
	 * @param values 集合
	 * @return
	 */
	public Children in(SFunction<T, ?> column, Collection values) {
		// Raw Collection, so element types are not checked here.
		this.criterion.in(column, values);
		return typedThis;
	}

	/**
	 * 对数据库的In查询
	 * @param condition 判断条件
	 * @param column 判断列
	 * @param values 集合
	 * @return
	 */
	public Children in(boolean condition,SFunction<T, ?> column, Collection values) {
		this.criterion.in(condition,column, values);
		return typedThis;
	}

	/**
	 * 对数据库的not in查询
	 * @param column 判断列
	 * @param values 数组
	 * @return
	 */
	public Children notIn(SFunction<T, ?> column, Object... values) {
		this.criterion.notIn(column, values);
		return typedThis;
	}

	/**
	 * 对数据库的not in查询
	 * @param condition 判断条件
	 * @param column 判断列
	 * @param values 数组
	 * @return
	 */
	public Children notIn(boolean condition,SFunction<T, ?> column, Object... values) {
		this.criterion.notIn(condition,column, values);
		return typedThis;
	}

	/**
	 * 对数据库的notIn查询
	 * @param column 判断列
	 * @param values 集合
	 * @return
	 */
	public Children notIn(SFunction<T, ?> column, Collection values) {
		this.criterion.notIn(column, values);
		return typedThis;
	}


	/**
	 * 对数据库的notIn查询
	 * @param condition 判断条件
	 * @param column 判断列
	 * @param values 集合
	 * @return
	 */
	public Children notIn(boolean condition,SFunction<T, ?> column, Collection values) {
		this.criterion.notIn(condition,column, values);
		return typedThis;
	}

	@Override
	public CriterionList getCriterionList() {
		return criterion.getCriterionList();
	}

	@Override
	public Class<T> getEntityClass() {
		return entityClass;
	}

	@Override
	public Sorting getSort() {

		return criterion.getSort();

	}

	/**
	 * Returns the live criterion, so changes made through it affect this query.
	 */
	@Override
	public EntityCriterionInterface getCriterion() {
		return criterion;
	}

}
