/*
 * Reads column i as a BigDecimal, checking wasNull() so that an SQL NULL yields null.
 */
package cn.zalraria.jpaplus.extractor;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 大数对象
 *
 */
public class BigDecimalResultSetExtractor implements ResultSetExtractor {
	
	@Override
	public BigDecimal getObject(ResultSet rs, int i) throws SQLException {
		BigDecimal result = rs.getBigDecimal(i);
		return rs.wasNull() ? null : result;
	}
}
