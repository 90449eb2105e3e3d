/*
 * Pairs a coverage item name with its quota. Both values are set in the constructor and only read
 * after that.
 */
package com.ibm.mclaim.data;

/**
 * 保单基础项目，保存理赔范围项目及限额。
 *
 */
public class PolicyItem {
	private String name;
	
	public PolicyItem(String name, double quota) {
		this.name = name;
		this.quota = quota;
	}

	private double quota;

	public String getName() {
		return name;
	}

	public double getQuota() {
		return quota;
	}
}
