/*
 * Gives PersonRole, keyed by PersonRoleId, the GenericDaoImpl operations with nothing added.
 */
package cn.zalraria.jpaplus.dao;

import cn.zalraria.jpaplus.impl.GenericDaoImpl;

public class PersonRoleDao extends GenericDaoImpl<PersonRole, PersonRoleId> {
}
