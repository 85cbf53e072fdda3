package cn.zalraria.jpaplus.dialect;

/**
 * The Class Mssql2012Dialect.
 *
 */
public class Mssql2012Dialect extends AbstractMssqlDialect {
	
	/** 默认的排序语句. */
	private static final String MSSQL_DEFAULT_SORT_CLAUSE = " ORDER BY 1 ASC";

	/**
	 * Returns "mssql", the same as MssqlDialect, so callers cannot tell them apart by type.
	 */
	@Override
	public String getDialectType() {
		return "mssql";
	}

}
