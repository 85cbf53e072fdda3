/*
 * Adapts the base dialect to PostgreSQL: type "postgre", sequence support, " cascade" after the
 * table name in DROP TABLE, and "limit n offset m" paging.
 */
package cn.zalraria.jpaplus.dialect;

/**
 * The Class PostgreDialect.
 *
 */
public class PostgreDialect extends Dialect {

	@Override
	public String getDialectType() {
		return "postgre";
	}
	
	@Override
	public boolean supportsSequences() {
		return true;
	}
	
	@Override
	public String getCascadeConstraintsString() {
		return " cascade";
	}
	
	/**
	 * PostgreSQL分页: " limit n offset m", offset为null或不大于0时只写" limit n"
	 */
	@Override
	protected String getLimitClause(CharSequence sql, Long offset, int limit) {
		// E.g. offset 20, limit 10 gives " limit 10 offset 20"; a null or 0 offset gives " limit
		// 10".
		return " limit " + limit + (offset != null && offset > 0 ? " offset " + offset : "");
	}
	
	@Override
	protected String getPagerLimitClause(String where, Long offset, int limit) {
		return getLimitClause(where, offset, limit);
	}
	
}
