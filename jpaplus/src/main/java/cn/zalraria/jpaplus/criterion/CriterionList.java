/*
 * An ArrayList of CriterionOperator whose final para-named methods delegate straight to get, add,
 * indexOf and remove.
 */
package cn.zalraria.jpaplus.criterion;

import java.util.ArrayList;

/**
 * Index-based wrappers over ArrayList; an out-of-range index throws IndexOutOfBoundsException.
 */
public class CriterionList extends ArrayList<CriterionOperator> {
	
	public final CriterionOperator getPara(int index) {
		return super.get(index);
	}
	
	public final void addPara(int index, CriterionOperator para) {
		super.add(index, para);
	}
	
	public final void addPara(CriterionOperator para) {
		super.add(para);
	}
	
	/**
	 * Matches by equals and returns -1 when absent.
	 */
	public final int indexOfPara(CriterionOperator para){
		return super.indexOf(para);
	}
	
	/**
	 * Calls remove(int), so it removes by position, not by element.
	 */
	public final void removePara(int index){
		super.remove(index);
	}

}
