/*
 * Plain holder for one product line of a recurring basket, with every field kept as text as
 * received and nothing parsed or validated here. Only some fields have getters: membership,
 * basket, modified-by, modified-on, deactivation date, product name and active flag can be set but
 * not read back through this class.
 */
package com.valmero.iorderfresh.dao;

public class AutoshipBasketProducts {

	/**
	 * Write-only: set here but never returned by any method of this class.
	 */
	private String RefMembershipID;
	private String RefProductID;
	private String RefBasketID;
	/**
	 * Quantity kept as text; callers that need a number must parse it themselves.
	 */
	private String Qty;
	/**
	 * Monday through Sunday are seven independent text values, stored without interpretation.
	 */
	private String Monday;
	private String Tuesday;
	private String Wednesday;
	private String Thursday;
	private String Friday;
	private String Saturday;
	private String Sunday;
	private String StartDate;
	/**
	 * IsAlternateDayItem and IsFortNightItem are stored as text, not booleans, so comparisons must
	 * match the exact stored string.
	 */
	private String IsAlternateDayItem;
	private String IsFortNightItem;
	/**
	 * One string; any list format inside it is defined by whoever sets it.
	 */
	private String RandomDeliveryDates;
	/**
	 * ModifiedBy, ModifiedOn and DeactivationDate have setters only.
	 */
	private String ModifiedBy;
	private String ModifiedOn;
	private String DeactivationDate;
	/**
	 * ProductName and IsActive have setters only, so the name cannot be read back from this
	 * object.
	 */
	private String ProductName;
	private String IsActive;

	public void setRefMembershipID(String RefMembershipID) {
		this.RefMembershipID = RefMembershipID;
	}

	public String getRefProductID() {
		return RefProductID;
	}

	public void setRefProductID(String RefProductID) {
		this.RefProductID = RefProductID;
	}

	public void setRefBasketID(String RefBasketID) {
		this.RefBasketID = RefBasketID;
	}

	public String getQty() {
		return Qty;
	}

	public void setQty(String Qty) {
		this.Qty = Qty;
	}

	public String getMonday() {
		return Monday;
	}

	public void setMonday(String Monday) {
		this.Monday = Monday;
	}

	public String getTuesday() {
		return Tuesday;
	}

	public void setTuesday(String Tuesday) {
		this.Tuesday = Tuesday;
	}

	public String getWednesday() {
		return Wednesday;
	}

	public void setWednesday(String Wednesday) {
		this.Wednesday = Wednesday;
	}

	public String getThursday() {
		return Thursday;
	}

	public void setThursday(String Thursday) {
		this.Thursday = Thursday;
	}

	public String getFriday() {
		return Friday;
	}

	public void setFriday(String Friday) {
		this.Friday = Friday;
	}

	public String getSaturday() {
		return Saturday;
	}

	public void setSaturday(String Saturday) {
		this.Saturday = Saturday;
	}

	public String getSunday() {
		return Sunday;
	}

	public void setSunday(String Sunday) {
		this.Sunday = Sunday;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String StartDate) {
		this.StartDate = StartDate;
	}

	public String getIsAlternateDayItem() {
		return IsAlternateDayItem;
	}

	public void setIsAlternateDayItem(String IsAlternateDayItem) {
		this.IsAlternateDayItem = IsAlternateDayItem;
	}

	public String getIsFortNightItem() {
		return IsFortNightItem;
	}

	public void setIsFortNightItem(String IsFortNightItem) {
		this.IsFortNightItem = IsFortNightItem;
	}

	public String getRandomDeliveryDates() {
		return RandomDeliveryDates;
	}

	public void setRandomDeliveryDates(String RandomDeliveryDates) {
		this.RandomDeliveryDates = RandomDeliveryDates;
	}

	public void setModifiedBy(String ModifiedBy) {
		this.ModifiedBy = ModifiedBy;
	}

	public void setModifiedOn(String ModifiedOn) {
		this.ModifiedOn = ModifiedOn;
	}

	public void setDeactivationDate(String DeactivationDate) {
		this.DeactivationDate = DeactivationDate;
	}

	public void setProductName(String ProductName) {
		this.ProductName = ProductName;
	}

	public void setIsActive(String IsActive) {
		this.IsActive = IsActive;
	}
}
