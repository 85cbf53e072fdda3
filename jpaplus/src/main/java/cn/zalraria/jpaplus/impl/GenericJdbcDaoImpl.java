/*
 * Runs SQL reads and writes through a Spring JdbcOperations. Each statement first has its table
 * names rewritten by modifyDynamicSQL, then runs, then passes its SQL, parameters, result and
 * elapsed time to afterOperation for logging. Four single-row reads check SQLCacheSupport first
 * when cachable() holds, keyed by the rewritten SQL, a type name and the arguments, and every
 * write method clears that cache in a finally block. Rows are mapped by extractors from the
 * EntityFactory's EntityOperation objects, and a non-persistent mapping is registered for any
 * class the factory does not know yet. Paged reads run a count query first, then wrap the data
 * query in the dialect's limit clause.
 */
package cn.zalraria.jpaplus.impl;

import cn.hutool.json.JSONUtil;
import cn.zalraria.jpaplus.EntityFactory;
import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.GenericJdbcDao;
import cn.zalraria.jpaplus.NonPersistEntityMapping;
import cn.zalraria.jpaplus.PageSupportHandler;
import cn.zalraria.jpaplus.SQLOperation;
import cn.zalraria.jpaplus.cache.CacheKey;
import cn.zalraria.jpaplus.cache.CacheKeyUtil;
import cn.zalraria.jpaplus.cache.NullResult;
import cn.zalraria.jpaplus.cache.SQLCacheSupport;
import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.dividetable.DynamicTableContextHolder;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.id.idwork.SystemClock;
import cn.zalraria.jpaplus.support.DefaultPagerProvider;
import cn.zalraria.jpaplus.support.PageProvider;
import cn.zalraria.jpaplus.support.PageSupport;
import cn.zalraria.jpaplus.support.SimpleSqlQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterUtils;
import org.springframework.jdbc.core.namedparam.ParsedSql;

/**
 * As a Spring bean, afterPropertiesSet wires the template and dialect. Outside a container, call
 * init or the setters before the first query, because every method dereferences jdbcTemplate,
 * dialect or entityFactory.
 */
public class GenericJdbcDaoImpl implements GenericJdbcDao, InitializingBean {

    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    protected final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Supplies the template, dialect, show-SQL flags, cache switch and entity operations, and is
     * also the lock object in getEntityOperation.
     */
    @Autowired
    protected EntityFactory entityFactory;

    protected JdbcOperations jdbcTemplate;

    protected Dialect dialect;

    /**
     * Combined with entityFactory.isShowSQL() by AND, so setting either one to false silences
     * afterOperation.
     */
    protected boolean enableSQLPrinted = true;

    /**
     * Fills only fields that are still null, so a template or dialect injected through a setter
     * beforehand is kept over the factory's.
     */
    public void init(EntityFactory entityFactory) {
        if (jdbcTemplate == null) {
            jdbcTemplate = entityFactory.getJdbcTemplate();
        }
        if (dialect == null) {
            dialect = entityFactory.getDialect();
        }
    }

    public void afterPropertiesSet() throws Exception {
        init(entityFactory);
    }

    /**
     * Any failure is logged with its parameters and rethrown as DbException. The cache is cleared
     * in finally, so even a failed write drops cached reads, and the log then shows result 0.
     */
    public int update(String sql, Object... args) {
        Long t1 = SystemClock.now();
        int result = 0;
        try {
            sql = modifyDynamicSQL(sql);
            result = jdbcTemplate.update(sql, args);
        } catch (Exception e) {
            log.error("batchUpdate sql {}, param {},  with error {}", sql, JSONUtil.toJsonStr(args), e);
            throw new DbException(e);
        } finally {
            clearCache();
            afterOperation(t1, sql, result, args);
        }
        return result;
    }

    public int update(SQLOperation operation) {
        // The operation's params array goes straight in as the varargs array.
        return update(operation.getSql(), operation.getParams());
    }

