/*
 * Generic DAO that turns entities, ids and criteria into SQL through a per-entity EntityOperation
 * and the dialect, then runs it with the parent's query, get, update and batchUpdate helpers.
 * afterPropertiesSet must run before any other method, because it resolves the entity and id
 * classes and sets entityOperation, which every method reads. An insert whose entity still has no
 * id goes through a private path that captures the key the database generated and writes it onto
 * the entity. Page queries run a count first, then a limited select with the same parameters.
 */
package cn.zalraria.jpaplus.impl;

import cn.zalraria.jpaplus.CompositeIdEntityOperationImpl;
import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.GenericDao;
import cn.zalraria.jpaplus.PageSupportHandler;
import cn.zalraria.jpaplus.PageSupportSQLOperation;
import cn.zalraria.jpaplus.SQLBatchOperation;
import cn.zalraria.jpaplus.SQLOperation;
import cn.zalraria.jpaplus.SingleIdEntityOperationImpl;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.id.idwork.SystemClock;
import cn.zalraria.jpaplus.persistence.Embeddable;
import cn.zalraria.jpaplus.support.AbstractCriteriaQuery;
import cn.zalraria.jpaplus.support.DefaultPagerProvider;
import cn.zalraria.jpaplus.support.EntityCriterionInterface;
import cn.zalraria.jpaplus.support.GenericEntity;
import cn.zalraria.jpaplus.support.PageProvider;
import cn.zalraria.jpaplus.support.PageSupport;
import cn.zalraria.jpaplus.support.Sorting;
import cn.zalraria.jpaplus.support.lambda.LambdaCriteriaQuery;
import cn.zalraria.jpaplus.support.lambda.LambdaEntityCriterion;
import cn.zalraria.jpaplus.support.update.LambdaDelete;
import cn.zalraria.jpaplus.support.update.LambdaUpdate;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.core.GenericTypeResolver;
import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.util.NumberUtils;

/**
 * 实体的通用DAO: 调用方继承它并声明为Spring bean, 例如 {@code class UserDao extends GenericDaoImpl<User, Long>}.
 * <p>
 * 每个方法由实体操作(EntityOperation)或方言生成SQL, 再经父类GenericJdbcDaoImpl执行, 因此动态表名、SQL缓存和SQL日志同样生效.
 *
 * @param <T> 实体类型
 * @param <ID> 主键类型
 */
public class GenericDaoImpl<T extends GenericEntity<ID>, ID extends Serializable> extends GenericJdbcDaoImpl implements GenericDao<T, ID> {

    /**
     * Resolved from the subclass's type arguments in afterPropertiesSet; null until then.
     */
    protected Class<T> entityClass;

    protected Class<ID> idClass;

    /**
     * Shared with the EntityFactory: the instance stored here is the one the factory returns,
     * which may have been registered earlier under the same entity name.
     */
    protected EntityOperation<T, ID> entityOperation;

    /**
     * 从子类的声明中取得T和ID, 创建实体操作并登记到EntityFactory; 已有登记时沿用工厂返回的那个.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
        // For class BookDao extends GenericDaoImpl<Book, Long> this yields [Book.class,
        // Long.class]: index 0 is the entity and index 1 is the id.
        Class<?>[] types = GenericTypeResolver.resolveTypeArguments(getClass(), GenericDaoImpl.class);
        entityClass = (Class<T>) types[0];
        idClass = (Class<ID>) types[1];
        EntityOperation<T, ID> operation;
        // An id class marked @Embeddable selects the composite-id operation; any other id type
        // gets the single-id operation.
        if (idClass.isAnnotationPresent(Embeddable.class)) {
            operation = new CompositeIdEntityOperationImpl<T, ID>(true, entityFactory, entityClass, idClass, entityFactory.getDialect(),
                    entityFactory.getIdentifierGeneratorFactory());
        } else {
            operation = new SingleIdEntityOperationImpl<T, ID>(false, entityFactory, entityClass, idClass, entityFactory.getDialect(),
                    entityFactory.getIdentifierGeneratorFactory());
        }
        // Registered under the fully qualified entity class name, so two DAOs for the same entity
        // end up holding the same operation object.
        entityOperation = (EntityOperation<T, ID>) entityFactory.registerEntityOperation(entityClass.getName(), operation);
    }

    /**
     * 只有实体本身允许缓存时, 读操作才走缓存
     */
    @Override
    protected boolean cachable() {
        // Both flags must be true; a DAO whose entity disallows caching bypasses the cache even
        // when the parent allows it.
        return super.cachable() && entityOperation.cachable();
    }

