/*
 * Gives each entity a new random UUID string in the standard 36-character hyphenated form. The
 * entity operation and the entities are not read.
 */
package cn.zalraria.jpaplus.id;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.support.GenericEntity;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class UUIDHexGenerator implements IdentifierGenerator {

	@Override
	public Serializable generate(EntityOperation<?, ?> entityOperation, GenericEntity<?> entity) throws DbException {
		return UUID.randomUUID().toString();
	}

	@Override
	public Serializable[] generate(EntityOperation<?, ?> entityOperation, List<GenericEntity<?>> entities)
			throws DbException {
		// One independent UUID is made per entity in list order, and an empty list gives an empty
		// array.
		Serializable[] result = new Serializable[entities.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = generate(entityOperation, entities.get(i));
		}
		return result;
	}
}