    /**
     * The success log passes no params, so batch arguments appear in the log only through the
     * error branch. On failure the result stays null and the log reads "Result is null".
     */
    public int[] batchUpdate(String sql, List<Object[]> batchArgs) {
        Long t1 = SystemClock.now();
        int[] result = null;
        try {
            sql = modifyDynamicSQL(sql);
            result = jdbcTemplate.batchUpdate(sql, batchArgs);
        } catch (Exception e) {
            log.error("batchUpdate sql {}, param {},  with error {}", sql,
                    JSONUtil.toJsonStr(batchArgs), e);
            throw new DbException(e);
        } finally {
            clearCache();
            afterOperation(t1, sql, result);
        }
        return result;
    }

    /**
     * A cached NullResult is not returned here; it falls through and the query runs again. Read
     * exceptions are not wrapped in DbException, unlike the write methods.
     */
    public long getLongResult(String sql, Object... args) {
        CacheKey cacheKey = null;
        if (cachable()) {
            // The key is built from the rewritten SQL, so the same statement under different table
            // mappings caches separately; the SQL is rewritten again before it runs.
            cacheKey = CacheKeyUtil.createCacheKey(modifyDynamicSQL(sql), "java.lang.Long", args);
            Object cacheResult = SQLCacheSupport.getCache(cacheKey);
            if (cacheResult != null && !(cacheResult instanceof NullResult)) {
                return (Long) cacheResult;
            }
        }

        Long t1 = SystemClock.now();
        Long result = 0L;
        try {
            sql = modifyDynamicSQL(sql);
            // singleResult gives null for no rows and throws if more than one row comes back. For
            // example, a count returning 42 yields 42, and an empty result or a NULL column yields
            // 0 through the check below.
            result = DataAccessUtils.singleResult(jdbcTemplate.queryForList(sql, args, Long.class));
            if (result == null) {
                result = 0L;
            }
            SQLCacheSupport.set(cacheKey, result);
            return result;
        } finally {
            // Runs on success and failure alike; on failure it logs whatever result was assigned
            // before the exception.
            afterSelectOperation(entityFactory.isShowSelectSQL(), t1, sql, result, args);
        }
    }

    /**
     * Returns the first mapped row or null. A cached NullResult short-circuits to null without
     * touching the database.
     */
    public <T> T get(String sql, Class<T> clazz, Object... args) {
        CacheKey cacheKey = null;
        if (cachable()) {
            cacheKey = CacheKeyUtil.createCacheKey(modifyDynamicSQL(sql), clazz.getName(), args);
            T cacheResult = (T) SQLCacheSupport.getCache(cacheKey);
            if (cacheResult != null) {
                if (cacheResult instanceof NullResult) {
                    return null;
                }
                return cacheResult;
            }

        }
        Long t1 = SystemClock.now();
        T result = null;
        try {
            sql = modifyDynamicSQL(sql);
            // Asks the entity extractor for 1 expected row; the list is still checked for
            // emptiness before taking its head.
            List<T> results = jdbcTemplate.query(sql, args, getResultSetExtractor(clazz, 1));
            if (results != null && results.size() > 0) {
                result = results.iterator().next();
            }
            SQLCacheSupport.set(cacheKey, result);
            return result;
        } finally {
            afterSelectOperation(entityFactory.isShowSelectSQL(), t1, sql, result, args);
        }
    }

    /**
     * requiredSingleResult throws when the query gives no row or several rows. So a missing row is
     * an error here, unlike in get, although a cached NullResult still returns null.
     */
    public <T> T load(String sql, Class<T> clazz, Object... args) {
        CacheKey cacheKey = null;
        if (cachable()) {
            cacheKey = CacheKeyUtil.createCacheKey(modifyDynamicSQL(sql), clazz.getName(), args);
            T cacheResult = (T) SQLCacheSupport.getCache(cacheKey);
            if (cacheResult != null) {
                if (cacheResult instanceof NullResult) {
                    return null;
                }
                return cacheResult;
            }

        }
        Long t1 = SystemClock.now();
        T result = null;
        try {
            sql = modifyDynamicSQL(sql);
            List<T> results = jdbcTemplate.query(sql, args, getResultSetExtractor(clazz, 1));
            result = DataAccessUtils.requiredSingleResult(results);
            SQLCacheSupport.set(cacheKey, result);
        } finally {
            afterSelectOperation(entityFactory.isShowSelectSQL(), t1, sql, result, args);
        }
        return result;
    }

