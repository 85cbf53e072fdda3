/*
 * SimpleSqlQuery holds a paged native-SQL query: the row SQL, a separate count SQL, positional
 * parameters, the entity class, and a lazily created QueryMap. Each constructor sets the page size
 * and current page through inherited setters, using PageConstant defaults when these are omitted.
 * SQL text is set directly or looked up by id from the ConfigCode singleton. Every setter returns
 * this, so calls can be chained.
 */
package cn.zalraria.jpaplus.support;

import cn.zalraria.jpaplus.model.PageConstant;
import cn.zalraria.jpaplus.SQLOperation;
import cn.zalraria.jpaplus.sql.ConfigCode;

import java.io.Serializable;
import java.util.Map;

public class SimpleSqlQuery extends AbstractQuery implements Serializable {

	/**
	 * query的sql
	 */
	protected  String queryString;

	/**
	 * count的sql
	 */
	protected String allCountString;
	
	/**
	 * sql参数
	 */
	protected Object[] param;
	
	private Class<?> entityClass;
	 
	/**
	 * 自定义参数
	 */
	private QueryMap map = null;
	
	/**
	 * curPage goes to the inherited setCurPage overload for String; the Integer constructor below
	 * differs only in that overload.
	 */
	public SimpleSqlQuery(Class<?> entityClass, String queryString, String allCountString,  Object[] param, Integer pageSize, String curPage) {
		setPageSize(pageSize);
		setCurPage(curPage);
		this.entityClass = entityClass;
		this.queryString = queryString;
		this.allCountString = allCountString;
		this.param = param;
	}
	
	public SimpleSqlQuery(Class<?> entityClass, String queryString, String allCountString,  Object[] param, Integer pageSize, Integer curPage) {
		setPageSize(pageSize);
		setCurPage(curPage);
		this.entityClass = entityClass;
		this.queryString = queryString;
		this.allCountString = allCountString;
		this.param = param;
	}
	
	/**
	 * Leaves the SQL strings and param null, so they must be supplied later through the setters or
	 * setSQLId before the query can run.
	 */
	public SimpleSqlQuery(Class<?> entityClass, Integer pageSize, String curPage) {
		this(entityClass, null, null, null, pageSize, curPage);
	}

	public SimpleSqlQuery(Class<?> entityClass, Integer pageSize, Integer curPage) {
		this(entityClass, null, null, null, pageSize, curPage);
	}
	
	public SimpleSqlQuery(Class<?> entityClass, String curPage) {
		this(entityClass, null, null, null, PageConstant.PAGE_SIZE, curPage);
	}
	
	public SimpleSqlQuery(Class<?> entityClass, Integer curPage) {
		this(entityClass, null, null, null, PageConstant.PAGE_SIZE, curPage);
	}
	
	public SimpleSqlQuery(Class<?> entityClass) {
		this(entityClass, null, null, null, PageConstant.PAGE_SIZE, PageConstant.CUR_PAGE);
	}

	/**
	 * params must be non-null; its page size and current page are copied once, here.
	 */
	public SimpleSqlQuery(Class<?> entityClass, PageParams params) {
		this(entityClass, null, null, null, params.getPageSize(), params.getCurPage());
	}

	public String getQueryString() {
		return queryString;
	}
	
	public SimpleSqlQuery setQueryString(String queryString) {
		this.queryString = queryString;
		return this;
	}
	
	public SimpleSqlQuery setQueryStringId(String queryStringId) {
		this.queryString = ConfigCode.getInstance().getCode(queryStringId);
		return this;
	}
	
	/**
	 * parameterMap is handed to ConfigCode to build the SQL text, but param stays unchanged.
	 */
	public SimpleSqlQuery setQueryStringId(String queryStringId, Map<String, Object> parameterMap) {
		this.queryString = ConfigCode.getInstance().getCode(queryStringId, parameterMap);
		return this;
	}
	
	public String getAllCountString() {
		return allCountString;
	}

	public SimpleSqlQuery setAllCountString(String allCountString) {
		this.allCountString = allCountString;
		return this;
	}
	
	public SimpleSqlQuery setAllCountStringId(String allCountStringId) {
		this.allCountString = ConfigCode.getInstance().getCode(allCountStringId);
		return this;
	}
	
	public SimpleSqlQuery setAllCountStringId(String allCountStringId, Map<String, Object> parameterMap) {
		this.allCountString = ConfigCode.getInstance().getCode(allCountStringId, parameterMap);
		return this;
	}
	
	/**
	 * The count SQL id is derived by appending "Count", so "userList" also loads "userListCount";
	 * param is left as it was.
	 */
	public SimpleSqlQuery setSQLId(String sqlId){
		this.queryString = ConfigCode.getInstance().getCode(sqlId);
		this.allCountString = ConfigCode.getInstance().getCode(sqlId + "Count");
		return this;
	}

	public SimpleSqlQuery setSqlAndParameter(String sqlId, Map<String, Object> parameterMap){
		// Uses the same suffix rule as setSQLId.
		return setSqlAndParameter(sqlId, sqlId + "Count",parameterMap);
	}

	public SimpleSqlQuery setSqlAndParameter(String sqlId, String countSqlId, Map<String, Object> parameterMap){
		// Only the main query's SQLOperation supplies param, so the count SQL is expected to use
		// the same positional values.
		SQLOperation sqlOperation = ConfigCode.getInstance().getCodeParameter(sqlId,parameterMap);
		this.queryString = sqlOperation.getSql();
		this.allCountString = ConfigCode.getInstance().getCode(countSqlId, parameterMap);
		this.param = sqlOperation.getParams();
		return this;
	}

	public Object[] getParam() {
		return param;
	}
	
	public SimpleSqlQuery setParam(Object[] param) {
		this.param = param;
		return this;
	}

	public Class<?> getEntityClass() {
		return entityClass;
	}
	
	/**
	 * 获取查询的自定义参数，修改此map，在子类修改queryString 和 allCountString 才有用哦
	 * 
	 * @return
	 */
	public QueryMap map()
	{
		// Checking again inside the lock stops two threads from each creating a QueryMap; the lock
		// is the class object, so it is shared by all instances.
		if (map == null) {
			synchronized (SimpleSqlQuery.class) {
				if (map == null) {
					map = new QueryMap();
				}
			}
		}
		return map;
	}
	
}
