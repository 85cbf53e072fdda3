package cn.zalraria.jpaplus.support;

import cn.zalraria.jpaplus.model.PageConstant;
import cn.zalraria.jpaplus.criterion.Criterion;
import cn.zalraria.jpaplus.criterion.CriterionList;
import cn.zalraria.jpaplus.criterion.MatchMode;
import cn.zalraria.jpaplus.criterion.Restrictions;
import cn.zalraria.jpaplus.criterion.SimpleRestrictions;
import cn.zalraria.jpaplus.util.StringUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * 一个所有实体类的条件搜索类.
 *
 */
public class CriteriaQuery extends AbstractCriteriaQuery implements Serializable {

	//实体的类型
	private Class<?> entityClass;

	//比较复杂的查询条件
	private EntityCriterion criterion;

	//比较简单符合习惯的查询条件
	private SimpleRestrictions restrictions;

	/**
	 * 查询条件 细粒度 , 从第一页开始查.
	 * @param entityClass
	 */
	public CriteriaQuery( Class<?> entityClass) {
		this(entityClass, PageConstant.CUR_PAGE);
	}

	/**
	 * 查询条件 细粒度 , 从paramCurPage页开始查.
	 * @param entityClass
	 * @param paramCurPage
	 */
	public CriteriaQuery( Class<?> entityClass, String paramCurPage ) {
		// The page is set first. Every constructor except the last passes true for ignoring null
		// values.
		setCurPage(paramCurPage);
		criterion = new EntityCriterion(true);
		this.entityClass = entityClass;
	}
	
	
	/**
	 * 查询条件 细粒度 , 从paramCurPage页开始查.
	 * @param entityClass
	 * @param paramCurPage
	 */
	public CriteriaQuery( Class<?> entityClass, Integer paramCurPage ) {
		setCurPage(paramCurPage);
		criterion = new EntityCriterion(true);
		this.entityClass = entityClass;
	}

	/**
	 * 查询条件 细粒度 , 每页pageSize条,
	 * @param entityClass
	 * @param pageSize
	 * @param paramCurPage
	 */
	public CriteriaQuery( Class<?> entityClass, Integer pageSize, String paramCurPage ) {
		setPageSize(pageSize);
		setCurPage(paramCurPage);
		criterion = new EntityCriterion(true);
		this.entityClass = entityClass;
	}
	
	/**
	 * 查询条件 细粒度 , 每页pageSize条
	 * @param entityClass
	 * @param pageSize
	 * @param paramCurPage
	 */
	public CriteriaQuery( Class<?> entityClass, Integer pageSize, Integer paramCurPage ) {
		setPageSize(pageSize);
		setCurPage(paramCurPage);
		criterion = new EntityCriterion(true);
		this.entityClass = entityClass;
	}

	/**
	 * 查询条件 粗粒度 ,默认忽略null
	 * @param entityClass
	 * @param pageParams
	 */
	public CriteriaQuery(Class<?> entityClass, PageParams pageParams) {
		// pageParams must not be null. Missing page or size values fall back as in the setters.
		setPageSize(pageParams.getPageSize());
		setCurPage(pageParams.getCurPage());
		criterion = new EntityCriterion(true);
		this.entityClass = entityClass;
	}
	
	/**
	 * 查询条件
	 * @param entityClass
	 * @param pageParams 当前页和每页数量
	 * @param ignoreNullValue 为true是忽略null
	 */
	public CriteriaQuery(Class<?> entityClass, PageParams pageParams, boolean ignoreNullValue) {
		setPageSize(pageParams.getPageSize());
		setCurPage(pageParams.getCurPage());
		// This is the only constructor that lets callers turn null-skipping off.
		criterion = new EntityCriterion(ignoreNullValue);
		this.entityClass = entityClass;
	}


	/*
	=================================================================================================================

					细粒度

	=================================================================================================================
	 */




	// ==== Logical ==== //

