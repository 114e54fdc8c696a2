/*
 * Immutable id and name pair for a location. Both values are set once in the constructor and only
 * readable afterward.
 */
package com.valmero.iorderfresh.dao;

public class LocationModel {

	private String locationid;
	private String locationname;

	public LocationModel(String locationid, String locationname) {
		this.locationid = locationid;
		this.locationname = locationname;
	}

	public String getLocationid() {
		return locationid;
	}

	public String getLocationname() {
		return locationname;
	}
}