    //------------------save------------------

    @Override
    public <S extends T> ID save(S entity) {
        // fillIdValue runs before insertEntity builds the SQL, so the SQL reflects any id it set;
        // if the entity still has no id afterwards, insert reads the database key back.
        entityOperation.fillIdValue(entity);
        return insert(entityOperation.insertEntity(entity), entity);
    }

    @Override
    public <S extends T> ID saveOrUpdate(S entity) {
        // An id that is set but has no matching row falls through to save, as a null id does; only
        // an existing row is updated.
        if (entity.getId() != null && queryExists(entity.getId())) {
            update(entity);
            return entity.getId();
        }
        return save(entity);
    }

    @Override
    public <S extends T> ID save(S entity, ID idValue) {
        // The given id overwrites any id already on the entity and no generator runs, so the plain
        // update path executes the insert.
        entity.setId(idValue);
        update(entityOperation.insertEntity(entity));
        return idValue;
    }

    @Override
    public <S extends T> ID saveWithTable(S entity, String tableName) {
        // Same as save, except that the insert SQL targets tableName instead of the mapped table.
        entityOperation.fillIdValue(entity);
        return insert(entityOperation.insertEntity(entity, tableName), entity);
    }

    @Override
    public <S extends T> List<ID> save(List<S> entities) {
        return save(entities, null);
    }

    @Override
    public <S extends T> List<ID> saveWithTable(List<S> entities, String tableName) {
        return save(entities, tableName);
    }

    @Override
    public <S extends T> List<ID> saveWithId(List<S> entities) {
        // The ids must already be on the entities; nothing is generated, and the returned list
        // simply reads them back in order.
        batchUpdate(entityOperation.insertBatchEntity(entities));
        return getIds(entities);
    }

    /**
     * 先生成主键; 有主键留给数据库生成时逐条插入并取回主键, 否则批量插入.
     */
    private <S extends T> List<ID> save(List<S> entities, String tableName) {
        // A true result sends each entity through insert so every row's key can be read back, e.g.
        // three entities mean three statements; otherwise one batch carries all the rows.
        if (entityOperation.fillIdValue(entities)) {
            List<ID> ids = new ArrayList<ID>(entities.size());
            for (S entity : entities) {
                ids.add(insert(tableName == null ? entityOperation.insertEntity(entity) : entityOperation.insertEntity(entity, tableName), entity));
            }
            return ids;
        }
        // A null tableName selects the mapped table; otherwise the named table is used.
        batchUpdate(tableName == null ? entityOperation.insertBatchEntity(entities) : entityOperation.insertBatchEntity(entities, tableName));
        return getIds(entities);
    }

    private <S extends T> List<ID> getIds(List<S> entities) {
        List<ID> ids = new ArrayList<ID>(entities.size());
        for (S entity : entities) {
            ids.add(entity.getId());
        }
        return ids;
    }

    /**
     * 实体没有主键时, 插入后读回数据库生成的主键并设置到实体上.
     */
    @SuppressWarnings("unchecked")
    private ID insert(SQLOperation operation, T entity) {
        // An entity that already has an id needs no key read-back, so the ordinary update path
        // runs.
        if (entity.getId() != null) {
            update(operation);
            return entity.getId();
        }
        Long t1 = SystemClock.now();
        // This path calls jdbcTemplate directly so it can pass a KeyHolder, which means it applies
        // modifyDynamicSQL, clearCache and afterOperation itself.
        final String sql = modifyDynamicSQL(operation.getSql());
        KeyHolder keyHolder = new GeneratedKeyHolder();
        int result = 0;
        try {
            result = jdbcTemplate.update(con -> {
                // Passing the id column names asks the driver to return those columns as generated
                // keys.
                PreparedStatement ps = con.prepareStatement(sql, entityOperation.getIdColumns());
                new ArgumentPreparedStatementSetter(operation.getParams()).setValues(ps);
                return ps;
            }, keyHolder);
        } catch (Exception e) {
            log.error("insert sql {} with error {}", sql, e);
            throw new DbException(e);
        } finally {
            // This is in finally, so the cache is cleared and the operation recorded even when the
            // insert fails, in which case result is still 0.
            clearCache();
            afterOperation(t1, sql, result, operation.getParams());
        }
        Number key = keyHolder.getKey();
        // If there is no key, the entity's id stays null and null is returned.
        if (key != null) {
            // The driver may report the key as another Number type, e.g. BigInteger 7; it is
            // converted to idClass, which gives Long 7 for Book.
            entity.setId((ID) NumberUtils.convertNumberToTargetClass(key, (Class<Number>) (Class<?>) idClass));
        }
        return entity.getId();
    }

