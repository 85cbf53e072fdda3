/*
 * Checks that asking ConfigCode for SQL under an unknown id throws a DbException whose message
 * names that id.
 */
package cn.zalraria.jpaplus.sql;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.zalraria.jpaplus.exception.DbException;

import org.junit.jupiter.api.Test;

/**
 * 按id取SQL: 未知的id在异常里给出id.
 */
class ConfigCodeTest {

	private final ConfigCode configCode = ConfigCode.getInstance();

	@Test
	void unknownIdNamesTheId() {
		// The id is chosen not to exist, so getCode has to throw for the test to pass.
		DbException e = assertThrows(DbException.class, () -> configCode.getCode("jdbcPerson.noSuchId"));
		assertTrue(e.getMessage().contains("jdbcPerson.noSuchId"), e.getMessage());
	}
}
