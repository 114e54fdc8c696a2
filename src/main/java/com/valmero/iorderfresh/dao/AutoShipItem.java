/*
 * Holds one basket. The id and name are fixed at construction, while the active flag has a setter,
 * so toggling a basket can update the existing object in place.
 */
package com.valmero.iorderfresh.dao;

/**
 * An auto-ship basket: id, name and "Y"/"N" active flag.
 */
public class AutoShipItem {

	private String basketId;
	private String basketName;
	private String isActive;

	public AutoShipItem(String basketId, String basketName, String isActive) {
		this.basketId = basketId;
		this.basketName = basketName;
		this.isActive = isActive;
	}

	public String getBasketId() {
		return basketId;
	}

	public String getBasketName() {
		return basketName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
}
