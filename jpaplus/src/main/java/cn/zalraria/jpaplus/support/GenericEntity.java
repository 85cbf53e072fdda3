package cn.zalraria.jpaplus.support;

import java.io.Serializable;

/**
 * 泛型实体,适用于通常的无复合主键的实体.
 * 
 * @param <ID>
 *            the generic type
 */
public interface GenericEntity<ID extends Serializable> extends Serializable {

	/**
	 * 获取主键,主键默认是由实体进行负责, 无论是数据库存储自动生成还是程序层.
	 * 
	 * @return the id
	 */
	public ID getId();

	/**
	 * 设置主键.
	 * 
	 * @param id
	 *            the new id
	 */
	public void setId(ID id);
}
