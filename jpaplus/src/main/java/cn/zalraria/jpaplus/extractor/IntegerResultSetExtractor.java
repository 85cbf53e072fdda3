/*
 * Reads column i as an Integer; getInt gives 0 for SQL NULL, so wasNull() turns that into null.
 */
package cn.zalraria.jpaplus.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The Class IntegerResultSetExtractor.
 *
 */
public class IntegerResultSetExtractor implements ResultSetExtractor {
	
	@Override
	public Integer getObject(ResultSet rs, int i) throws SQLException {
		Integer result = rs.getInt(i);
		return rs.wasNull() ? null : result;
	}
}
