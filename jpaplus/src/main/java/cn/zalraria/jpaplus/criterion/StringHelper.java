/*
 * String helpers for building SQL fragments from arrays: joining, adding a suffix to each element,
 * and repeating.
 */
package cn.zalraria.jpaplus.criterion;

/**
 * 拼接SQL片段的字符串工具
 */
public final class StringHelper {

	private StringHelper() {
	}

	public static String join(String separator, Object[] items) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(items[i]);
		}
		return sb.toString();
	}

	/**
	 * 每个元素后面加上suffix
	 */
	public static String[] suffix(String[] columns, String suffix) {
		String[] result = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			result[i] = columns[i] + suffix;
		}
		return result;
	}

	public static String repeat(String string, int times) {
		// Math.max keeps the initial capacity non-negative, because a negative capacity would
		// throw; with a negative times the loop appends nothing and an empty string is returned.
		StringBuilder sb = new StringBuilder(string.length() * Math.max(times, 0));
		for (int i = 0; i < times; i++) {
			sb.append(string);
		}
		return sb.toString();
	}

	public static String toString(Object[] array) {
		return join(", ", array);
	}
}
