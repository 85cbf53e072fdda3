/*
 * Supplies identifiers that the caller has already set on each entity and refuses to save when one
 * is missing. configure must run first, because it stores the entity name that the error message
 * reports.
 */
package cn.zalraria.jpaplus.id;

import cn.zalraria.jpaplus.EntityFactory;
import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.exception.IdentifierGenerationException;
import cn.zalraria.jpaplus.exception.MappingException;
import cn.zalraria.jpaplus.support.GenericEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AssignedGenerator implements IdentifierGenerator, Configurable {

	private String entityName;

	@Override
	public void configure(EntityFactory entityFactory, Map<String, Object> params, Dialect d) throws MappingException {
		// The params map must hold a String under ENTITY_NAME; a missing entry fails
		// configuration.
		entityName = (String) params.get(ENTITY_NAME);
		if (entityName == null) {
			throw new MappingException("no entity name");
		}
	}

	@Override
	public Serializable generate(EntityOperation<?, ?> entityOperation, GenericEntity<?> entity) throws DbException {
		// Returns the entity's existing id unchanged; no new value is created.
		Serializable id = entity.getId();
		if (id == null) {
			throw new IdentifierGenerationException(
					"ids for this class must be manually assigned before calling save(): " + entityName);
		}
		return id;
	}

	@Override
	public Serializable[] generate(EntityOperation<?, ?> entityOperation, List<GenericEntity<?>> entities)
			throws DbException {
		// Each entity goes through the single-entity check in list order, so the first entity
		// without an id aborts the whole batch with an exception. An empty list gives an empty
		// array.
		Serializable[] result = new Serializable[entities.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = generate(entityOperation, entities.get(i));
		}
		return result;
	}
}
