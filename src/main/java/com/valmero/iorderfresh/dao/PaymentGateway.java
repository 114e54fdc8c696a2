/*
 * A Serializable bean for one payment gateway: its numeric ID, an active flag, a name, details
 * text and a logo reference.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;

public class PaymentGateway implements Serializable {

	private int pgid;
	/**
	 * The active flag is a String, not a boolean, so callers must compare its text to decide
	 * whether the gateway is usable.
	 */
	private String isActive;
	private String pgname;
	private String pgdetail;
	private String logo;

	public int getPgid() {
		return pgid;
	}

	public void setPgid(int pgid) {
		this.pgid = pgid;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getPgname() {
		return pgname;
	}

	public void setPgname(String pgname) {
		this.pgname = pgname;
	}

	public String getPgdetail() {
		return pgdetail;
	}

	public void setPgdetail(String pgdetail) {
		this.pgdetail = pgdetail;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

}