	/**
	 * 逻辑与
	 * @param criterions
	 * @return
	 */
	public Criterion and( Criterion... criterions ){
		// Returns a Criterion rather than this query, so the call cannot be chained. Pass the
		// result to add.
		return criterion.and(criterions);
	}

	/**
	 * 添加查询条件
	 * @param c
	 */
	public CriteriaQuery add( Criterion c ) {
		// Conditions collect in the one EntityCriterion, in call order.
		criterion.add(c);
		return this;
	}

	/**
	 * 逻辑或
	 * @param c
	 */
	public CriteriaQuery addOr( Criterion c ) {
		// The condition is joined with OR instead of AND.
		criterion.or(c);
		return this;
	}
	
	public Criterion or( Criterion... criterions ){
		return criterion.or(criterions);
	}



	/**
	 * sql查询指定列
	 * @param columns
	 * @return
	 */
	public CriteriaQuery select(String... columns) {
		// Limits the selected columns; returns this query for chaining.
		criterion.select(columns);
		return this;
	}


	// ==== Order ==== //

	/**
	 * 设定排序, ordervalue为空时不排序
	 * @param ordername  asc 或者  desc
	 * @param ordervalue 排序字段
	 * @return
	 */
	public CriteriaQuery addOrder(String ordername, String ordervalue) {
		// A blank field name skips the call, so callers need not check optional sort input.
		if (StringUtils.isNotBlank(ordervalue)) {
			criterion.addOrder(ordername, ordervalue);
		}
		return this;
	}

	/**
	 * 设定升序排列
	 * @param ordervalue
	 * @return
	 */
	public CriteriaQuery addAscOrder(String ordervalue) {
		// The literal "asc" or "desc" is passed through as ordername.
		this.addOrder("asc", ordervalue);
		return this;
	}

	/**
	 * 设定降序排列
	 * @param ordervalue
	 * @return
	 */
	public CriteriaQuery addDescOrder(String ordervalue) {
		this.addOrder("desc", ordervalue);
		return this;
	}

	// ==== Equal ==== //

	/**
	 * 名称等于
	 */
	public CriteriaQuery eq(String keyname, Object keyvalue) {
		criterion.eq(keyname, keyvalue);
		return this;
	}

	/**
	 * 如果condition为true执行查询条件
	 */
	public CriteriaQuery eq(boolean condition, String keyname, Object keyvalue) {
		// The boolean overloads add the condition only when the flag is true, for example when a
		// filter field was filled in.
		criterion.eq(condition, keyname, keyvalue);
		return this;
	}

	/**
	 * 名称等于
	 */
	public CriteriaQuery allEq(Map<String, Object> propertyNameValues) {
		criterion.allEq(propertyNameValues);
		return this;
	}

	public CriteriaQuery idEq(Object keyvalue) {
		criterion.idEq(keyvalue);
		return this;
	}

	/**
	 * 当condition为true才会添加查询条件
	 * @param condition
	 * @param keyvalue
	 * @return
	 */
	public CriteriaQuery idEq(boolean condition, Object keyvalue) {
		criterion.idEq(condition, keyvalue);
		return this;
	}

	/**
	 * 名称不等于
	 */
	public CriteriaQuery notEq(String keyname, Object keyvalue) {
		criterion.notEq(keyname, keyvalue);
		return this;
	}

	/**
	 * condition为true，执行查询操作
	 * @param condition  true  false
	 * @param keyname
	 * @param keyvalue
	 * @return
	 */
	public CriteriaQuery notEq(boolean condition, String keyname, Object keyvalue) {
		criterion.notEq(condition, keyname, keyvalue);
		return this;
	}

	// ==== Like ==== //

	/**
	 * 名称like
	 */
	public CriteriaQuery like(String keyname, Object keyvalue) {
		criterion.like(keyname, keyvalue);
		return this;
	}

