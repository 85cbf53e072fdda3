/*
 * Creates holders that keep a generated id as a BigInteger and convert it back to the entity's id
 * type only when asked. Long, Integer, Short, BigInteger and BigDecimal are accepted; any other
 * type fails when the holder is created, not when an id is generated.
 */
package cn.zalraria.jpaplus.id;

import cn.zalraria.jpaplus.exception.IdentifierGenerationException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 主键生成的辅助方法
 */
public final class IdentifierGeneratorHelper {

	private IdentifierGeneratorHelper() {
	}

	/**
	 * 为主键类型创建一个值容器
	 */
	public static IntegralDataTypeHolder getIntegralDataTypeHolder(Class<?> integralType) {
		if (integralType == Long.class || integralType == Integer.class || integralType == Short.class
				|| integralType == BigInteger.class || integralType == BigDecimal.class) {
			return new BasicHolder(integralType);
		}
		throw new IdentifierGenerationException("Unknown integral data type for ids : " + integralType);
	}

	/**
	 * 用BigInteger保存值的容器
	 */
	static class BasicHolder implements IntegralDataTypeHolder {

		private final Class<?> exactType;

		/**
		 * Kept as a BigInteger for every exact type, so arithmetic never overflows inside the
		 * holder; the range is checked only in makeValue.
		 */
		private BigInteger value;

		BasicHolder(Class<?> exactType) {
			this.exactType = exactType;
		}

		public IntegralDataTypeHolder initialize(long value) {
			this.value = BigInteger.valueOf(value);
			return this;
		}

		public IntegralDataTypeHolder initialize(ResultSet resultSet, int columnIndex) throws SQLException {
			// toBigInteger drops any fraction, so 12.9 read from the column becomes 12.
			this.value = resultSet.getBigDecimal(columnIndex).toBigInteger();
			return this;
		}

		public void bind(PreparedStatement preparedStatement, int position) throws SQLException {
			preparedStatement.setBigDecimal(position, new BigDecimal(value));
		}

		public IntegralDataTypeHolder increment() {
			return add(1);
		}

		public IntegralDataTypeHolder add(long addend) {
			value = value.add(BigInteger.valueOf(addend));
			return this;
		}

		public IntegralDataTypeHolder copy() {
			BasicHolder copy = new BasicHolder(exactType);
			// BigInteger is immutable and add assigns a new value, so sharing the reference leaves
			// the copy unaffected by later increments on the original.
			copy.value = value;
			return copy;
		}

		public Serializable makeValue() {
			if (exactType == Long.class) {
				// The exact conversions throw ArithmeticException when the value is out of range;
				// for example, a Short holder at 32767 that is then incremented fails here instead
				// of wrapping.
				return value.longValueExact();
			} else if (exactType == Integer.class) {
				return value.intValueExact();
			} else if (exactType == Short.class) {
				return value.shortValueExact();
			} else if (exactType == BigInteger.class) {
				return value;
			}
			return new BigDecimal(value);
		}

		public String toString() {
			return String.valueOf(value);
		}
	}
}
