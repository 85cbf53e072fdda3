/*
 * A query condition renders a SQL fragment for an entity and supplies its bound parameters in the
 * same order as its placeholders.
 */
package cn.zalraria.jpaplus.criterion;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.exception.DbException;

import java.io.Serializable;

public interface Criterion extends Serializable {
	
	public String toSqlString(EntityOperation<?,?> entityOperation) throws DbException;
	
	public Object[] getParameter(EntityOperation<?,?> entityOperation);

}
