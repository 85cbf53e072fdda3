/*
 * Holds one dao_person_role row: the two-part PersonRoleId key, plus grantedBy as the one non-key
 * column that compositeId updates.
 */
package cn.zalraria.jpaplus.dao;

import cn.zalraria.jpaplus.persistence.Id;
import cn.zalraria.jpaplus.persistence.Table;
import cn.zalraria.jpaplus.support.GenericEntity;
import lombok.Data;

/**
 * Test entity with an @Embeddable composite id.
 */
@Data
@Table(name = "dao_person_role")
public class PersonRole implements GenericEntity<PersonRoleId> {

	@Id
	private PersonRoleId id;

	private String grantedBy;
}
