/*
 * A plain data holder for a payment record, with six string fields set and read through accessors
 * that store values unchanged. Amounts are kept as text, so any caller doing arithmetic must parse
 * them.
 */
package com.valmero.iorderfresh.dao;

public class Payment {

	private String month;
	/**
	 * Kept as a String, not a number, so "12.50" and "12.5" stay distinct.
	 */
	private String sumAmount;
	private String desc;
	private String name;
	private String type;
	private String mode;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getSumAmount() {
		return sumAmount;
	}

	public void setSumAmount(String sumAmount) {
		this.sumAmount = sumAmount;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
