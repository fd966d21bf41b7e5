/*
 * Carries the summary of a violation query: the count of untreated items, the fine total as text,
 * the point total and the list of violations. Fields have plain getters and setters, and toString
 * prints all four.
 */
package com.ellaza.meldeza.launcher.bean;

import java.util.List;

public class ViolationQueryResultBean {

	// 未处理违章
	private int untreated = 0;
	// 当前未处理罚款总额，单位：元
	private String totalFine = "";
	// 当前未处理罚款总计分数，单位：分
	private int totalPoints;
	// 未处理违章（此字段后续不一定返回，需要进行是否空判断）
	private List<ViolationCarBean> violations;

	public void setUntreated(int untreated){
		this.untreated = untreated ;
	}

	public int getUntreated(){
		return untreated ;
	}

	/**
	 * The caller's list reference is stored, not copied, so later edits to that list show through
	 * getViolations.
	 */
	public void setViolations(List<ViolationCarBean> violations){
		this.violations = violations ;
	}

	public List<ViolationCarBean> getViolations(){
		return violations ;
	}

	public void setTotalPoints(int totalPoints){
		this.totalPoints = totalPoints ;
	}

	public int getTotalPoints(){
		return totalPoints ;
	}

	public void setTotalFine(String totalFine){
		this.totalFine = totalFine ;
	}

	public String getTotalFine(){
		return totalFine ;
	}

	/**
	 * An unset list prints as "violations = null".
	 */
	@Override
	public String toString() {
		String temp = "totalFine = " + totalFine + "," + "untreated = " + untreated + "," + "totalPoints = "
				+ totalPoints + "," + "violations = " + violations;
		return temp;
	}
}
