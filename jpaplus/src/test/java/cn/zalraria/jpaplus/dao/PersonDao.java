/*
 * Gives Person, keyed by Long, the GenericDaoImpl operations with nothing added.
 */
package cn.zalraria.jpaplus.dao;

import cn.zalraria.jpaplus.impl.GenericDaoImpl;

public class PersonDao extends GenericDaoImpl<Person, Long> {
}