    /**
     * No caching. The extractor is resolved before the SQL is rewritten, so an unknown class is
     * registered even if the query then fails.
     */
    public <T> List<T> query(String sql, Class<T> clazz, Object... args) {
        Long t1 = SystemClock.now();
        ResultSetExtractor<List<T>> resultSetExtractor = getResultSetExtractor(clazz, 1);
        List<T> result = null;
        try {
            sql = modifyDynamicSQL(sql);
            result = jdbcTemplate.query(sql, resultSetExtractor, args);
        } finally {
            afterSelectOperation(entityFactory.isShowSelectSQL(), t1, sql, result, args);
        }
        return result;
    }

    /**
     * Spring's queryForMap demands exactly one row and throws otherwise. The "java.lang.Map" type
     * name keeps these entries apart from typed reads of the same SQL.
     */
    public Map<String, Object> queryForMap(String sql, Object... args) {
        CacheKey cacheKey = null;
        if (cachable()) {
            cacheKey = CacheKeyUtil.createCacheKey(modifyDynamicSQL(sql), "java.lang.Map", args);
            Map<String, Object> cacheResult = (Map<String, Object>) SQLCacheSupport.getCache(cacheKey);
            if (cacheResult != null) {
                if (cacheResult instanceof NullResult) {
                    return null;
                }
                return cacheResult;
            }
        }

        Long t1 = SystemClock.now();
        Map<String, Object> result = null;
        try {
            sql = modifyDynamicSQL(sql);
            result = jdbcTemplate.queryForMap(sql, args);
            SQLCacheSupport.set(cacheKey, result);
        } finally {
            afterSelectOperation(entityFactory.isShowSelectSQL(), t1, sql, result, args);
        }
        return result;
    }

    /**
     * Uncached; each row becomes a column-name-to-value map.
     */
    public List<Map<String, Object>> queryForList(String sql, Object... args) {
        Long t1 = SystemClock.now();
        List<Map<String, Object>> result = null;
        try {
            sql = modifyDynamicSQL(sql);
            result = jdbcTemplate.queryForList(sql, args);
        } finally {
            afterSelectOperation(entityFactory.isShowSelectSQL(), t1, sql, result, args);
        }
        return result;
    }

    /**
     * The RowMapper variants bypass both the cache and EntityOperation mapping.
     */
    @Override
    public <T> List<T> query(String sql, Object[] args, RowMapper<T> rowMapper) {
        Long t1 = SystemClock.now();
        List<T> result = null;
        try {
            sql = modifyDynamicSQL(sql);
            result = jdbcTemplate.query(sql, args, rowMapper);
        } finally {
            afterSelectOperation(entityFactory.isShowSelectSQL(), t1, sql, result, args);
        }
        return result;
    }

    /**
     * Logging gets no params, so the log line has no Param section.
     */
    public <T> List<T> query(String sql, RowMapper<T> rowMapper) {
        Long t1 = SystemClock.now();
        List<T> result = null;
        try {
            sql = modifyDynamicSQL(sql);
            result = jdbcTemplate.query(sql, rowMapper);
        } finally {
            afterSelectOperation(entityFactory.isShowSelectSQL(), t1, sql, result);
        }
        return result;
    }


    /**
     * First mapped row or null, never cached.
     */
    public <T> T get(String sql, Object[] args, RowMapper<T> rowMapper) {

        Long t1 = SystemClock.now();
        T result = null;
        try {
            sql = modifyDynamicSQL(sql);
            List<T> list = jdbcTemplate.query(sql, args, rowMapper);
            if (list != null && list.size() > 0) {
                result = list.iterator().next();
            }
            return result;
        } finally {
            afterSelectOperation(entityFactory.isShowSelectSQL(), t1, sql, result, args);
        }
    }

