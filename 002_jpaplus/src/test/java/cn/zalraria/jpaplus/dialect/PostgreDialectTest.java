package cn.zalraria.jpaplus.dialect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.zalraria.jpaplus.TestDatabases;

/**
 * PostgreDialect against PostgreSQL: " limit n offset m".
 */
class PostgreDialectTest extends DialectDbTestSupport {

	@BeforeAll
	static void setUp() {
		start(TestDatabases::postgres, PostgreDialect.class);
	}

	@Test
	void sqlText() {
		StringBuilder sb = new StringBuilder();
		dialect.getLimitString(sb, "SELECT * FROM [SLS_ORDER, ORDER_ID, WHERE X=1] o", 20L, 10);
		assertEquals("SELECT * FROM (SELECT b.* FROM (SELECT ORDER_ID FROM SLS_ORDER WHERE X=1 limit 10 offset 20) a LEFT JOIN SLS_ORDER b ON a.ORDER_ID = b.ORDER_ID) o", sb.toString());
		assertEquals(" limit 10 offset 20", dialect.getQBCLimitString(20, 10));
		sb.setLength(0);
		dialect.getLimitString(sb, 20, 10);
		dialect.getLimitString(sb, 5);
		assertEquals(" limit 10 offset 20 limit 5", sb.toString());
		assertEquals("drop table if exists T cascade", dialect.getDropTableString("T"));
	}
}
