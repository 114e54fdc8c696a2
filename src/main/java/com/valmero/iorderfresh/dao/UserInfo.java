/*
 * A data holder for a user's profile: first and last name, email, two external account ids, an
 * image URL and a login type. All are strings, stored as given.
 */
package com.valmero.iorderfresh.dao;

public class UserInfo {

	private String name;
	private String lname;
	private String email;
	/**
	 * fbID and gID are independent; nothing here requires either one, or both, to be set.
	 */
	private String fbID;
	private String gID;
	private String imageUrl;
	/**
	 * Free text; nothing here checks it against the id fields.
	 */
	private String loginType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFbID() {
		return fbID;
	}

	public void setFbID(String fbID) {
		this.fbID = fbID;
	}

	public String getgID() {
		return gID;
	}

	public void setgID(String gID) {
		this.gID = gID;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
}
