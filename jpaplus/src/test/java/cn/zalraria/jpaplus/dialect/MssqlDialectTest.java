/*
 * Checks, without a database, that both SQL Server dialect classes write the same paging text.
 * Each pass uses a fresh instance, so the setMaxRecord(8) near the end of the loop affects only
 * that pass.
 */
package cn.zalraria.jpaplus.dialect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * SQL Server 2012+ forms, checked as SQL text: " OFFSET m ROWS FETCH NEXT n ROWS ONLY" after an ORDER BY.
 */
class MssqlDialectTest {

	@Test
	void limitForms() {
		for (Dialect dialect : new Dialect[] { new MssqlDialect(), new Mssql2012Dialect() }) {
			StringBuilder sb = new StringBuilder();
			// The query has no ORDER BY, so ORDER BY 1 ASC is added before OFFSET.
			dialect.getLimitString(sb, "SELECT * FROM T", 20L, 10);
			assertEquals("SELECT * FROM T ORDER BY 1 ASC OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY", sb.toString());
			sb.setLength(0);
			// A null offset is written as OFFSET 0, and an existing order by is kept as written.
			dialect.getLimitString(sb, "SELECT * FROM T order by NAME", null, 10);
			assertEquals("SELECT * FROM T order by NAME OFFSET 0 ROWS FETCH NEXT 10 ROWS ONLY", sb.toString());
			sb.setLength(0);
			dialect.getLimitString(sb, "SELECT * FROM [SLS_ORDER, ORDER_ID, WHERE X=1] o", 20L, 10);
			assertEquals("SELECT * FROM (SELECT b.* FROM (SELECT ORDER_ID FROM SLS_ORDER WHERE X=1 ORDER BY 1 ASC OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY)"
					+ " a LEFT JOIN SLS_ORDER b ON a.ORDER_ID = b.ORDER_ID) o", sb.toString());
			sb.setLength(0);
			sb.append("SELECT * FROM T");
			// The count-only form appends to whatever sb already holds.
			dialect.getLimitString(sb, 5);
			assertEquals("SELECT * FROM T ORDER BY 1 ASC OFFSET 0 ROWS FETCH NEXT 5 ROWS ONLY", sb.toString());
			// A cap of 8 wins over the requested 10 in both forms that follow.
			dialect.setMaxRecord(8);
			sb.setLength(0);
			sb.append("SELECT * FROM T ORDER BY ID");
			dialect.getLimitString(sb, 20, 10);
			assertEquals("SELECT * FROM T ORDER BY ID OFFSET 20 ROWS FETCH NEXT 8 ROWS ONLY", sb.toString());
			assertEquals(" OFFSET 20 ROWS FETCH NEXT 8 ROWS ONLY", dialect.getQBCLimitString(20, 10));
			assertEquals("mssql", dialect.getDialectType());
		}
	}
}
