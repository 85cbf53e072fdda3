/*
 * Reads column i as a Float; getFloat gives 0 for SQL NULL, so wasNull() turns that into null.
 */
package cn.zalraria.jpaplus.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The Class FloatResultSetExtractor.
 *
 */
public class FloatResultSetExtractor implements ResultSetExtractor {
	
	@Override
	public Float getObject(ResultSet rs, int i) throws SQLException {
		Float result = rs.getFloat(i);
		return rs.wasNull() ? null : result;
	}
}
