/*
 * Maps every row of a result set onto a new instance of a flat entity class. Each column label is
 * matched to a property mapping, first by property name and then by lower-case column name.
 * Matching values are written through the shared typed read in the base class, and unmatched
 * columns are ignored.
 */
package cn.zalraria.jpaplus.extractor.pojo;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.PropertyMapping;
import cn.zalraria.jpaplus.exception.MappingException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.util.Assert;

public class ListPojoResultSetExtractor<T> extends AbstractResultSetExtractor implements ResultSetExtractor<List<T>> {

	private final Class<T> entityClass;

	/**
	 * Keyed by property name and matched against the exact column label.
	 */
	final Map<String, PropertyMapping> mappings;

	/**
	 * Keyed by lower-case column name and used as the fallback lookup.
	 */
	final Map<String, PropertyMapping> columnsMappings;
	
	/**
	 * Always 0 in this class, so the result list starts at the default ArrayList capacity.
	 */
	private final int rowsExpected;

	public ListPojoResultSetExtractor(EntityOperation entityOperation) {
		Assert.notNull(entityOperation, "entityOperation is required");
		this.entityClass = entityOperation.getEntityClass();
		this.mappings = entityOperation.getMappings();
		this.columnsMappings = entityOperation.getColumnsMappings();
		this.rowsExpected = 0;
	}

	@Override
	public List<T> extractData(ResultSet rs) throws SQLException, DataAccessException {
		List<T> results = (this.rowsExpected > 0 ? new ArrayList<T>(this.rowsExpected) : new ArrayList<T>());
		// An empty result set yields an empty list, and its metadata is never read.
		if (!rs.next()) {
			return results;
		}
		int rowNum = 0;
		ResultSetMetaData meta = rs.getMetaData();
		int columns = meta.getColumnCount();
		String[] labelNames = new String[columns];
		int[] types = new int[columns];
		// Labels and type codes are fetched once here and shared by every mapRow call.
		buildLabelNamesAndTypes(meta, columns, labelNames, types);
		do {
			results.add(mapRow(columns, labelNames, types, rs, rowNum++));
		} while (rs.next());
		return results;
	}
	
	private T mapRow(int columns, String[] labelNames, int[] types, ResultSet rs, int index) {
		PropertyMapping pm = null;
		String labelName = null;
		try {
			// A new instance is made for each row through the no-arg constructor.
			T t = entityClass.newInstance();
			for (int i = 0; i < columns; i++) {
				labelName = labelNames[i];
				pm = mappings.get(labelName);
				if (pm == null) {
					pm = columnsMappings.get(labelName.toLowerCase());
				}
				if (pm == null) {
					// columns without a mapped property are skipped
					continue;
				}
				setProperties(t, rs, i, pm, types);
			}
			return t;
		} catch (Exception e) {
			// The message uses the fully qualified class name together with the label and mapping
			// of the column that was being read.
			String errMsg = new StringBuilder().append("Mapping error! tableName = ")
					.append(entityClass == null ? "''" : entityClass.getName()).append(", labelName = ")
					.append(labelName).append(", columnName = ").append(pm == null ? "''" : pm.getColumnName())
					.append(", returnType = ").append(pm == null ? "''" : pm.getReturnType()).toString();
			throw new MappingException(errMsg, e);
		}
	}

}
