package cn.zalraria.jpaplus.dialect;

/**
 * SQL Server方言的基类.
 *
 */
public abstract class AbstractMssqlDialect extends Dialect {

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

}
