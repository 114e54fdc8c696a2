package com.valmero.iorderfresh.dao;

import java.util.ArrayList;

/**
 * A DeliveryDay whose time slots are TimeSlot rows (int id, slot image) instead of Slot rows.
 * getDate/setDate are DeliveryDate under the name the schedule screen uses.
 */
public class DeliverySlot extends DeliveryDay {

	private ArrayList<TimeSlot> timeSlots;

	public String getDate() {
		return getDeliveryDate();
	}

	public void setDate(String date) {
		setDeliveryDate(date);
	}

	public ArrayList<TimeSlot> getTimeSlots() {
		return timeSlots;
	}

	public void setTimeSlots(ArrayList<TimeSlot> timeSlots) {
		this.timeSlots = timeSlots;
	}
}