    /**
     * Throws through requiredSingleResult unless exactly one row is mapped.
     */
    @Override
    public <T> T load(String sql, Object[] args, RowMapper<T> rowMapper) {
        Long t1 = SystemClock.now();
        T result = null;
        try {
            sql = modifyDynamicSQL(sql);
            List<T> list = jdbcTemplate.query(sql, args, rowMapper);
            result = DataAccessUtils.requiredSingleResult(list);
        } finally {
            afterSelectOperation(entityFactory.isShowSelectSQL(), t1, sql, result, args);
        }
        return result;
    }

    /**
     * Turns the named SQL into positional placeholders and takes values from bean properties in
     * placeholder order. For example, "update t set a=:name where id=:id" becomes "update t set
     * a=? where id=?" with args [name, id] read from the bean.
     */
    public <T> int updateNamed(String namedSql, T bean) {
        Long t1 = SystemClock.now();
        String sql = NamedParameterUtils.parseSqlStatementIntoString(namedSql);
        ParsedSql parsedSql = NamedParameterUtils.parseSqlStatement(namedSql);
        BeanPropertySqlParameterSource source = new BeanPropertySqlParameterSource(bean);
        List<SqlParameter> params = NamedParameterUtils.buildSqlParameterList(parsedSql, source);
        // This parameter building sits outside the try, so a failure here skips both the cache
        // clear and the logging. Failures inside the try are rethrown as they are, not as
        // DbException.
        Object[] args = NamedParameterUtils.buildValueArray(parsedSql, source, params);

        int result = 0;
        try {
            sql = modifyDynamicSQL(sql);
            result = jdbcTemplate.update(sql, args);
        } finally {
            clearCache();
            afterOperation(t1, sql, result, args);
        }
        return result;
    }

    @Override
    public <T> List<T> queryNamed(String namedSql, Map<String, ?> paramMap, Class<T> clazz) {
        Long t1 = SystemClock.now();
        String sql = NamedParameterUtils.parseSqlStatementIntoString(namedSql);
        Object[] args = NamedParameterUtils.buildValueArray(namedSql, paramMap);
        ResultSetExtractor<List<T>> resultSetExtractor = getResultSetExtractor(clazz, 1);
        List<T> result = null;
        try {
            sql = modifyDynamicSQL(sql);
            result = jdbcTemplate.query(sql, resultSetExtractor, args);
        } finally {
            afterSelectOperation(entityFactory.isShowSelectSQL(), t1, sql, result, args);
        }
        return result;
    }

    @Override
    public <T> List<T> queryNamed(String namedSql, Map<String, ?> paramMap, RowMapper<T> rowMapper) {
        Long t1 = SystemClock.now();
        String sql = NamedParameterUtils.parseSqlStatementIntoString(namedSql);
        Object[] args = NamedParameterUtils.buildValueArray(namedSql, paramMap);
        List<T> result = null;
        try {
            sql = modifyDynamicSQL(sql);
            result = jdbcTemplate.query(sql, args, rowMapper);
        } finally {
            afterSelectOperation(entityFactory.isShowSelectSQL(), t1, sql, result, args);
        }
        return result;
    }

    @Override
    public <T> int[] updateNamed(String namedSql, List<T> beans) {
        Long t1 = SystemClock.now();
        String sql = NamedParameterUtils.parseSqlStatementIntoString(namedSql);
        ParsedSql parsedSql = NamedParameterUtils.parseSqlStatement(namedSql);
        List<Object[]> batchArgs = new ArrayList<>();
        for (T bean : beans) {
            BeanPropertySqlParameterSource source = new BeanPropertySqlParameterSource(bean);
            List<SqlParameter> params = NamedParameterUtils.buildSqlParameterList(parsedSql, source);
            Object[] args = NamedParameterUtils.buildValueArray(parsedSql, source, params);
            batchArgs.add(args);
        }
        int[] result = null;
        try {
            sql = modifyDynamicSQL(sql);
            result = jdbcTemplate.batchUpdate(sql, batchArgs);
        } catch (Exception e) {
            log.error("batchUpdate sql {}, param {},  with error {}",sql, JSONUtil.toJsonStr(batchArgs), e);
            throw new DbException(e);
        } finally {
            clearCache();
            afterOperation(t1, sql, result, batchArgs);
        }
        return result;
    }

