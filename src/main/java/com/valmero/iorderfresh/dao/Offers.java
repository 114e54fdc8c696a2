/*
 * A Serializable bean for one promotion: a numeric ID, a code, a title, details, an OS type and an
 * image reference. PromotionId defaults to 0 and the strings start null.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;

public class Offers implements Serializable {

	private int PromotionId;
	private String PromoCode;
	private String PromoTitle;
	private String PromoDetails;
	/**
	 * The OS type is plain text, so any filtering by platform is done by callers comparing
	 * strings.
	 */
	private String OSType;
	private String PromoImage;
	
	
	public int getPromotionId() {
		return PromotionId;
	}
	public void setPromotionId(int promotionId) {
		PromotionId = promotionId;
	}
	public String getPromoCode() {
		return PromoCode;
	}
	public void setPromoCode(String promoCode) {
		PromoCode = promoCode;
	}
	public String getPromoTitle() {
		return PromoTitle;
	}
	public void setPromoTitle(String promoTitle) {
		PromoTitle = promoTitle;
	}
	public String getPromoDetails() {
		return PromoDetails;
	}
	public void setPromoDetails(String promoDetails) {
		PromoDetails = promoDetails;
	}
	public String getOSType() {
		return OSType;
	}
	public void setOSType(String oSType) {
		OSType = oSType;
	}
	public String getPromoImage() {
		return PromoImage;
	}
	public void setPromoImage(String promoImage) {
		PromoImage = promoImage;
	}

}
