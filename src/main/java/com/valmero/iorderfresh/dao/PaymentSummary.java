/*
 * A data holder pairing an order type with a numeric value and a symbol string, set and read
 * without validation.
 */
package com.valmero.iorderfresh.dao;

public class PaymentSummary {

	private String orderType;
	/**
	 * A double, so money values carry binary rounding.
	 */
	private double orderValue;
	private String symbol;

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public double getOrderValue() {
		return orderValue;
	}

	public void setOrderValue(double orderValue) {
		this.orderValue = orderValue;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
}
