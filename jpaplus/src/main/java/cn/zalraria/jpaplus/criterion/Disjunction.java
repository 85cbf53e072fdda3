/*
 * A junction that joins its conditions with the or keyword.
 */
package cn.zalraria.jpaplus.criterion;

/** 
 * 两个或多个单值查询条件的连接 
 * 
 */
public class Disjunction extends Junction {

	protected Disjunction() {
		super("or");
	}

}
