package cn.zalraria.jpaplus.dialect;

/**
 * The Class OracleDialect.
 *
 */
public class OracleDialect extends Dialect {

	@Override
	public String getDialectType() {
		return "oracle";
	}

	/**
	 * Oracle 12c+分页: " OFFSET m ROWS FETCH NEXT n ROWS ONLY", offset为null或不大于0时为0
	 */
	@Override
	protected String getLimitClause(CharSequence sql, Long offset, int limit) {
		return " OFFSET " + (offset != null && offset > 0 ? offset : 0) + " ROWS FETCH NEXT " + limit + " ROWS ONLY";
	}

	@Override
	protected String getPagerLimitClause(String where, Long offset, int limit) {
		return getLimitClause(where, offset, limit);
	}

}
