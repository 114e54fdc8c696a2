/*
 * A Serializable bean for credit applied to an order: the invoice number, a date kept as text, the
 * order's net amount and the credit amount. Both amounts are doubles that default to 0.0 until
 * set.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;

public class CustomerCreditUsed implements Serializable {

	private String InvoiceNo;
	private String EarningDate;
	private double OrderNetAmt;
	private double EarningAmt;

	public double getOrderNetAmt() {
		return OrderNetAmt;
	}

	public void setOrderNetAmt(double orderNetAmt) {
		OrderNetAmt = orderNetAmt;
	}

	public double getEarningAmt() {
		return EarningAmt;
	}

	public void setEarningAmt(double earningAmt) {
		EarningAmt = earningAmt;
	}

	public String getInvoiceNo() {
		return InvoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		InvoiceNo = invoiceNo;
	}

	public String getEarningDate() {
		return EarningDate;
	}

	public void setEarningDate(String earningDate) {
		EarningDate = earningDate;
	}

}
