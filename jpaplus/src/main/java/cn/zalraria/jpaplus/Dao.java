/*
 * An empty marker interface that ties an entity type to a Serializable ID type.
 */
package cn.zalraria.jpaplus;

import java.io.Serializable;

public interface Dao<T, ID extends Serializable> {}
