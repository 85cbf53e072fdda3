package cn.zalraria.jpaplus.id.enhanced;

import cn.zalraria.jpaplus.id.IntegralDataTypeHolder;

/**
 * Provides a callback for access to the underlying source value.
 */
public interface AccessCallback {
	/**
	 * Retrieve the next value from the underlying source.
	 * 
	 * @return The next value.
	 * @throws RuntimeException
	 *             Indicates an issue access the underlying value.
	 */
	public IntegralDataTypeHolder getNextValue();

	/**
	 * Retrieve the identifier of the underlying value source.
	 * 
	 * @return The source identifier
	 */
	String getTenantIdentifier();
}
