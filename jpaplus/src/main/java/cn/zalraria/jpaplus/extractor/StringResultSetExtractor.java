/*
 * Reads column i as a String; getString itself returns null for an SQL NULL.
 */
package cn.zalraria.jpaplus.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 字符串格式
 *
 */
public class StringResultSetExtractor implements ResultSetExtractor {

	@Override
	public String getObject(ResultSet rs, int i) throws SQLException {
		return rs.getString(i);
	}

}