    @Override
    public int updateNamedMap(String namedSql, Map<String, Object> paramMap) {
        Long t1 = SystemClock.now();
        String sql = NamedParameterUtils.parseSqlStatementIntoString(namedSql);
        Object[] args = NamedParameterUtils.buildValueArray(namedSql, paramMap);
        int result = 0;
        try {
            sql = modifyDynamicSQL(sql);
            result = jdbcTemplate.update(sql, args);
        } catch (Exception e) {
            log.error("batchUpdate sql {}, param {},  with error {}", sql, JSONUtil.toJsonStr(args), e);
            throw new DbException(e);
        } finally {
            clearCache();
            afterOperation(t1, sql, result, args);
        }
        return result;
    }

    @Override
    public int[] updateNamedMap(String namedSql, List<Map<String, Object>> paramMaps) {
        Long t1 = SystemClock.now();
        String sql = NamedParameterUtils.parseSqlStatementIntoString(namedSql);
        List<Object[]> batchArgs = new ArrayList<>();
        for (Map<String, Object> paramMap : paramMaps) {
            Object[] args = NamedParameterUtils.buildValueArray(namedSql, paramMap);
            batchArgs.add(args);
        }
        int[] result = null;
        try {
            sql = modifyDynamicSQL(sql);
            result = jdbcTemplate.batchUpdate(sql, batchArgs);
        } catch (Exception e) {
            log.error("batchUpdate sql {}, param {},  with error {}", sql, JSONUtil.toJsonStr(batchArgs), e);
            throw new DbException(e);
        } finally {
            clearCache();
            afterOperation(t1, sql, result, batchArgs);
        }
        return result;
    }


    /**
     * Builds the extractor from the query's entity class with rowsExpected 0, then delegates.
     */
    @SuppressWarnings("unchecked")
    public <T> PageSupport<T> querySimplePage(SimpleSqlQuery query) {

        return querySimplePage(query, getResultSetExtractor((Class<T>) query.getEntityClass(), 0));
    }

    /**
     * Count and data query both receive the same params array, so both statements need the same
     * placeholders in the same order.
     */
    public <T> PageSupport<T> querySimplePage(SimpleSqlQuery query, ResultSetExtractor<List<T>> resultSetExtractor) {
        if (query.getAllCountString() == null || query.getQueryString() == null) {
            throw new DbException("query SQL can not be empty!");
        }
        Long t1 = SystemClock.now();

        Object[] params = query.getParam();
        // getLongResult rewrites the count SQL's table names and may cache it.
        String countSQL = query.getAllCountString();
        long total = getLongResult(countSQL, params);
        // Offset comes from the total, the current page and the page size, all handled by
        // DefaultPagerProvider.
        PageProvider pageProvider = new DefaultPagerProvider(total, query.getCurPage(), query.getPageSize());
        long offset = pageProvider.getOffset();

        StringBuilder sb = new StringBuilder();
        // The limit clause is added before modifyDynamicSQL runs, so table names inside the
        // dialect's wrapper are rewritten too.
        dialect.getLimitString(sb, query.getQueryString(), offset, query.getPageSize());
        String querySQL = sb.toString();

        List<T> result = null;
        try {
            querySQL = modifyDynamicSQL(querySQL);
            result = jdbcTemplate.query(querySQL, resultSetExtractor, params);
        } finally {
            // t1 was taken before the count query, so the logged cost covers both statements.
            afterSelectOperation(entityFactory.isShowSelectSQL(), t1, querySQL, result, params);
        }
        return new PageSupport<>(result, pageProvider);
    }

