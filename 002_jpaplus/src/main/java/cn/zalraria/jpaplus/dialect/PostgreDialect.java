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
	
	/**
	 * Gives "drop table if exists T cascade" through getDropTableString.
	 */
	@Override
	public String getCascadeConstraintsString() {
		return " cascade";
	}
	
}
