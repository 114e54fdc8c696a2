/*
 * A Serializable request bean naming a membership, a cancel type, a notification text and the list
 * of order dates to cancel. The two int IDs default to 0 and the other fields to null.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class CancelOrderRequest implements Serializable {

	/**
	 * Fixed at 1, so older serialized copies stay readable while fields are added; change it only
	 * when the serialized form becomes incompatible.
	 */
	private static final long serialVersionUID = 1L;
	private int refMembershipId;
	private int orderCancelTypeId;
	private String notification;
	private ArrayList<String> cancelOrderDates;

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	public int getOrderCancelTypeId() {
		return orderCancelTypeId;
	}

	public void setOrderCancelTypeId(int orderCancelTypeId) {
		this.orderCancelTypeId = orderCancelTypeId;
	}

	public int getRefMembershipId() {
		return refMembershipId;
	}

	public void setRefMembershipId(int refMembershipId) {
		this.refMembershipId = refMembershipId;
	}

	public ArrayList<String> getCancelOrderDates() {
		return cancelOrderDates;
	}

	public void setCancelOrderDates(ArrayList<String> cancelOrderDates) {
		// Stores the caller's list itself, not a copy, so later edits to that list show up in this
		// request.
		this.cancelOrderDates = cancelOrderDates;
	}
}
