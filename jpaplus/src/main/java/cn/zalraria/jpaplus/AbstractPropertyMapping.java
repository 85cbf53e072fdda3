/*
 * Holds the per-column settings that every property mapping shares and leaves reading and writing
 * the value to subclasses. The constructor reads the getter's Column annotation once and fixes
 * insertable, updatable and nullable flags, length limits, test, column name, a typed default
 * value and the dialect-specific ResultSetExtractor. All fields are final, so a mapping never
 * changes after it is built.
 */
package cn.zalraria.jpaplus;

import cn.zalraria.jpaplus.dialect.Dialect;
import cn.zalraria.jpaplus.exception.DbException;
import cn.zalraria.jpaplus.extractor.ResultSetExtractor;
import cn.zalraria.jpaplus.extractor.factory.ResultSetExtractorFactory;
import cn.zalraria.jpaplus.persistence.Column;
import cn.zalraria.jpaplus.persistence.Id;
import cn.zalraria.jpaplus.util.StringUtils;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractPropertyMapping implements PropertyMapping {
	final Class<?> entityClass;
	final boolean updatable;
	final boolean insertable;
	final boolean nullable;
	final int maxLength;
	final int minLength;
	final String test;
	final String columnName;
	final Object defaultValue;
	final boolean id;
	final boolean isTransient;
	final Class enumClass;
    final Class<?> returnType;
    final ResultSetExtractor resultSetExtractor;

	public AbstractPropertyMapping(Dialect dialect, Class<?> entityClass, Method getter, Method setter, boolean isTransient) {
		// Only enum getters set this; subclasses use it to turn the enum into its name on read and
		// back into the constant on write.
		enumClass = getter.getReturnType().isEnum() ? getter.getReturnType() : null;
		this.entityClass = entityClass;
		Column column = Utils.getAnnotation(entityClass, getter, Column.class);
		String targetFieldName = Utils.getPropertyName(getter);
		insertable = column == null ? true : column.insertable();
		updatable = column == null ? true : column.updatable();
		nullable = column == null ? true : column.nullable();
		maxLength = column == null ? 0 : column.maxLength();
		minLength = column == null ? 0 : column.minLength();
		test = column == null ? null : column.test();
		// With no annotation, or with an annotation whose name is empty, the column name is
		// derived from the property name.
		columnName = column == null ? convertToColumnName(targetFieldName) : ("".equals(column.name()) ? convertToColumnName(targetFieldName) : column.name());
		id = getter.isAnnotationPresent(Id.class);
		this.returnType = getter.getReturnType();
		// This must run after columnName is assigned, because the error message built in
		// parseDefaultValue calls getColumnName().
		defaultValue = column == null ? null : parseDefaultValue(returnType, column.defaultValue());
		// The extractor is picked from the dialect and the getter's declared return type;
		// extractResult simply delegates to it.
		resultSetExtractor = ResultSetExtractorFactory.getInstance().getResultSetExtractor(dialect, returnType);
		this.isTransient = isTransient;
	}

	@Override
	public Object extractResult(ResultSet rs, int i) throws SQLException {
		return resultSetExtractor.getObject(rs, i);
	}

	@Override
	public Class<?> getReturnType() {
		return returnType;
	}

	@Override
	public String getColumnName() {
		return columnName;
	}

	@Override
	public boolean isInsertable() {
		return insertable;
	}

	@Override
	public boolean isUpdatable() {
		return updatable;
	}

	@Override
	public boolean isNullable() {
		return nullable;
	}

	@Override
	public boolean isTransient() {
		return isTransient;
	}

	@Override
	public int maxLength() {
		return maxLength;
	}

	@Override
	public int minLength() {
		return minLength;
	}

	@Override
	public String test() {
		return test;
	}

	@Override
	public Object defaultValue() {
		return defaultValue;
	}

	private String convertToColumnName(String propertyName) {
		return Utils.convertTableName(propertyName);
	}

	/**
	 * Converts the annotation's default text to the property's type, for example "42" on a Long
	 * property becomes 42L. Types are matched by exact class name, so primitive getters such as
	 * int, and any type not listed, get a null default. A blank default also gives null.
	 */
	private Object parseDefaultValue(Class<?> returnType, String defaultValue) {
		if (returnType == null || StringUtils.isBlank(defaultValue)) {
			return null;
		}
		String type = returnType.getName();
		try {
			if ("java.lang.String".equals(type)) {
				return defaultValue;
			} else if ("java.lang.Long".equals(type)) {
				return Long.parseLong(defaultValue);
			} else if ("java.lang.Integer".equals(type)) {
				return Integer.parseInt(defaultValue);
			} else if ("java.lang.Short".equals(type)) {
				return Short.parseShort(defaultValue);
			} else if ("java.math.BigDecimal".equals(type)) {
				return new BigDecimal(defaultValue);
			} else if ("java.lang.Float".equals(type)) {
				return Float.parseFloat(defaultValue);
			} else if ("java.lang.Double".equals(type)) {
				return Double.valueOf(defaultValue);
			} else if ("java.util.Date".equals(type)) {
				return stringToDate(defaultValue);
			} else if ("java.sql.Timestamp".equals(type)) {
				Date date = stringToDate(defaultValue);
				if (date == null) {
					return null;
				}
				return new Timestamp(date.getTime());
			}
			return null;
		} catch (Exception e) {
			throw new DbException("processing default value " + defaultValue + ",  expect return " + returnType + " in class " + entityClass + ",colunm " + getColumnName(), e);
		}
	}

	/**
	 * Accepts only the "yyyy-MM-dd HH:mm:ss" pattern. A new formatter is built on each call
	 * because SimpleDateFormat is not thread-safe and must not be shared.
	 */
	private Date stringToDate(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.parse(date);
	}

}