    //------------------query------------------

    @Override
    public T getById(ID id) {
        SQLOperation operation = entityOperation.getById(id);
        return get(operation.getSql(), entityClass, operation.getParams());
    }

    @Override
    public boolean queryExists(ID id) {
        StringBuilder sb = new StringBuilder();
        dialect.countById(sb, entityOperation);
        // findIdValues flattens the id into one value per id column, matching the placeholders
        // that countById wrote; any count above 0 means the row exists.
        return getLongResult(sb.toString(), entityOperation.findIdValues(id)) > 0;
    }

    @Override
    public List<T> queryAll() {
        return query(entityOperation.selectAll().getSql(), entityClass);
    }

    @Override
    public List<T> queryAll(Sorting sorting) {
        return query(entityOperation.selectAll(sorting).getSql(), entityClass);
    }

    @Override
    public List<T> queryAllByIds(List<ID> ids) {
        StringBuilder sb = new StringBuilder();
        // The dialect writes placeholders for ids.size() ids, and the loop below appends each id's
        // column values in the same order, so a two-column composite id adds two parameters per
        // id.
        dialect.selectByIds(sb, entityOperation, ids.size());
        List<Object> params = new ArrayList<Object>();
        for (ID id : ids) {
            for (Object value : entityOperation.findIdValues(id)) {
                params.add(value);
            }
        }
        return query(sb.toString(), entityClass, params.toArray());
    }

    @Override
    public long getCount() {
        StringBuilder sb = new StringBuilder();
        dialect.count(sb, entityOperation);
        return getLongResult(sb.toString());
    }

    @Override
    public List<T> queryByProperties(EntityCriterionInterface criterion) {
        SQLOperation operation = entityOperation.queryByProperties(criterion);
        return query(operation.getSql(), entityClass, operation.getParams());
    }

    @Override
    public List<T> queryByProperties(EntityCriterionInterface criterion, Long offset, int limit) {
        SQLOperation operation = entityOperation.queryByProperties(criterion, offset, limit);
        return query(operation.getSql(), entityClass, operation.getParams());
    }

    @Override
    public T getByProperties(EntityCriterionInterface criterion) {
        SQLOperation operation = entityOperation.queryByProperties(criterion);
        return get(operation.getSql(), entityClass, operation.getParams());
    }

    @Override
    public <E> List<E> queryDTOByProperties(LambdaEntityCriterion<E> criterion) {
        // The SQL is the same as for an entity query, but rows are mapped onto the criterion's own
        // class, so E can be a DTO instead of T.
        SQLOperation operation = entityOperation.queryByProperties(criterion);
        return query(operation.getSql(), criterion.getEntityClass(), operation.getParams());
    }

    @Override
    public <E> List<E> queryDTOByProperties(LambdaEntityCriterion<E> criterion, Long offset, int limit) {
        SQLOperation operation = entityOperation.queryByProperties(criterion, offset, limit);
        return query(operation.getSql(), criterion.getEntityClass(), operation.getParams());
    }

    @Override
    public <E> E getDTOByProperties(LambdaEntityCriterion<E> criterion) {
        SQLOperation operation = entityOperation.queryByProperties(criterion);
        return get(operation.getSql(), criterion.getEntityClass(), operation.getParams());
    }

    //------------------page------------------

