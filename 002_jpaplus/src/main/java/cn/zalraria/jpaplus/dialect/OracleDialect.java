package cn.zalraria.jpaplus.dialect;

/**
 * The Class OracleDialect.
 *
 */
public class OracleDialect extends Dialect {

}