	public CriteriaQuery like(boolean condition, String keyname, Object keyvalue) {
		criterion.like(condition, keyname, keyvalue);
		return this;
	}

	/**
	 * 字符串的like
	 * @param keyname
	 * @param keyvalue
	 * @param matchMode
	 * @return
	 */
	public CriteriaQuery like(String keyname, String keyvalue, MatchMode matchMode) {
		// MatchMode decides where the wildcards go. Only String values are accepted in this form.
		criterion.like(keyname, keyvalue, matchMode);
		return this;
	}

	public CriteriaQuery like(boolean condition, String keyname, String keyvalue, MatchMode matchMode) {
		criterion.like(condition, keyname, keyvalue, matchMode);
		return this;
	}


	// ==== Compare ==== //

	/**
	 * 大于
	 * @param keyname
	 * @param keyvalue
	 * @return
	 */
	public CriteriaQuery gt(String keyname, Object keyvalue) {
		criterion.gt(keyname, keyvalue);
		return this;
	}

	/**
	 * condition为true才添加gt条件.
	 * @param condition
	 * @param keyname
	 * @param keyvalue
	 * @return
	 */
	public CriteriaQuery gt(boolean condition, String keyname, Object keyvalue) {
		criterion.gt(condition, keyname, keyvalue);
		return this;
	}

	/**
	 * 小于
	 * @param keyname
	 * @param keyvalue
	 * @return
	 */
	public CriteriaQuery lt(String keyname, Object keyvalue) {
		criterion.lt(keyname, keyvalue);
		return this;
	}

	/**
	 * condition为true执行lt方法
	 * @param condition
	 * @param keyname
	 * @param keyvalue
	 * @return
	 */
	public CriteriaQuery lt(boolean condition, String keyname, Object keyvalue) {
		criterion.lt(condition, keyname, keyvalue);
		return this;
	}

	/**
	 * less equal
	 * @param keyname
	 * @param keyvalue
	 * @return
	 */
	public CriteriaQuery le(String keyname, Object keyvalue) {
		criterion.le(keyname, keyvalue);
		return this;
	}
	public CriteriaQuery le(boolean condition, String keyname, Object keyvalue) {
		criterion.le(condition,keyname, keyvalue);
		return this;
	}

	/**
	 * greater equal
	 * @param keyname
	 * @param keyvalue
	 * @return
	 */
	public CriteriaQuery ge(String keyname, Object keyvalue) {
		criterion.ge(keyname, keyvalue);
		return this;
	}

	public CriteriaQuery ge(boolean condition, String keyname, Object keyvalue) {
		criterion.ge(condition, keyname, keyvalue);
		return this;
	}

	/**
	 * 名称ilike
	 * @param keyname
	 * @param keyvalue
	 * @return
	 */
	public CriteriaQuery ilike(String keyname, Object keyvalue) {
		criterion.ilike(keyname, keyvalue);
		return this;
	}

	public CriteriaQuery ilike(boolean condition, String keyname, Object keyvalue) {
		criterion.ilike(condition, keyname, keyvalue);
		return this;
	}

	/**
	 * Case-insensitive counterpart of like with a MatchMode.
	 */
	public CriteriaQuery ilike(String keyname, String keyvalue, MatchMode matchMode) {
		criterion.ilike(keyname, keyvalue, matchMode);
		return this;
	}

	public CriteriaQuery ilike(boolean condition, String keyname, String keyvalue, MatchMode matchMode) {
		criterion.ilike(condition, keyname, keyvalue, matchMode);
		return this;
	}

	/**
	 * is null
	 * @param propertyName
	 * @return
	 */
	public CriteriaQuery isNull(String propertyName) {
		criterion.isNull(propertyName);
		return this;
	}

	public CriteriaQuery isNull(boolean condition, String propertyName) {
		criterion.isNull(condition, propertyName);
		return this;
	}

	/**
	 * is not null
	 */
	public CriteriaQuery isNotNull(String propertyName) {
		criterion.isNotNull(propertyName);
		return this;
	}