    @Override
    public PageSupport<T> queryPage(AbstractCriteriaQuery criteriaQuery) {
        return pageOf(criteriaQuery, entityClass, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E> PageSupport<E> queryDTOPage(LambdaCriteriaQuery<E> criteria) {
        // The unchecked cast depends on the criterion reporting E as its entity class.
        return pageOf(criteria, (Class<E>) criteria.getEntityClass(), null);
    }

    @Override
    public <E> PageSupport<E> queryPage(AbstractCriteriaQuery criteriaQuery, RowMapper<E> rowMapper) {
        return pageOf(criteriaQuery, null, rowMapper);
    }

    @Override
    public PageSupport<T> queryPage(AbstractCriteriaQuery criteriaQuery, PageSupportHandler<T> pageSupportHandler) {
        PageSupport<T> ps = queryPage(criteriaQuery);
        // The handler receives the current page's list after the query runs, so any changes it
        // makes to the elements show up in the returned page.
        pageSupportHandler.handle(ps.getResultList());
        return ps;
    }

    @Override
    public <E> PageSupport<E> queryPage(AbstractCriteriaQuery criteriaQuery, PageSupportHandler<E> pageSupportHandler, RowMapper<E> rowMapper) {
        PageSupport<E> ps = queryPage(criteriaQuery, rowMapper);
        pageSupportHandler.handle(ps.getResultList());
        return ps;
    }

    /**
     * 先查总数, 再按方言的分页语法查当前页; 行映射到elementType, 给定rowMapper时用rowMapper.
     */
    private <E> PageSupport<E> pageOf(AbstractCriteriaQuery criteriaQuery, Class<E> elementType, RowMapper<E> rowMapper) {
        PageSupportSQLOperation operation = entityOperation.selectAll(criteriaQuery);
        // The count query and the page query share operation.getParams(), so both see the same
        // filter values.
        long total = getLongResult(operation.getAllCountString(), operation.getParams());
        // Total, current page and page size go into the provider, whose offset decides where the
        // limited select starts.
        PageProvider pageProvider = new DefaultPagerProvider(total, criteriaQuery.getCurPage(), criteriaQuery.getPageSize());
        StringBuilder sb = new StringBuilder();
        dialect.getLimitString(sb, operation.getQueryString(), pageProvider.getOffset(), criteriaQuery.getPageSize());
        // Callers pass either elementType or rowMapper and leave the other null, so exactly one
        // mapping path runs per call.
        List<E> result = rowMapper == null ? query(sb.toString(), elementType, operation.getParams())
                : query(sb.toString(), operation.getParams(), rowMapper);
        return new PageSupport<E>(result, pageProvider);
    }

    //------------------delete------------------

    @Override
    public int deleteById(ID id) {
        return update(entityOperation.deleteById(id));
    }

    @Override
    public int delete(T entity) {
        return update(entityOperation.deleteEntity(entity));
    }

    @Override
    public int delete(List<? extends T> entities) {
        return batchUpdate(entityOperation.deleteBatchEntity(entities));
    }

    @Override
    public <S extends ID> int deleteById(List<S> ids) {
        return batchUpdate(entityOperation.deleteBatchEntityByIdList(ids));
    }

    @Override
    public <S extends ID> int deleteById(S[] ids) {
        return batchUpdate(entityOperation.deleteBatchEntityByIdList(ids));
    }

    @Override
    public int deleteAll() {
        // Removes every row of the entity's table, using SQL that the dialect builds rather than
        // the entity operation.
        return update(dialect.deleteAll(entityOperation));
    }

    @Override
    public int deleteByProperties(LambdaDelete<T> delete) {
        return update(entityOperation.deleteByBeanProperties(delete));
    }

    //------------------update------------------

    @Override
    public int update(T entity) {
        return update(entityOperation.updateEntity(entity));
    }

    @Override
    public int updateWithTable(T entity, String tableName) {
        return update(entityOperation.updateEntity(entity, tableName));
    }

    @Override
    public int update(List<T> entities) {
        return batchUpdate(entityOperation.updateBatchEntity(entities));
    }

    @Override
    public int updateWithTable(List<T> entities, String tableName) {
        return batchUpdate(entityOperation.updateBatchEntity(entities, tableName));
    }

    /**
     * 写入给定的属性, null值也写入
     */
    @Override
    public int updateProperties(T entity, String... properties) {
        return update(entityOperation.updateProperties(entity, false, properties));
    }

    @Override
    public int updateProperties(List<T> entities, String... properties) {
        // The list form sends one batch and returns the row count summed by the private
        // batchUpdate.
        return batchUpdate(entityOperation.updateProperties(entities, true, properties));
    }

    @Override
    public int updateProperties(LambdaUpdate<T> update) {
        return update(entityOperation.updateByBeanProperties(update));
    }

    //------------------Id------------------

    @Override
    @SuppressWarnings("unchecked")
    public ID createId() {
        // A fresh instance is built through the entity's no-argument constructor only so the
        // generator has an entity to work on; BeanUtils throws if that constructor is missing.
        return (ID) entityOperation.generateId(BeanUtils.instantiateClass(entityClass));
    }

    /**
     * 批量执行, 返回影响的总行数; 驱动只报告成功而没有行数的语句按1行计.
     */
    private int batchUpdate(SQLBatchOperation operation) {
        int total = 0;
        for (int rows : batchUpdate(operation.getSql(), operation.getParams())) {
            // Example: per-statement results of 1, SUCCESS_NO_INFO and 2 add up to 4.
            total += rows == Statement.SUCCESS_NO_INFO ? 1 : rows;
        }
        return total;
    }
}
