/*
 * Produces long snowflake ids for one entity or a batch. The entity operation's generator type
 * selects between the remote id service, taken from the entity factory during configure, and a
 * local worker. In remote mode the pk column value is the key sent to the service, and any
 * non-success status becomes an IdentifierGenerationException.
 */
package cn.zalraria.jpaplus.id;

import cn.zalraria.jpaplus.EntityFactory;
import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.exception.IdentifierGenerationException;
import cn.zalraria.jpaplus.id.idwork.SnowFlakeIdWorker;
import cn.zalraria.jpaplus.id.remote.RemoteIdService;
import cn.zalraria.jpaplus.model.Result;
import cn.zalraria.jpaplus.model.Results;
import cn.zalraria.jpaplus.model.Status;
import cn.zalraria.jpaplus.support.GenericEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * snowflake id generator.<br>
 * Ids come from the remote id service when the generator type is "remote",
 * otherwise from the local snowflake worker.
 */

public class SnowFlakeGenerator implements IdentifierGenerator, Configurable {

	private RemoteIdService remoteIdService;

	@Override
	public void configure(EntityFactory entityFactory, Map<String, Object> config, Dialect dialect) throws DbException {
		// Only the factory's remote service is kept; the config map and dialect are not read. The
		// service may be null, and that is checked only when remote mode is used.
		remoteIdService = entityFactory.getRemoteIdService();
	}

	@Override
	public Serializable generate(EntityOperation<?, ?> entityOperation, GenericEntity<?> entity) throws DbException {

		// The generator type is compared case-sensitively, so any other value, including null,
		// uses the local worker.
		if ("remote".equals(entityOperation.getGeneratorType())) {
			if (remoteIdService == null) {
				throw new IdentifierGenerationException("remoteIdService can not be empty when in REMOTE id service mode!");
			}

			Result result = remoteIdService.getSnowflakeId(entityOperation.getPkColumnValue());
			if (Status.SUCCESS.equals(result.getStatus())) {
				return result.getId();
			} else {
				throw new IdentifierGenerationException(
						"Get Id for " + entityOperation.getPkColumnValue() + " error when calling remote service!");
			}
		}

		return SnowFlakeIdWorker.getId();
	}

	@Override
	public Serializable[] generate(EntityOperation<?, ?> entityOperation, List<GenericEntity<?>> entities)
			throws DbException {
		// A null or empty list returns null rather than an empty array.
		if (entities == null || entities.size() == 0) {
			return null;
		}

		if ("remote".equals(entityOperation.getGeneratorType())) {
			if (remoteIdService == null) {
				throw new IdentifierGenerationException("remoteIdService can not be empty when in REMOTE id service mode!");
			}

			// The service is asked for entities.size() ids in one call. The returned array's
			// length sets the result length.
			Results result = remoteIdService.getSnowflakeIds(entityOperation.getPkColumnValue(), entities.size());
			if (Status.SUCCESS.equals(result.getStatus())) {
				long[] resultLong = result.getIds();
				Serializable[] resultSer = new Serializable[resultLong.length];
				for (int i = 0; i < resultSer.length; i++) {
					// Each primitive long is autoboxed to a Long so that it fits the Serializable
					// array.
					resultSer[i] = resultLong[i];
				}
				return resultSer;
			} else {
				throw new IdentifierGenerationException(
						"Get Id for " + entityOperation.getPkColumnValue() + " error when calling remote service!");
			}
		}

		// In local mode one worker id is drawn per entity. If the worker ever yields null, the
		// whole batch returns null.
		Serializable[] result = new Serializable[entities.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = SnowFlakeIdWorker.getId();
			if (result[i] == null) {
				return null;
			}
		}
		return result;
	}
}
