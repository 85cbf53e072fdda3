package cn.zalraria.jpaplus.id;

import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.exception.DbException;

/**
 * A generator whose values are unique only in the context of a given table,
 * and a given column relative to that table
 */

public interface PersistentIdentifierGenerator extends IdentifierGenerator {

	// Property entry:
	public static final String SCHEMA = "schema";

	/**
	 * The key string is "target_table", not "table", so configuration maps must use this exact
	 * name.
	 */
	public static final String TABLE = "target_table";

	public static final String CATALOG = "catalog";

	public static final String PK_COLUMN_NAME = "pkColumnName";

	public static final String VALUE_COLUMN_NAME = "valueColumnName";

	/**
	 * SnowFlakeGenerator passes the operation's pk column value to the remote service as the key
	 * being requested.
	 */
	public static final String PK_COLUMN_VALUE = "pkColumnValue";

	public static final String INITIAL_VALUE = "initialValue";

	public static final String ALLOCATION_SIZE = "allocationSize";

	/**
	 * SnowFlakeGenerator uses the remote service only when the operation's generator type equals
	 * "remote".
	 */
	public static final String GENERATOR_TYPE = "generatorType";

	/**
	 * The sql required to create the underlying database objects.
	 */
	public String[] sqlCreateStrings(Dialect dialect) throws DbException;

	/**
	 * The sql required to remove the underlying database objects.
	 */
	public String[] sqlDropStrings(Dialect dialect) throws DbException;

	/**
	 * Get the generator identity
	 */
	public Object generatorKey();
}
