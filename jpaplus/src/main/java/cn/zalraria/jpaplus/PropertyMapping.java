package cn.zalraria.jpaplus;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * 属性配置/映射
 * 
 */
public interface PropertyMapping {

	/**
	 * 得到对象在col上面的值.
	 * 
	 * @param object
	 *            要取值的对象
	 * @return 该对象的值
	 */
	public Object get(Object object);

	/**
	 * 设置对象在col上面的值.
	 * 
	 * @param object
	 *            要设值的对象
	 * @param value
	 *            要设置的值.
	 */
	public void set(Object object, Object value);
	
	/**
	 * Same signature as Spring's RowMapper.mapRow, so one mapping can read its own column from
	 * each row.
	 */
	public Object extractResult(ResultSet rs, int rowNum) throws SQLException;

	public Class<?> getReturnType();

	/**
	 * Gets the column name.
	 * 
	 * @return the column name
	 */
	public String getColumnName();

	public boolean isNullable();

	public boolean isInsertable();

	public boolean isUpdatable();

	/**
	 * A transient property is not mapped to a column.
	 */
	public boolean isTransient();

	/**
	 * maxLength and minLength give the length bounds for the property's value.
	 */
	public int maxLength();

	public int minLength();

	public String test();

	/**
	 * Gets the default value.
	 * 
	 * @return the default value
	 */
	public Object defaultValue();
}
