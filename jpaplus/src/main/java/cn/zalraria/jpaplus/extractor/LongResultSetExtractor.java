/*
 * Reads column i as a Long; getLong gives 0 for SQL NULL, so wasNull() turns that into null.
 */
package cn.zalraria.jpaplus.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The Class LongResultSetExtractor.
 *
 */
public class LongResultSetExtractor implements ResultSetExtractor {
	
	@Override
	public Long getObject(ResultSet rs, int i) throws SQLException {
		Long result = rs.getLong(i);
		return rs.wasNull() ? null : result;
	}
}
