package cn.zalraria.jpaplus.id.enhanced;

import cn.zalraria.jpaplus.exception.DbException;

/**
 * Intended as a base class for all {@link Optimizer} implementation. Defines
 * commonality such as the return class and the increment size.
 * 
 */
public abstract class AbstractOptimizer implements Optimizer {

	/**
	 * The Java type to use to represent numeric values.
	 */
	protected final Class<?> returnClass;
	/**
	 * The increment-size
	 */
	protected final int incrementSize;

	/**
	 * Constructs the AbstractOptimizer.
	 * 
	 * @param returnClass
	 *            The Java type to use to represent numeric values.
	 * @param incrementSize
	 *            The increment-size to be used.
	 */
	AbstractOptimizer(Class<?> returnClass, int incrementSize) {
		// A null return class is rejected at construction, but the increment size is stored as
		// given, without any range check.
		if (returnClass == null) {
			throw new DbException("return class is required");
		}
		this.returnClass = returnClass;
		this.incrementSize = incrementSize;
	}

	public final Class<?> getReturnClass() {
		return returnClass;
	}

	public final int getIncrementSize() {
		return incrementSize;
	}
}