	public CriteriaQuery isNotNull(boolean condition, String propertyName) {
		criterion.isNotNull(condition, propertyName);
		return this;
	}

	/**
	 * 在一个范围内,只有一端有值时按大于等于或小于等于处理
	 * @param keyname
	 * @param keyvalue1
	 * @param keyvalue2
	 * @return
	 */
	public CriteriaQuery between(String keyname, Object keyvalue1, Object keyvalue2) {
		Criterion c=null;
		// With both ends present this is a between. With one end present it becomes ge or le.
		if(StringUtils.isNotBlank(keyvalue1) && StringUtils.isNotBlank(keyvalue2)){
			 c = Restrictions.between(keyname, keyvalue1, keyvalue2);
		}else if(StringUtils.isNotBlank(keyvalue1)){
			c = Restrictions.ge(keyname, keyvalue1);
		}else if(StringUtils.isNotBlank(keyvalue2)){
			c = Restrictions.le(keyname, keyvalue2);
		}
		// When both values are blank, c stays null and null is passed to add.
		criterion.add(c);
		return this;
	}

	/**
	 * in
	 * @param propertyName
	 * @param values
	 * @return
	 */
	public CriteriaQuery in(String propertyName, Object... values) {
		// Varargs: in("status") with no values passes an empty array.
		criterion.in(propertyName, values);
		return this;
	}

	/**
	 * @param condition
	 * @param propertyName
	 * @param values
	 * @return
	 */
	public CriteriaQuery in(boolean condition, String propertyName, Object... values) {
		criterion.in(condition, propertyName, values);
		return this;
	}

	/**
	 * in, 值为集合
	 * @param propertyName
	 * @param values
	 * @return
	 */
	public CriteriaQuery in(String propertyName, Collection values) {
		// Raw Collection; element types are not checked here.
		criterion.in(propertyName, values);
		return this;


	}

	/**
	 * in, 值为集合, 满足条件才生效
	 * @param condition
	 * @param propertyName
	 * @param values
	 * @return
	 */
	public CriteriaQuery in(boolean condition, String propertyName, Collection values) {
		criterion.in(condition, propertyName, values);
		return this;
	}

	/**
	 * not in
	 * @param propertyName
	 * @param values
	 * @return
	 */
	public CriteriaQuery notIn(String propertyName, Object... values) {
		criterion.notIn(propertyName, values);
		return this;
	}

	/**
	 * 满足条件才生效
	 * @param condition
	 * @param propertyName
	 * @param values
	 * @return
	 */
	public CriteriaQuery notIn(boolean condition, String propertyName, Object... values) {
		criterion.notIn(condition, propertyName, values);
		return this;
	}

	/**
	 * not in, 值为集合
	 * @param propertyName
	 * @param values
	 * @return
	 */
	public CriteriaQuery notIn(String propertyName, Collection values) {
		criterion.notIn(propertyName, values);
		return this;
	}

	public CriteriaQuery notIn(boolean condition, String propertyName, Collection values) {
		criterion.notIn(condition, propertyName, values);
		return this;
	}

	@Override
	public CriterionList getCriterionList() {
		return criterion.getCriterionList();
	}

	public Class<?> getEntityClass() {
		return entityClass;
	}

	public Sorting getSort() {
		return criterion.getSort();
	}

	@Override
	public EntityCriterion getCriterion() {
		return criterion;
	}

	/*
	=================================================================================================================

					粗粒度

	=================================================================================================================
	 */

	public SimpleRestrictions criterion() {
		// Created on first call and reused afterwards. It is a separate object from criterion.
		if (restrictions == null) {
			// The lock is the class itself, so all CriteriaQuery instances share it.
			synchronized (CriteriaQuery.class) {
				if (restrictions == null) {
					restrictions = new SimpleRestrictions();
				}
			}
		}
		return restrictions;
	}


}
