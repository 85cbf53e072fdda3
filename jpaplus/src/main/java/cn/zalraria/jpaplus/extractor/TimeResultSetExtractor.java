/*
 * Reads column i as java.sql.Time through getTime; an SQL NULL yields null, so no wasNull() check
 * is needed.
 */
package cn.zalraria.jpaplus.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;

/**
 * The Class TimeResultSetExtractor.
 *
 */
public class TimeResultSetExtractor implements ResultSetExtractor {
	
	@Override
	public Time getObject(ResultSet rs, int i) throws SQLException {
		return rs.getTime(i);
	}
}
