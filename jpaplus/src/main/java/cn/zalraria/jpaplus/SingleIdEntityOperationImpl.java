/*
 * Builds insert and update SQL operations and fills generated ids for entities whose identifier is
 * a single value. Insert and update pick a table in order: the entity's own dynamic table, then
 * the context's first table name while dynamic tables are started, then the statement unchanged.
 * Parameter arrays follow the order of INSERT_PROPERTIES or UPDATE_PROPERTIES, and afterCheckField
 * filters each value. Update arrays end with the id. The fillIdValue methods write ids from the
 * inherited generator back onto the entities.
 */
package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.dividetable.DynamicTableContextHolder;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.exception.IdentifierGenerationException;
import cn.zalraria.jpaplus.id.factory.IdentifierGeneratorFactory;
import cn.zalraria.jpaplus.support.GenericEntity;
import cn.zalraria.jpaplus.support.GenericEntityPO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 简单类型ID的实体操作
 */
public class SingleIdEntityOperationImpl<T extends GenericEntity<ID>, ID extends Serializable> extends AbstractEntityOperation<T, ID> {

    public SingleIdEntityOperationImpl(boolean embedded,
                                       EntityFactory entityFactory, Class<T> entityClass,
                                       Class<ID> idClass, Dialect dialect, IdentifierGeneratorFactory identifierGeneratorFactory) {
        super(embedded, entityFactory, entityClass, idClass, dialect, identifierGeneratorFactory);
    }

    @Override
    public Object[] findDetailIdValues(ID idValue) {
        // A single id becomes the only element, so an id of 42 gives {42}.
        return new Object[]{idValue};
    }

    @Override
    public Object[] findIdObjectValues(Object value) {
        // Delegates to findDetailIdValues, so the value becomes the single element of the array.
        return findDetailIdValues((ID) value);
    }

    @Override
    public SQLOperation insertEntity(T entity) {
        // The dynamic-table branches apply only while the context is started. Otherwise the
        // main-table statement at the end is used.
        if(DynamicTableContextHolder.isStart()){

			/*
			 * 如果动态表名实现了, 则写入到相应的动态表中.
			 */
            if (entity instanceof GenericEntityPO && ((GenericEntityPO<?>) entity).getDynamicTable() != null) {
                // An entity's own dynamic table takes priority over the context's first table
                // name.
                return new SQLOperation(replaceTableName(SQL_INSERT, ((GenericEntityPO<?>) entity).getDynamicTable()), parseParams(entity));
            }

          /*
			 * 使用动态拆表的上下文变量动态表名. 如果动态表名没有, 则写入到主表中.
			 */
            String firstTableName = DynamicTableContextHolder.getFirstTableName();
            // A null or empty first table name falls through to the main-table statement.
            if(firstTableName != null && firstTableName.length() > 0){
                return new SQLOperation(replaceTableName(SQL_INSERT, firstTableName), parseParams(entity));
            }
        }
        return new SQLOperation(SQL_INSERT, parseParams(entity));
    }

    @Override
    public SQLOperation insertEntity(T entity, String tableName) {
        // An explicit table name replaces the table in SQL_INSERT without consulting the
        // dynamic-table context.
        return new SQLOperation(replaceTableName(SQL_INSERT, tableName), parseParams(entity));
    }

    /**
     * Each slot i holds the checked value of INSERT_PROPERTIES[i], so values line up with the
     * insert columns by position.
     */
    private Object[] parseParams(T entity) {
        Object[] params = new Object[INSERT_PROPERTIES.length];
        PropertyMapping pm = null;
        for (int i = 0; i < INSERT_PROPERTIES.length; i++) {
            pm = mappings.get(INSERT_PROPERTIES[i]);
            if (pm == null) {
                // A property without a mapping stops the insert with DbException and does not bind
                // null.
                throw new DbException("PropertyMapping not found by " + INSERT_PROPERTIES[i]);
            }
            // afterCheckField receives the mapping, the raw property value and the entity, and its
            // result is what gets bound.
            params[i] = afterCheckField(pm, pm.get(entity), entity);
        }
        return params;
    }

    @Override
    public <S extends T> SQLBatchOperation insertBatchEntity(List<S> entities) {
        if(DynamicTableContextHolder.isStart()){
			/*
			 * 如果动态表名实现了, 则写入到相应的动态表中.
			 */
            T entity = entities.isEmpty() ? null : entities.get(0);
            // For an empty list the entity is null, so instanceof is false and the context table
            // or main table is used instead.
            if (entity instanceof GenericEntityPO && ((GenericEntityPO<?>) entity).getDynamicTable() != null) {
                // The whole batch goes to the table named by the first entity only.
                return new SQLBatchOperation(replaceTableName(SQL_INSERT, ((GenericEntityPO<?>) entity).getDynamicTable()), parseParams(entities));
            }
		 /*
			 * 使用动态拆表的上下文变量动态表名. 如果动态表名没有, 则写入到主表中.
			 */
            String firstTableName = DynamicTableContextHolder.getFirstTableName();
            if(firstTableName != null && firstTableName.length() > 0){
                return new SQLBatchOperation(replaceTableName(SQL_INSERT, firstTableName), parseParams(entities));
            }
        }
        return new SQLBatchOperation(SQL_INSERT, parseParams(entities));
    }


