/*
 * Reads the column at index i as a Timestamp; the factory picks it for Timestamp under
 * OracleDialect.
 */
package cn.zalraria.jpaplus.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Oracle的时间戳ResultSetExtractor
 *
 */
public class OracleTimeStampResultSetExtractor implements ResultSetExtractor {

	@Override
	public Timestamp getObject(ResultSet rs, int i) throws SQLException {
		return rs.getTimestamp(i);
	}

}
