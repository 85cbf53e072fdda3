/*
 * Turns every row of a result set into a new entity whose identifier is a separate id-class
 * object. Columns that match an id property or id column fill that id object, and all other
 * columns fill the entity. The finished id object is then set on the entity's main id property.
 * Column labels and types are read from the metadata once per result set and reused for each row.
 */
package cn.zalraria.jpaplus.extractor.pojo;

import cn.zalraria.jpaplus.EntityOperation;
import cn.zalraria.jpaplus.IdOperation;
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

public class ListCompositePojoResultSetExtractor<T> extends AbstractResultSetExtractor implements ResultSetExtractor<List<T>> {

	private final Class<T> entityClass;

	private final Class<?> idClass;

	/**
	 * Entity property mappings keyed by property name; they are looked up by the exact label.
	 */
	final Map<String, PropertyMapping> mappings;

	/**
	 * Entity mappings keyed by lower-case column name; used when the label is not a property name.
	 */
	final Map<String, PropertyMapping> columnsMappings;

	final IdOperation<?> idOperation;

	/**
	 * Read pairwise with idProperties by the same index, so it must be at least as long as that
	 * array.
	 */
	final String[] idColumns;

	final String[] idProperties;

	private final int rowsExpected;

	public ListCompositePojoResultSetExtractor(EntityOperation entityOperation, int rowsExpected) {
		Assert.notNull(entityOperation, "entityOperation is required");
		this.entityClass = entityOperation.getEntityClass();
		this.idClass = entityOperation.getIdClass();
		this.mappings = entityOperation.getMappings();
		this.columnsMappings = entityOperation.getColumnsMappings();
		this.idColumns = entityOperation.getIdColumns();
		this.idProperties = entityOperation.getIdProperties();
		this.idOperation = entityOperation.getIdOperation();
		this.rowsExpected = rowsExpected;
	}

	@Override
	public List<T> extractData(ResultSet rs) throws SQLException, DataAccessException {
		// A positive rowsExpected pre-sizes the list. A result set with no rows returns the empty
		// list before any metadata is read.
		List<T> results = (this.rowsExpected > 0 ? new ArrayList<T>(this.rowsExpected) : new ArrayList<T>());
		if (!rs.next()) {
			return results;
		}
		int rowNum = 0;
		ResultSetMetaData meta = rs.getMetaData();
		int columns = meta.getColumnCount();
		String[] labelNames = new String[columns];
		int[] types = new int[columns];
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
			// Both the entity and the id object need an accessible no-arg constructor. A fresh
			// pair is made for each row.
			T t = this.entityClass.newInstance();
			Object id = idClass.newInstance();
			int labelSize = labelNames.length;

			for (int i = 0; i < labelSize; i++) {
				labelName = labelNames[i];
				// A label goes to the id object when it matches an id property name, including case,
				// or an id column name. Every other label is mapped onto the entity.
				String idLabel = parsePrimaryKey(labelName);
				if (idLabel != null) {
					// Id labels are looked up among the id class's own mappings: first by property
					// name, then by the lower-cased name. A label with no id mapping is skipped.
					pm = this.idOperation.getMappings().get(idLabel);
					if (pm == null) {
						pm = this.idOperation.getColumnsMappings().get(idLabel.toLowerCase());
					}
					if (pm != null) {
						setProperties(id, rs, i, pm, types);
					}
				} else {
					// Columns with no entity mapping are skipped silently.
					pm = this.mappings.get(labelName);
					if (pm == null) {
						pm = this.columnsMappings.get(labelName.toLowerCase());
					}
					if (pm != null) {
						setProperties(t, rs, i, pm, types);
					}
				}
			}

			// This runs only after every column has been read, so the id object is complete when
			// it is attached. If the main id property has no mapping here, the exception is
			// reported as a MappingException.
			this.mappings.get(this.idOperation.getMainIdProperty()).set(t, id);

			return t;
		} catch (Exception e) {
			// labelName and pm still hold the column being processed when the failure happened, so
			// the message identifies that column.
			String errMsg = new StringBuilder().append("Mapping error! tableName = ")
					.append(this.entityClass == null ? "''" : this.entityClass.getSimpleName()).append(", labelName = ")
					.append(labelName).append(", columnName = ").append(pm == null ? "''" : pm.getColumnName())
					.append(", returnType = ").append(pm == null ? "''" : pm.getReturnType()).toString();
			throw new MappingException(errMsg, e);
		}
	}

	/**
	 * Returns the id property name that the label or its column matches, or null when the label
	 * belongs to the entity.
	 */
	private String parsePrimaryKey(String labelName) {
		// For example, with idProperties {"orderId","lineNo"} and idColumns
		// {"order_id","line_no"}, the label "LINE_NO" fails the first pair and matches the second
		// column ignoring case, so the result is "lineNo".
		for (int i = 0; i < this.idProperties.length; i++) {
			if (this.idProperties[i].equals(labelName) || this.idColumns[i].equalsIgnoreCase(labelName)) {
				return this.idProperties[i];
			}
		}

		return null;
	}
}
