/*
 * Holds one delivery slot with private fields behind getters and setters, plus an image string,
 * and is marked Serializable for Java serialization. Unlike Slot, its id is an int rather than
 * text.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;

public class TimeSlot implements Serializable {
	private String slotName ;


	private String isActive ;
	private String isFull ;
	private String deliverySlot;

	public String getSlotImg() {
		return slotImg;
	}
	public void setSlotImg(String slotImg) {
		this.slotImg = slotImg;
	}

	/**
	 * Declared below its accessors; field position does not matter in Java.
	 */
	private String slotImg ;

	
	/**
	 * Stays 0 until setDeliverySlotId is called, because int fields default to zero.
	 */
	private int deliverySlotId;
	public String getSlotName() {
		return slotName;
	}
	public void setSlotName(String slotName) {
		this.slotName = slotName;
	}
	public String getIsActive() {
		return isActive;
	}
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
	public String getIsFull() {
		return isFull;
	}
	public void setIsFull(String isFull) {
		this.isFull = isFull;
	}
	public String getDeliverySlot() {
		return deliverySlot;
	}
	public void setDeliverySlot(String deliverySlot) {
		this.deliverySlot = deliverySlot;
	}
	public int getDeliverySlotId() {
		return deliverySlotId;
	}
	public void setDeliverySlotId(int deliverySlotId) {
		this.deliverySlotId = deliverySlotId;
	}
}
