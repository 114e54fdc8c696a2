/*
 * Holds one delivery slot as five text values, each reachable as a public field or through its
 * getter and setter, and marked Serializable so it can pass through Java serialization.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;

public class Slot implements Serializable {
	
	public String DeliverySlotId ;
	public String DeliverySlot ;
	/**
	 * Full and active flags are kept as strings, not booleans, so callers must compare string
	 * values.
	 */
	public String IsFull ;
	public String SlotName ;
	public String IsActive ;

	
 public String getDeliverySlotId() {
		return DeliverySlotId;
	}
	public void setDeliverySlotId(String deliverySlotId) {
		DeliverySlotId = deliverySlotId;
	}
	public String getDeliverySlot() {
		return DeliverySlot;
	}
	public void setDeliverySlot(String deliverySlot) {
		DeliverySlot = deliverySlot;
	}
	public String getIsFull() {
		return IsFull;
	}
	public void setIsFull(String isFull) {
		IsFull = isFull;
	}
	public String getSlotName() {
		return SlotName;
	}
	public void setSlotName(String slotName) {
		SlotName = slotName;
	}
	public String getIsActive() {
		return IsActive;
	}
	public void setIsActive(String isActive) {
		IsActive = isActive;
	}
 
}
