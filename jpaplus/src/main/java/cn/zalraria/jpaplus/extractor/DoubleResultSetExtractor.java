/*
 * Reads column i as a Double; getDouble gives 0 for SQL NULL, so wasNull() turns that into null.
 */
package cn.zalraria.jpaplus.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The Class DoubleResultSetExtractor.
 *
 */
public class DoubleResultSetExtractor implements ResultSetExtractor {
	
	@Override
	public Double getObject(ResultSet rs, int i) throws SQLException {
		Double result = rs.getDouble(i);
		return rs.wasNull() ? null : result;
	}
}
