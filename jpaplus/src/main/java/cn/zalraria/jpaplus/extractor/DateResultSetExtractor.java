/*
 * Reads column i through getTimestamp and returns it as a java.util.Date; an SQL NULL yields null.
 */
package cn.zalraria.jpaplus.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 时间日期
 *
 */
public class DateResultSetExtractor implements ResultSetExtractor {
	
	@Override
	public java.util.Date getObject(ResultSet rs, int i) throws SQLException {
		return rs.getTimestamp(i);
	}
}
