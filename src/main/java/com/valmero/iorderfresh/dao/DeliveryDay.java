/*
 * Pairs a date, a day name and a holiday value with the list of time slots offered that day. The
 * fields are public and also have accessors, so direct access and the getters read the same
 * values.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Delivery slots available for delivery on a particular day
 */
public class DeliveryDay implements Serializable {

	public String DeliveryDate;
	public String DayName;
	/**
	 * The holiday value is text, not a boolean, so callers must compare its contents.
	 */
	public String Holiday;
	/**
	 * The list is null until set, and the setter stores the caller's list without copying it.
	 */
	public ArrayList<Slot> DeliveryTimeSlot;
	public String getDeliveryDate() {
		return DeliveryDate;
	}
	public void setDeliveryDate(String deliveryDate) {
		DeliveryDate = deliveryDate;
	}
	public String getDayName() {
		return DayName;
	}
	public void setDayName(String dayName) {
		DayName = dayName;
	}
	public String getHoliday() {
		return Holiday;
	}
	public void setHoliday(String holiday) {
		Holiday = holiday;
	}
	public ArrayList<Slot> getDeliveryTimeSlot() {
		return DeliveryTimeSlot;
	}
	public void setDeliveryTimeSlot(ArrayList<Slot> deliveryTimeSlot) {
		DeliveryTimeSlot = deliveryTimeSlot;
	}

}
