/*
 * Static precondition checks that throw IllegalArgumentException with the caller's message;
 * notEmpty treats a null collection as empty, and equals compares two ints.
 */
package cn.zalraria.jpaplus.util;

import java.util.Collection;

/**
 * 参数断言, 不满足时抛出IllegalArgumentException
 */
public final class Assert {

	private Assert() {
	}

	public static void notNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void notEmpty(Collection<?> collection, String message) {
		if (collection == null || collection.isEmpty()) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void equals(int expected, int actual, String message) {
		if (expected != actual) {
			throw new IllegalArgumentException(message);
		}
	}
}
