package cn.zalraria.jpaplus.criterion;

/** 
 * A conjunction (AND) of two or more conditions
 *
 */
public class Conjunction extends Junction {
	/**
	 * Joins its criteria with "and".
	 */
	public Conjunction() {
		super("and");
	}
}
