/*
 * Base for criteria that passes property-to-column translation on to the entity operation.
 */
package cn.zalraria.jpaplus.criterion;

import cn.zalraria.jpaplus.EntityOperation;

/**
 * 查询表达式的基类, 把属性名换成列名
 */
public abstract class AbstractExpression {

	protected String getColumnName(EntityOperation<?, ?> entityOperation, String propertyName) {
		return entityOperation.getColumnName(propertyName);
	}
}
