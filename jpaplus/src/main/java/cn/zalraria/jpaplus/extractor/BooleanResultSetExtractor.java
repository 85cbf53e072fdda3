/*
 * Reads column i as a Boolean; an SQL NULL, detected through wasNull(), maps to false rather than
 * null.
 */
package cn.zalraria.jpaplus.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The Class BooleanResultSetExtractor.
 *
 */
public class BooleanResultSetExtractor implements ResultSetExtractor {
	
	@Override
	public Boolean getObject(ResultSet rs, int i) throws SQLException {
		Boolean result = rs.getBoolean(i);
		return rs.wasNull() ? false : result;
	}
}
