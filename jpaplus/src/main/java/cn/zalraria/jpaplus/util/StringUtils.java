/*
 * Static helpers for emptiness tests, for a leading-whitespace check and for SLF4J-style {}
 * message formatting.
 */
package cn.zalraria.jpaplus.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.slf4j.helpers.MessageFormatter;

/**
 * 判断字符串、数组、集合、Map是否为空的工具类
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * null, 空白字符串, 空数组, 空集合和空Map都算空; 其他对象不为空.
	 */
	public static boolean isBlank(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			// trim removes every char at or below a space, so text made only of spaces or tabs
			// counts as blank.
			return obj.toString().trim().isEmpty();
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		// Array.getLength accepts primitive and object arrays alike, so new int[0] is blank.
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		return false;
	}

	public static boolean isNotBlank(Object obj) {
		return !isBlank(obj);
	}

	/**
	 * 是否以空白字符开头, 用于拼接SQL片段时决定是否补一个空格
	 */
	public static boolean isBlankSpaceFirst(String str) {
		return str != null && str.length() > 0 && Character.isWhitespace(str.charAt(0));
	}

	/**
	 * 用参数依次替换消息中的 {}
	 */
	public static String format(String msg, Object... params) {
		// The null third argument means no throwable; extra {} markers are left in the text.
		return MessageFormatter.arrayFormat(msg, params, null).getMessage();
	}
}
