package cn.zalraria.jpaplus.id;

import cn.zalraria.jpaplus.EntityFactory;
import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.exception.DbException;

import java.util.Map;

/** configure the id generator **/
public interface Configurable {

	/**
	 * Configure this instance, given the value of parameters
	 */
	public void configure(EntityFactory entityFactory, Map<String, Object> params, Dialect d) throws DbException;

}
