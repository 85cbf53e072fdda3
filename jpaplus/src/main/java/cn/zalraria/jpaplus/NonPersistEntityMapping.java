package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.extractor.factory.PojoResultSetExtractorFactory;
import cn.zalraria.jpaplus.support.GenericEntity;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * A generic persistent mapper for table of db, in another word, a pojo 2 table mapper implementation of
 * class T with primary key of ID.
 * 
 * 
 * @param <T>
 *            the Entity type
 * @param <ID>
 *            the Entity id type
 */
@SuppressWarnings("rawtypes")
public class NonPersistEntityMapping<T extends GenericEntity<ID>, ID extends Serializable> extends AbstractSimpleOperationImpl<T, ID> {

	/** The mappings. */
	final Map<String, PropertyMapping> mappings;

	/** The column mappings. */
	final Map<String, PropertyMapping> columnsMappings;

	/**
	 * Typed Class<?> because the mapped class is not required to match T.
	 */
	final Class<?> entityClass;

	/**
	 * One label per getter key, in the order the getters map iterates them.
	 */
	final String[] labelNames;

	/**
	 * Instantiates a new non persist entity mapping.
	 *
	 * @param dialect the dialect
	 * @param entityClass the entity class
	 */
	public NonPersistEntityMapping(Dialect dialect, Class<?> entityClass, boolean isUseByteCodeOptimizer) {
		this.entityClass = entityClass;

		Map<String, Method> getters = Utils.findPublicGetters(entityClass);
		Map<String, Method> setters = Utils.findPublicSetters(entityClass);
		this.mappings = Utils.getPropertyMappings(dialect, entityClass, getters, setters, isUseByteCodeOptimizer);
		this.columnsMappings = Utils.getColumnMappings(mappings);
		// Sized from getters, not mappings, so the label count matches the getter count. For
		// example, getters for id and name give two labels.
		labelNames = new String[getters.size()]; // extract the field name as label names
		int i = 0;
		for (String fieldName : getters.keySet()) {
			labelNames[i++] = fieldName;
		}
	}

	/**
	 * Raw Class to satisfy the inherited signature while the field is Class<?>.
	 */
	@Override
	public Class getEntityClass() {
		return entityClass;
	}

	@Override
	public Map<String, PropertyMapping> getMappings() {
		return mappings;
	}

	@Override
	public Map<String, PropertyMapping> getColumnsMappings() {
		return columnsMappings;
	}

	/**
	 * Builds a new extractor on every call, passing rowsExpected on.
	 */
	@Override
	public ResultSetExtractor<List<?>> getResultSetExtractor(int rowsExpected) {
		return PojoResultSetExtractorFactory.getInstance().getResultSetExtractor(this, rowsExpected);
	}
}
