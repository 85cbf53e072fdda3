/*
 * Reports "mssql" as the dialect type; SQL generation comes from AbstractMssqlDialect.
 */
package cn.zalraria.jpaplus.dialect;

/**
 * The Class Mssql2012Dialect.
 *
 */
public class Mssql2012Dialect extends AbstractMssqlDialect {

	@Override
	public String getDialectType() {
		return "mssql";
	}

}