	@Override
	public <T> PageSupport<T> querySimplePage(SimpleSqlQuery query, PageSupportHandler<T> handler) {
		PageSupport<T> ps = querySimplePage(query);
		handler.handle(ps.getResultList());
		return ps;
	}

	/**
	 * Same as above, but with a caller-supplied extractor in place of the entity class's one.
	 */
	@Override
	public <T> PageSupport<T> querySimplePage(SimpleSqlQuery query, PageSupportHandler<T> handler,
			ResultSetExtractor<List<T>> resultSetExtractor) {
		PageSupport<T> ps = querySimplePage(query,resultSetExtractor);
		handler.handle(ps.getResultList());
		return ps;
	}

	@Override
	public <T> List<T> queryLimit(String strSQL, Class<T> entity, Long offset, int limit, Object... parameters) {
        Long t1 = SystemClock.now();
        StringBuilder sb = new StringBuilder();
        dialect.getLimitString(sb, strSQL, offset, limit);
        String querySQL = sb.toString();
        List<T> result = null;
        try {
            querySQL = modifyDynamicSQL(querySQL);
            result = jdbcTemplate.query(querySQL, getResultSetExtractor(entity, 0), parameters);
        } finally {
            afterSelectOperation(entityFactory.isShowSelectSQL(), t1, querySQL, result, parameters);
        }
        return result;
    }


    @Override
    public JdbcOperations getJdbcTemplate() {
        return jdbcTemplate;
    }

    /**
     * Takes no key, so every write clears it whatever table it touched.
     */
    public void clearCache() {
        SQLCacheSupport.clearCache();
    }

    public void setEntityFactory(EntityFactory entityFactory) {
        this.entityFactory = entityFactory;
    }

    public void setDialect(Dialect dialect) {
        this.dialect = dialect;
    }

    public void setEnableSQLPrinted(boolean enableSQLPrinted) {
        this.enableSQLPrinted = enableSQLPrinted;
    }

