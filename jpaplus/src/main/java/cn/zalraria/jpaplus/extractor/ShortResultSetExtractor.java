/*
 * Reads column i as a Short; getShort gives 0 for SQL NULL, so wasNull() turns that into null.
 */
package cn.zalraria.jpaplus.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The Class ShortResultSetExtractor.
 *
 */
public class ShortResultSetExtractor implements ResultSetExtractor {
	
	@Override
	public Short getObject(ResultSet rs, int i) throws SQLException {
		Short result = rs.getShort(i);
		return rs.wasNull() ? null : result;
	}
}
