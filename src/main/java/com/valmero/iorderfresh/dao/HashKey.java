/*
 * Mutable holder of five text values for one transaction: id, amount, product info, first name and
 * email. Each has a matching getter and setter, and none are checked or formatted here.
 */
package com.valmero.iorderfresh.dao;

public class HashKey {

	private String txnid;
	/**
	 * Kept as text, so the amount is returned exactly as it was set, with no numeric check.
	 */
	private String amount;
	private String productinfo;
	private String fname;
	private String email;

	public String getTxnid() {
		return txnid;
	}

	public void setTxnid(String txnid) {
		this.txnid = txnid;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getProductinfo() {
		return productinfo;
	}

	public void setProductinfo(String productinfo) {
		this.productinfo = productinfo;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