    /**
     * Builds one row array per entity, in list order and laid out like the single-entity version.
     * An empty list yields an empty list.
     */
    private <S extends T> List<Object[]> parseParams(List<S> entities) {
        List<Object[]> params = new ArrayList<Object[]>();
        PropertyMapping pm = null;
        for (T entity : entities) {
            Object[] param = new Object[INSERT_PROPERTIES.length];
            for (int i = 0; i < INSERT_PROPERTIES.length; i++) {
                pm = mappings.get(INSERT_PROPERTIES[i]);
                if (pm == null) {
                    throw new DbException("PropertyMapping not found by " + INSERT_PROPERTIES[i]);
                }
                param[i] = afterCheckField(pm, pm.get(entity), entity);
            }
            params.add(param);
        }
        return params;
    }

    @Override
    public <S extends T> SQLBatchOperation insertBatchEntity(List<S> entities, String tableName) {
        // The explicit table applies to every row of the batch.
        return new SQLBatchOperation(replaceTableName(SQL_INSERT, tableName), parseParams(entities));
    }

    @Override
    public List<String> initProperties(StringBuilder sb) {
        // Keeps only mappings that are insertable and not transient, and appends each column name
        // followed by a comma, so columns name and age give "name,age,". The returned list holds
        // the properties in the same order as the appended columns.
        String[] properties = mappings.keySet().toArray(new String[0]);
        List<String> insertableProperties = new LinkedList<String>();
        PropertyMapping pm = null;
        for (String property : properties) {
            pm = mappings.get(property);
            if (pm.isInsertable() && !pm.isTransient()) {
                insertableProperties.add(property);
                sb.append(pm.getColumnName()).append(',');
            }
        }
        return insertableProperties;
    }

    @Override
    public SQLOperation updateEntity(T entity) {
        if(DynamicTableContextHolder.isStart()){
			/*
			 * 如果动态表名实现了, 则写入到相应的动态表中.
			 */
            if (entity instanceof GenericEntityPO && ((GenericEntityPO<?>) entity).getDynamicTable() != null) {
                // Update parameters are built the same way on every table branch. Only the SQL
                // text differs.
                return new SQLOperation(replaceTableName(SQL_UPDATE_BY_ID, ((GenericEntityPO<?>) entity).getDynamicTable()), parseUpdateParams(entity));
            }
			 /*
			  * 使用动态拆表的上下文变量动态表名. 如果动态表名没有, 则写入到主表中.
			  */
            String firstTableName = DynamicTableContextHolder.getFirstTableName();
            if(firstTableName != null && firstTableName.length() > 0){
                return new SQLOperation(replaceTableName(SQL_UPDATE_BY_ID, firstTableName), parseUpdateParams(entity));
            }
        }
        // SQL_UPDATE_BY_ID is used unchanged when no dynamic table applies.
        return new SQLOperation(SQL_UPDATE_BY_ID, parseUpdateParams(entity));
    }

    /**
     * The array has room for every update property plus the id columns. With 3 update properties,
     * slots 0 to 2 hold values and slot 3 holds the id.
     */
    private Object[] parseUpdateParams(T entity) {
        int length = UPDATE_PROPERTIES.length;
        int idSize = getIdColumns().length;
        Object[] params = new Object[length + idSize];
        PropertyMapping pm = null;
        for (int i = 0; i < length; i++) {
            // Unlike the insert path, mappings come from getPropertyMapping, with no DbException
            // raised here for a missing one.
            pm = getPropertyMapping(UPDATE_PROPERTIES[i]);
            params[i] = afterCheckField(pm, pm.get(entity), entity);
        }
        // Only the single slot after the properties receives the id, matching the one id parameter
        // of a single-value key.
        params[length] = entity.getId();
        return params;
    }

    @Override
    public SQLOperation updateEntity(T entity, String tableName) {
        return new SQLOperation(replaceTableName(SQL_UPDATE_BY_ID, tableName), parseUpdateParams(entity));
    }

    @Override
    public void updateEntity(T entity, Object[] params, int length, int idSize) {
        // Writes the id into the slot at index length. idSize and the other slots are left
        // untouched.
        params[length] = entity.getId();
    }

    @Override
    public ID fillIdValue(T entity) {
        try {
            Serializable generateId = generateId(entity);
            // A null generated id leaves the entity's id as it was and returns null.
            if (generateId == null) {
                return null;
            }
            entity.setId((ID) generateId);
            return (ID) generateId;
        } catch (IdentifierGenerationException e) {
            // Generation errors pass through unchanged and are not wrapped in DbException.
            throw e;
        } catch (Exception e) {
            // Any other failure while generating or setting the id is rethrown as DbException naming the
            // entity class.
            throw new DbException("Incorrect id in " + entity.getClass().getSimpleName(), e);
        }
    }

    @Override
    public <S extends T> boolean fillIdValue(List<S> entities) {
        Serializable[] generateIds = generateIds(entities);
        if (generateIds == null) {
            // The generator leaves every id to the database.
            return true;
        }
        for (int i = 0; i < entities.size(); i++) {
            try {
                Serializable generateId = generateIds[i];
                // The first null id stops the loop and returns true. Entities before it keep their
                // new ids, and those after it are not changed.
                if (generateId == null) {
                    return true;
                }
                entities.get(i).setId((ID) generateId);
            } catch (Exception e) {
                // An entity's class name identifies which entity failed to take its id.
                throw new DbException("Incorrect id in " + entities.get(i).getClass().getSimpleName(), e);
            }
        }
        // False means every entity in the list received a generated id.
        return false;
    }
}
