package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.persistence.Embeddable;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * id operation.
 * 
 * @param <ID>
 *            the generic type
 */
public class IdOperation<ID extends Serializable> {

	/** The id class. */
	final Class<ID> idClass;

	/** The embedded for multi id. */
	final boolean embedded;

	/**
	 * Set after construction via setMainIdProperty, so it stays null until then.
	 */
	private String mainIdProperty;
	
	/**
	 * The mappings. For entity with '@Embeddable' id class
	 */
	final Map<String, PropertyMapping> mappings;

	/** The columns mappings. */
	final Map<String, PropertyMapping> columnsMappings;

	/**
	 * For a single id, both mapping maps stay null. For an embedded id, they are built from the id
	 * class's public getters and setters.
	 */
	public IdOperation(boolean embedded, Class<ID> idClass, Map<String, Object> idProperties, boolean isUseByteCodeOptimizer) {
		this.embedded = embedded;
		this.idClass = idClass;
		if (!embedded) {
			this.mappings = null;
			this.columnsMappings = null;

		} else { // multi id class
			// An embedded id class without @Embeddable is rejected at construction, before any
			// mapping is built.
			if (!idClass.isAnnotationPresent(Embeddable.class)) {
				throw new DbException("Id class with out @EmbeddedId");
			}
			Map<String, Method> getters = Utils.findPublicGetters(idClass);
			Map<String, Method> setters = Utils.findPublicSetters(idClass);
			// No dialect is passed for id class properties.
			this.mappings = Utils.getPropertyMappings(null, idClass, getters, setters, isUseByteCodeOptimizer);
			this.columnsMappings = Utils.getColumnMappings(mappings);
		}
	}

	/**
	 * Gets the mappings.
	 * 
	 * @return the mappings
	 */
	public Map<String, PropertyMapping> getMappings() {
		return mappings;
	}

	/**
	 * Gets the columns mappings.
	 * 
	 * @return the columns mappings
	 */
	public Map<String, PropertyMapping> getColumnsMappings() {
		return columnsMappings;
	}

	/**
	 * Gets the id class.
	 * 
	 * @return the id class
	 */
	public Class<?> getIdClass() {
		return idClass;
	}

	/**
	 * Gets the property mapping.
	 * 
	 * @param propertyName
	 *            the property name
	 * @return the property mapping
	 */
	public PropertyMapping getPropertyMapping(String propertyName) {
		// Only embedded ids have mappings; otherwise, as for an unknown property name, returns null.
		return mappings == null ? null : mappings.get(propertyName);
	}

	/** Get main id property if Composite annotaion found in idClass, return id Property name
	 *
	 * @return the main id property
	 */
	public String getMainIdProperty() {
		return mainIdProperty;
	}

	public void setMainIdProperty(String mainIdProperty) {
		this.mainIdProperty = mainIdProperty;
	}

	/**
	 * Return true if have an @Embeddable id class.
	 */
	public boolean isEmbedded() {
		return embedded;
	}


}
