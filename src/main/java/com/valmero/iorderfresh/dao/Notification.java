/*
 * A plain bean for one notification: IDs, a title, a message, an expiry date, a current date and a
 * status, all as text starting at "". Unlike most beans here it is not Serializable, so it cannot
 * be written with Java serialization.
 */
package com.valmero.iorderfresh.dao;

public class Notification {

	String noti_id = "";
	String noti_userid = "";
	String noti_tittle = "";
	String noti_msg = "";
	/**
	 * Both dates are unparsed text, so any expiry check must parse them first.
	 */
	String noti_expdate = "";
	String noti_curdate = "";
	/**
	 * The status is free text; nothing here limits which values it may take.
	 */
	String noti_status = "";

	public String getNoti_id() {
		return noti_id;
	}

	public void setNoti_id(String noti_id) {
		this.noti_id = noti_id;
	}

	public String getNoti_userid() {
		return noti_userid;
	}

	public void setNoti_userid(String noti_userid) {
		this.noti_userid = noti_userid;
	}

	public String getNoti_tittle() {
		return noti_tittle;
	}

	public void setNoti_tittle(String noti_tittle) {
		this.noti_tittle = noti_tittle;
	}

	public String getNoti_msg() {
		return noti_msg;
	}

	public void setNoti_msg(String noti_msg) {
		this.noti_msg = noti_msg;
	}

	public String getNoti_expdate() {
		return noti_expdate;
	}

	public void setNoti_expdate(String noti_expdate) {
		this.noti_expdate = noti_expdate;
	}

	public String getNoti_curdate() {
		return noti_curdate;
	}

	public void setNoti_curdate(String noti_curdate) {
		this.noti_curdate = noti_curdate;
	}

	public String getNoti_status() {
		return noti_status;
	}

	public void setNoti_status(String noti_status) {
		this.noti_status = noti_status;
	}

}
