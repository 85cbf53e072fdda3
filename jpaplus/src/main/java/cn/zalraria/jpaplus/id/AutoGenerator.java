/*
 * Configuration requires an entity name under ENTITY_NAME and stores it. Both generate methods
 * return null without reading the entity operation or the entities.
 */
package cn.zalraria.jpaplus.id;

import cn.zalraria.jpaplus.EntityFactory;
import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.exception.MappingException;
import cn.zalraria.jpaplus.support.GenericEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AutoGenerator implements IdentifierGenerator,  Configurable {
	private String entityName;

	@Override
	public void configure(EntityFactory entityFactory, Map<String, Object> params, Dialect d) throws MappingException {
		// Configuration fails with a MappingException when the params map has no entity name.
		entityName = (String) params.get(ENTITY_NAME);
		if (entityName == null) {
			throw new MappingException("no entity name");
		}
	}

	@Override
	public Serializable generate(EntityOperation<?, ?> entityOperation, GenericEntity<?> entity) throws DbException {
		
		return null;
	}

	@Override
	public Serializable[] generate(EntityOperation<?, ?> entityOperation, List<GenericEntity<?>> entities) throws DbException {
		
		return null;
	}

}
