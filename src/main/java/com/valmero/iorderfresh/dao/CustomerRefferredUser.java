/*
 * A Serializable bean for a referred user's earning, with the same four fields as
 * CustomerCreditEarned: type, customer name, a double amount defaulting to 0.0, and a date kept as
 * text.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;

public class CustomerRefferredUser implements Serializable {

	private String EarningType;
	private String UsedByCustomerName;
	private double EarningAmt;
	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	public double getEarningAmt() {
		return EarningAmt;
	}

	public void setEarningAmt(double earningAmt) {
		EarningAmt = earningAmt;
	}

}
