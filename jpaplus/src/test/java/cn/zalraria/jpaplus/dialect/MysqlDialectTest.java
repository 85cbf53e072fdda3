/*
 * Runs on MariaDB with no dialect bean, so start leaves the base Dialect in place.
 */
package cn.zalraria.jpaplus.dialect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.zalraria.jpaplus.TestDatabases;

/**
 * The default Dialect (MySQL forms) against MariaDB.
 */
class MysqlDialectTest extends DialectDbTestSupport {

	@BeforeAll
	static void setUp() {
		start(TestDatabases::mariadb);
	}

	@Test
	void sqlTextAndMaxRecord() {
		StringBuilder sb = new StringBuilder();
		dialect.getLimitString(sb, "SELECT * FROM [SLS_ORDER, ORDER_ID, WHERE X=1] o", 20L, 10);
		assertEquals("SELECT * FROM (SELECT b.* FROM (SELECT ORDER_ID FROM SLS_ORDER WHERE X=1 LIMIT 20, 10) a LEFT JOIN SLS_ORDER b ON a.ORDER_ID = b.ORDER_ID) o", sb.toString());
		assertEquals(" limit 20, 10", dialect.getQBCLimitString(20, 10));
		// With offset 0, only the count is written.
		assertEquals(" limit 10", dialect.getQBCLimitString(0, 10));
		sb.setLength(0);
		dialect.getLimitString(sb, 20, 10);
		dialect.getLimitString(sb, 5);
		// Both forms append to sb.
		assertEquals(" limit 20, 10 limit 5", sb.toString());
		// Parameter 5 leaves ids 6 to 25 inside the marker subquery, and offset 2, count 3 gives
		// 8, 9, 10.
		assertEquals(Arrays.asList(8L, 9L, 10L), dao.queryLimit("select id from [dialect_item, id, WHERE id > ? ORDER BY id] o order by id", Long.class, 2L, 3, 5L));

		// The cap lives on the shared dialect bean, so finally resets it to null. Only 2 of the 10
		// requested rows come back.
		dialect.setMaxRecord(2);
		try {
			assertEquals(2, dao.queryLimit("select id from dialect_item order by id", Long.class, 4L, 10).size());
		} finally {
			dialect.setMaxRecord(null);
		}
	}
}
