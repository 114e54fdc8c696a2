/*
 * Mutable record of a past order with its rating, feedback texts and Invoice. orderType,
 * isDelivered and feedback_comment can be set but have no getters here.
 */
package com.valmero.iorderfresh.dao;

public class Order {

	private String orderId;
	private String orderDate;
	private String orderType;
	private boolean isDelivered;
	/**
	 * Defaults to 0 when never set.
	 */
	private float rating;
	private String feedback_comment;
	/**
	 * Kept separate from feedback_comment, and only this one of the two can be read back.
	 */
	private String feedback_msg;
	/**
	 * Null until setInvoice is called, so getInvoice callers must handle null.
	 */
	private Invoice invoice;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setIsDelivered(boolean isDelivered) {
		this.isDelivered = isDelivered;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setFeedback_comment(String feedback_comment) {
		this.feedback_comment = feedback_comment;
	}

	public String getFeedback_msg() {
		return feedback_msg;
	}

	public void setFeedback_msg(String feedback_msg) {
		this.feedback_msg = feedback_msg;
	}

	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}
}
