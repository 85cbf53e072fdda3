/*
 * Contract for a mutable id counter: it is initialized from a number or a result set, advanced by
 * increment or add, bound to a statement, and finally converted by makeValue.
 */
package cn.zalraria.jpaplus.id;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 可变的整数主键值, 生成时转换成实体的主键类型(Long, Integer, Short, BigInteger, BigDecimal).
 */
public interface IntegralDataTypeHolder extends Serializable {

	IntegralDataTypeHolder initialize(long value);

	/**
	 * 从结果集的第columnIndex列读取当前值
	 */
	IntegralDataTypeHolder initialize(ResultSet resultSet, int columnIndex) throws SQLException;

	void bind(PreparedStatement preparedStatement, int position) throws SQLException;

	IntegralDataTypeHolder increment();

	IntegralDataTypeHolder add(long addend);

	IntegralDataTypeHolder copy();

	/**
	 * 以主键类型返回当前值
	 */
	Serializable makeValue();
}
