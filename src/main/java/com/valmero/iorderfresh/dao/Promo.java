/*
 * Fields of a promotion: code, name, description, a validity end kept as text, an image reference,
 * and two status values of different types. isActive is a String, while IsValid is a primitive
 * boolean that defaults to false until set.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;

/**
 * Coupon code or promo code details
 */
public class Promo implements Serializable {

	private String PromoCode;
	private String PromoName;
	private String PromoDescription;
	/**
	 * The validity date is unparsed text, so any expiry check must parse it first.
	 */
	private String ValidUpto;
	private String PromoImage;
	/**
	 * This flag is text, so callers compare strings, unlike IsValid just below.
	 */
	private String isActive;
	private boolean IsValid;

	/**
	 * The getter is named isValid while the setter is setIsValid, so a tool matching getter and
	 * setter names may not pair them as one property.
	 */
	public boolean isValid() {
		return IsValid;
	}

	public void setIsValid(boolean isValid) {
		IsValid = isValid;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getPromoCode() {
		return PromoCode;
	}

	public void setPromoCode(String promoCode) {
		PromoCode = promoCode;
	}

	public String getPromoName() {
		return PromoName;
	}

	public void setPromoName(String promoName) {
		PromoName = promoName;
	}

	public String getPromoDescription() {
		return PromoDescription;
	}

	public void setPromoDescription(String promoDescription) {
		PromoDescription = promoDescription;
	}

	public String getValidUpto() {
		return ValidUpto;
	}

	public void setValidUpto(String validUpto) {
		ValidUpto = validUpto;
	}

	public String getPromoImage() {
		return PromoImage;
	}

	public void setPromoImage(String promoImage) {
		PromoImage = promoImage;
	}

}
