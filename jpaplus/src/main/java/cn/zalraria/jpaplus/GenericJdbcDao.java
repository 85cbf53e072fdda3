package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.support.PageSupport;
import cn.zalraria.jpaplus.support.SimpleSqlQuery;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * 高效的通用数据库访问对象.
 *
 */
public interface GenericJdbcDao {
	/**
	 * Gets the jdbc template.
	 *
	 * @return the jdbc template
	 */
	public JdbcOperations getJdbcTemplate();
	
	/**
	 * Clears cached results held by this DAO.
	 */
	public void clearCache();
	
	/**
	 * 用于 Insert, Delet，update.
	 * 
	 * @param sql the sql
	 * @param params the params
	 * @return the int
	 */
    int update(String sql, Object... params);
    
    /**
     * Runs a statement whose SQL text and parameters were already built, for example by an
     * EntityOperation.
     */
    int update(SQLOperation sqlOperation);
	
	/**
	 * 批量更新.
	 * 
	 * Batch update.
	 *
	 * @param sql the sql
	 * @param args the args
	 * @return the int[]
	 */
	int[] batchUpdate(String sql, List<Object[]> args);
	
	/**
	 * 用于Count方法求行数,如果结果没有row 返回0.
	 * 
	 * 非法的 resultSet 将会返回 0.
	 * 
	 * Gets the long result.
	 *
	 * @param sql the sql
	 * @param params the params
	 * @return the long result
	 */
	long getLongResult(String sql, Object... params);
	
	/**
	 * 通过id得到实体bean, 注意如果返回多条, 将返回第一条.
	 * 
	 * 
	 * Gets the.
	 *
	 * @param <T> the generic type
	 * @param sql the sql
	 * @param clazz the clazz
	 * @param params the params
	 * @return the t
	 */
	<T> T get(String sql, Class<T> clazz, Object... params);
	
	/**
	 * 自定义sql.
	 * 
	 * To query for List<T> using a custom sql
	 *
	 * @param <T> the generic type
	 * @param sql the sql
	 * @param clazz the clazz
	 * @param params the params
	 * @return the list
	 */
	<T> List<T> query(String sql, Class<T> clazz, Object... params);
	
	/**
	 * 自定义sql.
	 * 
	 * To query for List<T> using a custom sql
	 *
	 * @param <T> the generic type
	 * @param sql the sql
	 * @param params the params
	 * @param rowMapper the row mapper
	 * @return the list
	 */
	<T> List<T> query(String sql, Object[] params, RowMapper<T> rowMapper);
  
	/**
	 * Query.
	 *
	 * @param <T> the generic type
	 * @param sql the sql
	 * @param rowMapper the row mapper
	 * @return the list
	 */
	<T> List<T> query(String sql, RowMapper<T> rowMapper);
	
	/**
	 * 根据sql查询, 但是返回 第一条.
	 * Gets the.
	 *
	 * @param <T> the generic type
	 * @param sql the sql
	 * @param paramValues the param values
	 * @param rowMapper the row mapper
	 * @return the t
	 */
	<T> T get(String sql, Object[] paramValues, RowMapper<T> rowMapper);
	
	/**
	 * 根据sql查询, 但是返回 第一条.
	 * Load.
	 *
	 * @param <T> the generic type
	 * @param sql the sql
	 * @param paramValues the param values
	 * @param rowMapper the row mapper
	 * @return the t
	 */
	<T> T load(String sql, Object[] paramValues, RowMapper<T> rowMapper);
	
	/**
	 * Load.
	 *
	 * @return the t
	 */
	public <T> T load(String sql, Class<T> clazz, Object... paramValues);
	
	/**
	 * 用于 Insert, Delet，update，支持Map param.
	 *
	 * @param <T> the generic type
	 * @param sql the sql
	 * @param paramBean the param bean
	 * @return the int
	 */
	public <T> int updateNamed(String sql, T paramBean);
	
	/**
	 * 批量更新.
	 * 
	 * Batch update.
	 *
	 * @param <T> the generic type
	 * @param sql the sql
	 * @param args 参数列表 the args
	 * @return the int[]
	 */
	public <T> int[] updateNamed(String sql, List<T> args);
	
	/**
	 * 用于 Insert, Delet，update，支持Map param.
	 *
	 * @param sql the sql
	 * @param paramMap the param map
	 * @return the int
	 */
	int updateNamedMap(String sql, Map<String, Object> paramMap);
	
	/**
	 * 批量更新.
	 * 
	 * Batch update.
	 *
	 * @param sql the sql
	 * @param args 参数列表 the args
	 * @return the int[]
	 */
	int[] updateNamedMap(String sql, List<Map<String, Object>> args);
	
	/**
	 * Query simple page.
	 *
	 * @param <E> the element type
	 * @param querySimpleSql the query simple sql
	 * @return the page support
	 */
	public <E> PageSupport<E> querySimplePage(SimpleSqlQuery querySimpleSql);
	
	
	/**
	 * The ResultSetExtractor takes over row conversion for the page, so any list element type T
	 * can be produced.
	 */
	public <T> PageSupport<T> querySimplePage(SimpleSqlQuery querySimpleSql, ResultSetExtractor<List<T>> rse);
	
	
	/**
	 * Query simple page.
	 *
	 * @param <T> the generic type
	 * @param querySimpleSql the query simple sql
	 * @param pageSupportHandler the page support handler
	 * @return the page support
	 */
	public <T> PageSupport<T> querySimplePage(SimpleSqlQuery querySimpleSql, PageSupportHandler<T> pageSupportHandler);
	
	/**
	 * Query simple page.
	 *
	 * @param <T> the generic type
	 * @param querySimpleSql the query simple sql
	 * @param pageSupportHandler the page support handler
	 * @return the page support
	 */
	public <T> PageSupport<T> querySimplePage(SimpleSqlQuery querySimpleSql, PageSupportHandler<T> pageSupportHandler, ResultSetExtractor<List<T>> rse );
	
	/**
	 * Query limit.
	 *
	 * @param <T> the generic type
	 * @param sql the sql
	 * @param elementType the element type
	 * @param offset the rows to skip
	 * @param limit the limit row count
	 * @param posParams the params
	 * @return the list
	 */
	public <T> List<T> queryLimit(String sql, Class<T> elementType, Long offset, int limit, Object... posParams);
	
	/**
	 * 用于 Insert, Delet，update, select 简单形式.
	 *
	 * @param sql the sql
	 * @param paramMap the param map
	 * @return the list
	 */
	public <T> List<T> queryNamed(String sql, Map<String, ?> paramMap, Class<T> elementType);
	
	/**
	 * 用于 Insert, Delet，update, select 较复杂 形式.
	 *
	 * @param sql the sql
	 * @param paramMap the param map
	 * @return the list
	 */
	public <T> List<T> queryNamed(String sql, Map<String, ?> paramMap, RowMapper<T> rowMapper);
	
	/**
	 * 用于 Insert, Delet，update, select 简单形式 Map.
	 *
	 * @param sql the sql
	 * @param args the args
	 * @return the map
	 */
	public Map<String, Object> queryForMap(String sql, Object... args);
	
	/**
	 * 用于 Insert, Delet，update, select, 返回Map列表.
	 *
	 * @param sql the sql
	 * @param args the args
	 * @return the list
	 */
	public List<Map<String, Object>> queryForList(String sql, Object... args);
	
	/**
	 * Gets the dialect.
	 *
	 * @return the dialect
	 */
	public Dialect getDialect();
}
