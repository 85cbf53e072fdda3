/*
 * Generic entity stub: getId always returns null and setId ignores its argument.
 */
package cn.zalraria.jpaplus.support;

import java.io.Serializable;

public class EntityWrapper<ID extends Serializable> implements GenericEntity<ID> {

	
	@Override
	public ID getId() {
		return null;
	}

	@Override
	public void setId(ID id) {

	}

}
