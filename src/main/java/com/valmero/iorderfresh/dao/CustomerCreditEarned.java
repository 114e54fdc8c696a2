/*
 * A Serializable bean for one credit earning: its type, the amount, the name of the customer whose
 * use produced it, and a date kept as text. The amount is a double defaulting to 0.0; the strings
 * start null.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;

public class CustomerCreditEarned implements Serializable {

	private String EarningType;
	private double EarningAmt;
	private String UsedByCustomerName;
	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getEarningAmt() {
		return EarningAmt;
	}

	public void setEarningAmt(double earningAmt) {
		EarningAmt = earningAmt;
	}

	public String getEarningType() {
		return EarningType;
	}

	public void setEarningType(String earningType) {
		EarningType = earningType;
	}

	public String getUsedByCustomerName() {
		return UsedByCustomerName;
	}

	public void setUsedByCustomerName(String usedByCustomerName) {
		UsedByCustomerName = usedByCustomerName;
	}

}
