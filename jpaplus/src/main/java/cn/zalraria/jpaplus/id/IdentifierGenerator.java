package cn.zalraria.jpaplus.id;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.support.GenericEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The general contract between a class that generates unique identifiers and
 * the <tt>EntityOperation</tt>. Implementors should provide a no-arg constructor.
 */

public interface IdentifierGenerator {

	/**
	 * The constants below are keys into the parameter map passed to Configurable.configure.
	 */
	public static final String GENERATOR = "generator";

	public static final String STRATEGY = "strategy";

	/**
	 * The Assigned, Auto and Identity generators all throw MappingException when this key is
	 * absent.
	 */
	public static final String ENTITY_NAME = "entity_name";
	
	public static final String ID_PROPERTY = "idProperty";

	public static final String ID_CLASS = "idClass";

	/**
	 * Generate a new identifier.
	 */
	public Serializable generate(EntityOperation<?, ?> entityOperation, GenericEntity<?> entity) throws DbException;

	/**
	 * Generate a batch of new identifiers.
	 */
	public Serializable[] generate(EntityOperation<?, ?> entityOperation, List<GenericEntity<?>> entities)
			throws DbException;
}
