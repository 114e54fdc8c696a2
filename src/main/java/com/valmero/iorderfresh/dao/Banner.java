/*
 * A Serializable bean for one banner: a navigation key, a type, a title, details text and an
 * Android image reference. All fields are null until set.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;

public class Banner implements Serializable {

	private String navigationKey;
	/**
	 * The accessors copy this field's spelling exactly, so renaming the field or its getter breaks
	 * any caller that uses the current names.
	 */
	private String bannnerType;
	private String BannerTitle;
	private String BannerDetails;
	private String AndroidImage;

	public String getNavigationKey() {
		return navigationKey;
	}
	public void setNavigationKey(String navigationKey) {
		this.navigationKey = navigationKey;
	}
	public String getBannnerType() {
		return bannnerType;
	}
	public void setBannnerType(String bannnerType) {
		this.bannnerType = bannnerType;
	}
	public String getBannerTitle() {
		return BannerTitle;
	}
	public void setBannerTitle(String bannerTitle) {
		BannerTitle = bannerTitle;
	}
	public String getBannerDetails() {
		return BannerDetails;
	}
	public void setBannerDetails(String bannerDetails) {
		BannerDetails = bannerDetails;
	}
	public String getAndroidImage() {
		return AndroidImage;
	}
	public void setAndroidImage(String androidImage) {
		AndroidImage = androidImage;
	}

}