    public void setJdbcTemplate(JdbcOperations jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public Dialect getDialect() {
        return dialect;
    }

    /**
     * Read logging needs this flag as well as the two flags checked in afterOperation.
     */
    protected void afterSelectOperation(boolean showSelectSQL, Long startTime, String sql, Object result,
                                        Object... params) {
        if (showSelectSQL) {
            afterOperation(startTime, sql, result, params);
        }
    }

    /**
     * Each parameter is printed with a trailing comma, and the last comma is replaced by ']'. For
     * example, args [5, "a"] give "Param [ 5,a]". If every parameter is an empty array, the space
     * after '[' is replaced instead, giving "Param []".
     */
    protected void afterOperation(Long startTime, String sql, Object result, Object... params) {
        if (entityFactory.isShowSQL() && enableSQLPrinted) {
            StringBuilder sb = new StringBuilder();
            sb.append("\t\n SQL   [ ").append(sql).append(" ]");
            if (params != null && params.length > 0) {
                sb.append("\n Param [ ");
                for (Object param : params) {
                    // Single-statement calls pass their args array here as one element; it is
                    // flattened one level.
                    if (param instanceof Object[]) {
                        printCollection(sb, (Object[]) param);
                    } else if (param instanceof Collection) {
                        // Batch calls pass their List of Object[] rows here, and each row is
                        // flattened.
                        printCollection(sb, (Collection) param);
                    } else {
                        printParam(sb, param);
                    }
                }
                sb.setCharAt(sb.length() - 1, ']');
            }
            // Collections report only their size; other results are stringified and cut to 400
            // characters followed by "...".
            if (result != null) {
                if (result instanceof Collection) {
                    sb.append(", result list size is " + ((Collection) result).size());
                } else {
                    String resultStr = String.valueOf(result);
                    if (resultStr.length() > 400) {
                        sb.append(", result is ").append(resultStr.subSequence(0, 400)).append("...");
                    } else {
                        sb.append(", result is ").append(resultStr);
                    }
                }
            } else {
                sb.append(", Result is null");
            }
            if (startTime != null) {
                Long costTime = SystemClock.now() - startTime;
                sb.append(", cost time " + costTime);
                // Any cost above 500 SystemClock units is tagged "slow SQL".
                if (costTime > 500) {
                    sb.append(" slow SQL\n");
                } else {
                    sb.append("\n");
                }
            }

            // The line is prefixed with the class's simple name and logged at INFO level.
            log.info(this.getClass().getSimpleName() + sb.toString());
        }
    }

    private void printCollection(StringBuilder sb, Object[] objs) {
        for (Object obj : objs) {
            printParam(sb, obj);
        }
    }

    private void printCollection(StringBuilder sb, Collection collection) {
        collection.forEach(
                e-> {
                    // 批量参数: 每行的Object[]逐个打印
                    if (e instanceof Object[]) {
                        printCollection(sb, (Object[]) e);
                        return;
                    }
                    printParam(sb, e);
                }
        );
    }

    /**
     * SqlParameterValue is unwrapped to its value. A string over 256 characters keeps its first
     * 253 followed by "..."; a 300-character value prints 253 characters plus "...,".
     */
    private void printParam(StringBuilder sb, Object param) {
        if (param != null) {
            String paramStr = "";
            if (param instanceof SqlParameterValue) {
                paramStr = String.valueOf(((SqlParameterValue) param).getValue());
            } else {
                paramStr = String.valueOf(param);
            }
            if (paramStr.length() > 256) {
                sb.append(paramStr.subSequence(0, 253)).append("...,");
            } else {
                sb.append(paramStr).append(",");
            }
        } else {
            sb.append("null,");
        }
    }

    /**
     * Needs both the factory's switch and an active cache session; otherwise reads go straight to
     * the database and their cacheKey stays null.
     */
    protected boolean cachable() {
        return entityFactory.isCachable() && SQLCacheSupport.inSession();
    }

    private <T> ResultSetExtractor<List<T>> getResultSetExtractor(Class<T> clazz, final int rowsExpected) {
        // The EntityOperation builds the extractor; reads of single values pass 1 and paged or
        // limit reads pass 0.
        return getEntityOperation(clazz).getResultSetExtractor(rowsExpected);
    }

    private <T> EntityOperation<?, ?> getEntityOperation(Class<T> clazz) {
        // Operations are looked up by fully qualified class name.
        EntityOperation<?, ?> entityOperation = entityFactory.getEntityOperation(clazz.getName());
        if (entityOperation == null) {
            // Registration happens while holding the entityFactory monitor.
            synchronized (entityFactory) {
                if (entityOperation == null) {
                    //如果没有找到实体操作，可能是由于该类不是实体类，再尝试一次。
                    entityFactory.registerEntityOperation(clazz.getName(),
                            new NonPersistEntityMapping<>(dialect, clazz, entityFactory.isUseByteCodeOptimizer()));
                    // The returned operation is read back from the factory rather than taken from
                    // the new mapping object.
                    entityOperation = entityFactory.getEntityOperation(clazz.getName());
                }
            }
        }
        return entityOperation;
    }

    /**
     * Each mapped table name is replaced where it stands as a whole name, in map iteration order, so
     * a name inside a longer identifier, such as an already rewritten user_2026, is left alone. The
     * SQL is returned unchanged when no dynamic-table context is started or no names are mapped.
     */
    protected String modifyDynamicSQL(String sql) {
        if (DynamicTableContextHolder.isStart()) {
            Map<String, String> tableNames = DynamicTableContextHolder.getTableNames();
            if (tableNames != null) {
                for (String tableName : tableNames.keySet()) {
                    // Pattern.quote matches the table name literally and quoteReplacement keeps
                    // '$' or '\' in the target literal. With "user" mapped to "user_x", "select *
                    // from user u" becomes "select * from user_x u" and "s.user" matches too,
                    // since '.' is not a word character, but "user_id" stays as it is.
                    sql = sql.replaceAll("(?<!\\w)" + Pattern.quote(tableName) + "(?!\\w)", Matcher.quoteReplacement(tableNames.get(tableName)));
                }
            }
        }
        return sql;
    }
}
