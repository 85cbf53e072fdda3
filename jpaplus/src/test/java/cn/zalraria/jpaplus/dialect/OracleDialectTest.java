/*
 * Checks, without a database, OracleDialect's paging text and the timestamp extractor chosen for
 * it. Unlike the SQL Server forms, no ORDER BY is added when the query has none.
 */
package cn.zalraria.jpaplus.dialect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import cn.zalraria.jpaplus.extractor.factory.ResultSetExtractorFactory;

/**
 * Oracle 12c+ forms, checked as SQL text, and the Oracle timestamp extractor.
 */
class OracleDialectTest {

	@Test
	void limitFormsAndTimestamp() throws Exception {
		OracleDialect dialect = new OracleDialect();
		assertEquals("oracle", dialect.getDialectType());
		StringBuilder sb = new StringBuilder();
		dialect.getLimitString(sb, "SELECT * FROM T", 20L, 10);
		assertEquals("SELECT * FROM T OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY", sb.toString());
		sb.setLength(0);
		dialect.getLimitString(sb, "SELECT * FROM [SLS_ORDER, ORDER_ID, WHERE X=1] o", 20L, 10);
		assertEquals("SELECT * FROM (SELECT b.* FROM (SELECT ORDER_ID FROM SLS_ORDER WHERE X=1 OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY)"
				+ " a LEFT JOIN SLS_ORDER b ON a.ORDER_ID = b.ORDER_ID) o", sb.toString());
		sb.setLength(0);
		dialect.getLimitString(sb, 5);
		// The count-only form starts at offset 0.
		assertEquals(" OFFSET 0 ROWS FETCH NEXT 5 ROWS ONLY", sb.toString());
		dialect.setMaxRecord(8);
		// The cap of 8 set just before replaces the requested 10.
		assertEquals(" OFFSET 20 ROWS FETCH NEXT 8 ROWS ONLY", dialect.getQBCLimitString(20, 10));

		Timestamp ts = Timestamp.valueOf("2020-01-02 03:04:05.123");
		// A JDK dynamic proxy implements ResultSet. Only getTimestamp with index 1 yields ts, so
		// equality shows the extractor reads column 1 through getTimestamp.
		ResultSet rs = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ResultSet.class },
				(proxy, method, args) -> "getTimestamp".equals(method.getName()) && Integer.valueOf(1).equals(args[0]) ? ts : null);
		assertEquals(ts, ResultSetExtractorFactory.getInstance().getResultSetExtractor(dialect, Timestamp.class).getObject(rs, 1));
	}
}
