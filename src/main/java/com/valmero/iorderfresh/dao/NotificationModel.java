/*
 * A Serializable notification record exposed only through public fields that stay null until
 * assigned.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;

public class NotificationModel implements Serializable {

	public String AppNotificationId;
	public String NotificationHeading;
	public String NotificationMsg;
	public String SentTime;
	public String ExpiryDate;
	public String CreatedOn;
	
}
