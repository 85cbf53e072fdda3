/*
 * Reports "mssql" as the dialect type; the one-argument constructor passes the all-columns clause
 * to AbstractMssqlDialect.
 */
package cn.zalraria.jpaplus.dialect;

public class MssqlDialect extends AbstractMssqlDialect {
	
	public MssqlDialect() {
	}
	
	@Override
	public String getDialectType(){
		return "mssql";
	}
	
	/**
     * 构造方法
     *
     * @param allColumnsClause
     */
	public MssqlDialect(String allColumnsClause) {
		super(allColumnsClause);
	}
	
}
