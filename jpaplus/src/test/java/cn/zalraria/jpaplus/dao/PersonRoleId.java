/*
 * Pairs personId with roleCode as one key. The all-args constructor builds ids in tests, and the
 * no-args one leaves both fields null.
 */
package cn.zalraria.jpaplus.dao;

import cn.zalraria.jpaplus.persistence.Embeddable;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * Composite id of PersonRole.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Embeddable
public class PersonRoleId implements Serializable {

	private Long personId;

	private String roleCode;
}
