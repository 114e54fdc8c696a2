/*
 * Value holder filled only through its twelve-argument constructor. There are no setters, and only
 * the date, order id and net amount can be read back; the other nine values are stored but not
 * exposed.
 */
package com.valmero.iorderfresh.dao;

public class CancelledOrder {

	private String Days;
	private String Date;
	private String OrderID;
	private String OrderNetAmt;
	private String MembershipID;
	private String Status;
	private String OrderType;
	private String SlotID;
	private String DeliveryTime;
	private String SlotName;
	private String ProductIDs;
	private String ProductNames;

	/**
	 * All arguments are positional Strings, so swapping two of them, such as slotID and slotName,
	 * still compiles.
	 */
	public CancelledOrder(String days, String date, String orderID, String orderNetAmt,
			String membershipID, String status, String orderType, String slotID,
			String deliveryTime, String slotName, String productIDs, String productNames) {
		Days = days;
		Date = date;
		OrderID = orderID;
		OrderNetAmt = orderNetAmt;
		MembershipID = membershipID;
		Status = status;
		OrderType = orderType;
		SlotID = slotID;
		DeliveryTime = deliveryTime;
		SlotName = slotName;
		ProductIDs = productIDs;
		ProductNames = productNames;
	}

	public String getDate() {
		return Date;
	}

	public String getOrderID() {
		return OrderID;
	}

	public String getOrderNetAmt() {
		return OrderNetAmt;
	}
}
