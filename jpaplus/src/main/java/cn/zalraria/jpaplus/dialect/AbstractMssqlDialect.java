package cn.zalraria.jpaplus.dialect;

import java.util.regex.Pattern;

/**
 * SQL Server方言的基类.
 *
 */
public abstract class AbstractMssqlDialect extends Dialect {

	/** 默认的排序语句. */
	protected static final String MSSQL_DEFAULT_SORT_CLAUSE = " ORDER BY 1 ASC";

	/** OFFSET ... FETCH 需要ORDER BY, 用于判断语句中是否已有排序 */
	private static final Pattern ORDER_BY = Pattern.compile("\\border\\s+by\\b", Pattern.CASE_INSENSITIVE);

	public AbstractMssqlDialect() {
	}

	/**
	 * 构造方法
	 *
	 * @param allColumnsClause
	 */
	public AbstractMssqlDialect(String allColumnsClause) {
		super(allColumnsClause);
	}

	/**
	 * SQL Server 2012+分页: " OFFSET m ROWS FETCH NEXT n ROWS ONLY".
	 * 语句中没有ORDER BY时先补上MSSQL_DEFAULT_SORT_CLAUSE; sql为null(QBC)时由调用方保证已有ORDER BY.
	 */
	@Override
	protected String getLimitClause(CharSequence sql, Long offset, int limit) {
		// Any "order by" in the text counts, also one inside a subquery.
		String sort = sql != null && !ORDER_BY.matcher(sql).find() ? MSSQL_DEFAULT_SORT_CLAUSE : "";
		return sort + " OFFSET " + (offset != null && offset > 0 ? offset : 0) + " ROWS FETCH NEXT " + limit + " ROWS ONLY";
	}

	@Override
	protected String getPagerLimitClause(String where, Long offset, int limit) {
		return getLimitClause(where, offset, limit);
	}

}
