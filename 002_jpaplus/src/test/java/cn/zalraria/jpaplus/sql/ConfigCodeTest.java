package cn.zalraria.jpaplus.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.zalraria.jpaplus.SQLOperation;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.support.QueryMap;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * 按id取SQL: 读 classpath 中的 configcode.properties, 再按参数展开模板.
 */
class ConfigCodeTest {

	private final ConfigCode configCode = ConfigCode.getInstance();

	@Test
	void getCodeByIdAndWithParameters() {
		assertEquals("select id, name, age from jdbc_job_person where name = ?", configCode.getCode("jdbcPerson.byName"));

		// QueryMap 忽略空字符串, 所以 ids 和 orderBy 之外的条件都不出现
		QueryMap map = new QueryMap().put("minAge", "").in("ids", Arrays.asList(2L, 4L)).put("orderBy", "order by id desc");
		SQLOperation op = configCode.getCodeParameter("jdbcPerson.page", map);
		assertEquals("select id, name, age from jdbc_job_person where 1 = 1  and id in (?,?) order by id desc", op.getSql());
		assertArrayEquals(new Object[] { 2L, 4L }, op.getParams());
		assertEquals("select count(*) from jdbc_job_person where 1 = 1  and id in (?,?)", configCode.getCode("jdbcPerson.pageCount", map));
	}

	@Test
	void unknownIdNamesTheId() {
		DbException e = assertThrows(DbException.class, () -> configCode.getCode("jdbcPerson.noSuchId"));
		assertTrue(e.getMessage().contains("jdbcPerson.noSuchId"), e.getMessage());
	}
}
