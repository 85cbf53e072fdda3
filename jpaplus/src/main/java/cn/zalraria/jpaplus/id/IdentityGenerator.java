/*
 * Reports the id that each entity already carries instead of producing one. configure only checks
 * that an entity name is supplied and stores it.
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

public class IdentityGenerator implements IdentifierGenerator, Configurable {
	private String entityName;

	@Override
	public void configure(EntityFactory entityFactory, Map<String, Object> params, Dialect d) throws MappingException {
		entityName = (String) params.get(ENTITY_NAME);
		if (entityName == null) {
			throw new MappingException("no entity name");
		}

	}

	@Override
	public Serializable generate(EntityOperation<?, ?> entityOperation, GenericEntity<?> entity) throws DbException {
		// This can return null when the entity has no id yet.
		return entity.getId();
	}

	@Override
	public Serializable[] generate(EntityOperation<?, ?> entityOperation, List<GenericEntity<?>> entities) throws DbException {
		// The whole batch becomes null as soon as any entity lacks an id. For example, if the
		// second of three entities has no id, the method returns null without reading the third.
		// An empty list gives an empty array.
		Serializable[] result = new Serializable[entities.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = generate(entityOperation, entities.get(i));
			if (result[i] == null) {
				return null;
			}
		}
		return result;
	}

}
