/*
 * Cache key built from an ordered list of the values passed to update; equality and hash are the
 * list's, so the order of the calls counts.
 */
package cn.zalraria.jpaplus.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SQL缓存的键: 依次放入的SQL、实体名和参数都相同时相等.
 */
public class CacheKey implements Serializable {

	private final List<Object> updateList = new ArrayList<Object>();

	/**
	 * Arrays become lists, so two keys built from new Object[]{1, "a"} compare equal; only the top
	 * level is unwrapped, so a nested array still compares by identity.
	 */
	public void update(Object object) {
		// 数组参数按内容比较
		updateList.add(object instanceof Object[] ? Arrays.asList((Object[]) object) : object);
	}

	public void updateAll(Object[] objects) {
		for (Object object : objects) {
			update(object);
		}
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof CacheKey && updateList.equals(((CacheKey) object).updateList);
	}

	@Override
	public int hashCode() {
		return updateList.hashCode();
	}

	@Override
	public String toString() {
		return updateList.toString();
	}
}
