/*
 * Reads each result-set column's JDBC type code and value and writes the value onto a target
 * object through its PropertyMapping. Column labels and type codes are read once into parallel
 * arrays, and the per-row calls then index those arrays. Any failure while reading or setting a
 * value is rethrown as a DbException.
 */
package cn.zalraria.jpaplus.extractor.pojo;

import cn.zalraria.jpaplus.PropertyMapping;
import cn.zalraria.jpaplus.Utils;
import cn.zalraria.jpaplus.exception.DbException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class AbstractResultSetExtractor {


	/**
	 * Array slot i-1 holds metadata column i, because JDBC columns start at 1. The loop is bounded
	 * by labelNames.length, so callers must size both arrays to the column count.
	 */
	protected void buildLabelNamesAndTypes(ResultSetMetaData meta, int columns, String[] labelNames, int[] types)
			throws SQLException {
		for (int i = 1; i <= labelNames.length; i++) {
			labelNames[i - 1] = meta.getColumnLabel(i);
			types[i - 1] = meta.getColumnType(i);
		}
	}
	
	/**
	 * If handleProperties fails, value is still null and the message names only the expected type.
	 * If pm.set fails, the message also names the class of the value that was read.
	 */
	protected void setProperties(Object t, ResultSet rs, int i, PropertyMapping pm, int[] types) throws DbException {
		Object value = null;
		try {
			value = handleProperties(rs, i, pm, types);
			pm.set(t, value);
		} catch (Exception e) {
			StringBuilder desc = new StringBuilder(64);
			desc.append("Expected returnType = ").append(pm.getReturnType());
			if (value != null) {
				desc.append(", Actual type =").append(value.getClass().getName());
			}
			throw new DbException(desc.toString(), e);
		}
	}
	
	protected Object handleProperties(ResultSet rs, int i, PropertyMapping pm, int[] types) throws Exception {
		Object value = null;
		int type = types[i];
		// Types.BLOB is 2004, so common codes such as VARCHAR (12) or INTEGER (4), and negative
		// codes such as NVARCHAR (-9), go straight to the mapping. CLOB (2005) and NCLOB (2011)
		// are read through Utils.handleClob, and codes above BLOB other than those two also go to
		// the mapping.
		if (type < Types.BLOB) {
			value = pm.extractResult(rs, i + 1);
		} else if (type == Types.CLOB || type == Types.NCLOB) {
			value = Utils.handleClob(rs.getClob(i + 1));
		} else if (type == Types.BLOB) {
			value = Utils.handleBlob(rs.getBlob(i + 1));
		} else {
			value = pm.extractResult(rs, i + 1);
		}
		return value;
	}
	
}
