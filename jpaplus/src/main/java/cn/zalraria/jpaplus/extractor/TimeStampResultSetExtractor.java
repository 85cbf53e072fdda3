/*
 * Reads column i as java.sql.Timestamp through getTimestamp; an SQL NULL yields null, so no
 * wasNull() check is needed.
 */
package cn.zalraria.jpaplus.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * The Class TimeStampResultSetExtractor.
 *
 */
public class TimeStampResultSetExtractor implements ResultSetExtractor {

	@Override
	public Timestamp getObject(ResultSet rs, int i) throws SQLException {
		return rs.getTimestamp(i);
	}

}
