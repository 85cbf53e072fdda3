/*
 * List of property and direction pairs kept in the order they were added, through the constructor
 * or addOrder, and iterated in that same order. An Ordering can only come from asc or desc, so its
 * direction is ASC or DESC.
 */
package cn.zalraria.jpaplus.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 排序规则, 按添加的先后顺序排列
 */
public class Sorting implements Iterable<Sorting.Ordering>, Serializable {

	private final List<Ordering> orderings = new ArrayList<Ordering>();

	/**
	 * With no arguments the Sorting starts empty; a null element is appended without a check.
	 */
	public Sorting(Ordering... orderings) {
		for (Ordering ordering : orderings) {
			addOrder(ordering);
		}
	}

	public Sorting addOrder(Ordering ordering) {
		orderings.add(ordering);
		return this;
	}

	@Override
	public Iterator<Ordering> iterator() {
		return orderings.iterator();
	}

	/**
	 * 一个属性的排序方向
	 */
	public static class Ordering implements Serializable {

		private final String propertyName;

		private final String direction;

		private Ordering(String propertyName, String direction) {
			this.propertyName = propertyName;
			this.direction = direction;
		}

		public static Ordering asc(String propertyName) {
			return new Ordering(propertyName, "ASC");
		}

		public static Ordering desc(String propertyName) {
			return new Ordering(propertyName, "DESC");
		}

		public String getPropertyName() {
			return propertyName;
		}

		public String getDirection() {
			return direction;
		}
	}
}
