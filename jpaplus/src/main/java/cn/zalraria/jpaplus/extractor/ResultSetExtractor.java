/*
 * Contract for reading one column, by 1-based index, from the current row.
 */
package cn.zalraria.jpaplus.extractor;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetExtractor {
	public Object getObject(ResultSet rs, int i) throws SQLException;
}
