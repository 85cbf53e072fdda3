/*
 * Picks a column type name for each JDBC type code: the weighted map chooses by capacity, and the
 * defaults map keeps the last name put for each code.
 */
package cn.zalraria.jpaplus;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * java.sql.Types代码到数据库类型名的映射, 同一代码可按容量登记多个类型名.
 * 类型名中的 $l, $p, $s 分别替换为长度, 精度和小数位数.
 */
public class TypeNames {

	/** 每个代码按容量排序的类型名 */
	private final Map<Integer, TreeMap<Long, String>> weighted = new HashMap<Integer, TreeMap<Long, String>>();

	/** 每个代码最后登记的类型名, 作为默认 */
	private final Map<Integer, String> defaults = new HashMap<Integer, String>();

	public void put(int code, long capacity, String name) {
		TreeMap<Long, String> map = weighted.get(code);
		if (map == null) {
			map = new TreeMap<Long, String>();
			weighted.put(code, map);
		}
		map.put(capacity, name);
		defaults.put(code, name);
	}

	/**
	 * 容量能容纳length的最小类型; 都容纳不下或没有登记时返回null
	 */
	public String get(int code, long length, int precision, int scale) {
		TreeMap<Long, String> map = weighted.get(code);
		if (map == null) {
			return null;
		}
		// ceilingEntry picks the smallest capacity not below length: with 255 mapped to
		// varchar($l) and 65535 mapped to text, length 100 gives varchar(100) and length 70000
		// gives null.
		Map.Entry<Long, String> entry = map.ceilingEntry(length);
		if (entry == null) {
			return null;
		}
		return entry.getValue().replace("$l", Long.toString(length)).replace("$p", Integer.toString(precision))
				.replace("$s", Integer.toString(scale));
	}

	public String get(int code) {
		return defaults.get(code);
	}
}
