/*
 * Maps each field to a dao_person column, and of() builds the rows GenericDaoTest uses, always
 * with createdBy set to tester.
 */
package cn.zalraria.jpaplus.dao;

import cn.zalraria.jpaplus.persistence.Column;
import cn.zalraria.jpaplus.persistence.Entity;
import cn.zalraria.jpaplus.persistence.GeneratedValue;
import cn.zalraria.jpaplus.persistence.GenerationType;
import cn.zalraria.jpaplus.persistence.Id;
import cn.zalraria.jpaplus.persistence.Table;
import cn.zalraria.jpaplus.persistence.Transient;
import cn.zalraria.jpaplus.support.GenericEntity;
import lombok.Data;

/**
 * Test entity: an auto-increment id, @Column rules, an enum, a CLOB and a BLOB, and a transient field.
 */
@Data
@Entity
@Table(name = "dao_person", cachable = true)
public class Person implements GenericEntity<Long> {

	public enum Level { LOW, HIGH }

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	@Column(name = "user_name", maxLength = 10, test = "[a-zA-Z]+")
	private String userName;

	/**
	 * crud saves cat with no age and reads back 18.
	 */
	@Column(defaultValue = "18")
	private Integer age;

	/**
	 * crud changes createdBy before an update and still reads tester afterwards.
	 */
	@Column(updatable = false)
	private String createdBy;

	private Level level;

	private String note;

	private byte[] photo;

	/**
	 * crud sets it before save and reads back null.
	 */
	@Transient
	private String shown;

	static Person of(String userName, Integer age) {
		Person person = new Person();
		person.setUserName(userName);
		person.setAge(age);
		person.setCreatedBy("tester");
		return person;
	}
}
