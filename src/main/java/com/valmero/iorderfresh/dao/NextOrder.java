/*
 * Mutable holder for an upcoming order. MutlipleCancelOrderApiAsyncTask passes a freshly
 * constructed one, so there every field is null, 0 or false. membershipId, dateName, slotName and
 * isSelected have setters but no getters.
 */
package com.valmero.iorderfresh.dao;

import java.util.ArrayList;

public class NextOrder {

	private String orderId;
	private int membershipId;
	private String status;
	private String orderType;
	private String orderDate;
	private String dateName;
	private int slotId;
	private String slotName;
	private String deliveryTime;
	/**
	 * Amount kept as text.
	 */
	private String orderAmount;
	/**
	 * Null until setProducts is called. The caller's list reference is stored, not copied, so
	 * later changes to that list show through getProducts.
	 */
	private ArrayList<Product> products;
	/**
	 * Defaults to false and can only be written, not read, through this class.
	 */
	private boolean isSelected;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setMembershipId(int membershipId) {
		this.membershipId = membershipId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setDateName(String dateName) {
		this.dateName = dateName;
	}

	public int getSlotId() {
		return slotId;
	}

	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}

	public void setSlotName(String slotName) {
		this.slotName = slotName;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
