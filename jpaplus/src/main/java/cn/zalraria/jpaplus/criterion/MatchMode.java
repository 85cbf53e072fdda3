/*
 * Wildcard placement for like patterns; each constant wraps the pattern in its own way, e.g. Java
 * becomes Java%, %Java or %Java% for START, END and ANYWHERE.
 */
package cn.zalraria.jpaplus.criterion;

/**
 * like 的匹配方式, 决定通配符%的位置
 */
public enum MatchMode {

	/** 完全匹配 */
	EXACT {
		public String toMatchString(String pattern) {
			return pattern;
		}
	},

	/** 以pattern开头 */
	START {
		public String toMatchString(String pattern) {
			return pattern + '%';
		}
	},

	/** 以pattern结尾 */
	END {
		public String toMatchString(String pattern) {
			return '%' + pattern;
		}
	},

	/** 任意位置包含pattern */
	ANYWHERE {
		public String toMatchString(String pattern) {
			return '%' + pattern + '%';
		}
	};

	public abstract String toMatchString(String pattern);
}
