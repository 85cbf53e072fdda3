/*
 * Reads column i through getObject, leaving the Java type to the JDBC driver's default mapping.
 */
package cn.zalraria.jpaplus.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * object类型
 *
 */
public class ObjectResultSetExtractor implements ResultSetExtractor {
	
	@Override
	public Object getObject(ResultSet rs, int i) throws SQLException {
		return rs.getObject(i);
	}
}
