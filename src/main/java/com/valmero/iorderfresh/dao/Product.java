/*
 * A Serializable product bean that serves both as catalogue data and as per-item order state.
 * Catalogue data includes names in two languages, category and subcategory IDs and names,
 * available days, a unit, several prices, pack quantity, a purchase limit, and image and brand
 * references. Order state includes the selected quantity, order type, selection flags, a position
 * and an order ID. Every member is a plain getter or setter with no checks, so ranges such as a
 * quantity not exceeding maxLimit must be enforced by callers.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable {

    /**
     * Fixed at 1, so copies serialized before fields were added can still be read; change it only
     * for an incompatible change of the serialized form.
     */
    private static final long serialVersionUID = 1L;
    private int productId;
    private String productNameEnglish;
    private String productNameHindi;
    private String productCategory;
    /**
     * The setter stores the caller's list without copying it, so later edits to that list change
     * this product.
     */
    private ArrayList<String> productAvailableDays;
    private String productUnit;
    /**
     * This price is a double while the other three prices are floats, so comparing or summing them
     * mixes precisions.
     */
    private double productIOrderPrice;
    private float productSafalPrice;
    private float productMotherDairyPrice;
    private int productPacketQuantity;
    private float productBigApplePrice;
    private int orderId;
    private int categoryId;
    private int subcategoryId;
    /**
     * The class itself never checks maxLimit against selectedQuantity.
     */
    private int maxLimit;
    /**
     * An int defaulting to 0, meaning nothing chosen until a setter is called.
     */
    private int selectedQuantity;
    private int ordersize;
    private double unitvalue;
    /**
     * These are Boolean wrappers that stay null until set; testing a getter's result directly in
     * an if or with ! unboxes it and throws NullPointerException when unset.
     */
    private Boolean isFeatured;
    private Boolean isSelected;
    private String selectedOrderType;
    private String categoryName;
    private String desc;
    private Boolean isActive;
    private String brandImageUrl;
    /**
     * A plain int defaulting to 0; nothing here ties it to a list index.
     */
    private int pos;
    private String subCategory;
    /**
     * selected is a String and separate from the Boolean isSelected, so setting one does not
     * change the other.
     */
    private String productImage,
            selected;

    /**
     * Starts at 1, not 0, for every new product.
     */
    private int current_post = 1;

    /**
     * Package-private with a false default, so same-package code may set it without setIsFirst.
     */
    boolean isFirst = false;

    public int getSubcategoryId() {
        return subcategoryId;
    }

    public void setSubcategoryId(int subcategoryId) {
        this.subcategoryId = subcategoryId;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getBrandImageUrl() {
        return brandImageUrl;
    }

    public void setBrandImageUrl(String brandImageUrl) {
        this.brandImageUrl = brandImageUrl;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getOrdersize() {
        return ordersize;
    }

    public void setOrdersize(int ordersize) {
        this.ordersize = ordersize;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public double getUnitvalue() {
        return unitvalue;
    }

    public void setUnitvalue(double unitvalue) {
        this.unitvalue = unitvalue;
    }

    /**
     * A static accessor that returns the constant 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    public Boolean getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(Boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    public int getSelectedQuantity() {
        return selectedQuantity;
    }

    public void setSelectedQuantity(int selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    public String getSelectedOrderType() {
        return selectedOrderType;
    }

    public void setSelectedOrderType(String selectedOrderType) {
        this.selectedOrderType = selectedOrderType;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public float getProductBigApplePrice() {
        return productBigApplePrice;
    }

    public void setProductBigApplePrice(float productBigApplePrice) {
        this.productBigApplePrice = productBigApplePrice;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductNameEnglish() {
        return productNameEnglish;
    }

    public void setProductNameEnglish(String productNameEnglish) {
        this.productNameEnglish = productNameEnglish;
    }

    public String getProductNameHindi() {
        return productNameHindi;
    }

    public void setProductNameHindi(String productNameHindi) {
        this.productNameHindi = productNameHindi;
    }


    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public ArrayList<String> getProductAvailableDays() {
        return productAvailableDays;
    }

    public void setProductAvailableDays(ArrayList<String> veggieAvailableDays) {
        this.productAvailableDays = veggieAvailableDays;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String veggieUnit) {
        this.productUnit = veggieUnit;
    }

    public double getProductIOrderPrice() {
        return productIOrderPrice;
    }

    public void setProductIOrderPrice(double veggieIOrderPrice) {
        this.productIOrderPrice = veggieIOrderPrice;
    }

    public float getProductSafalPrice() {
        return productSafalPrice;
    }

    public void setProductSafalPrice(float veggieSafalPrice) {
        this.productSafalPrice = veggieSafalPrice;
    }

    public float getProductMotherDairyPrice() {
        return productMotherDairyPrice;
    }

    public void setProductMotherDairyPrice(float veggieMotherDairyPrice) {
        this.productMotherDairyPrice = veggieMotherDairyPrice;
    }

    public int getProductPacketQuantity() {
        return productPacketQuantity;
    }

    public void setProductPacketQuantity(int veggiePacketQuantity) {
        this.productPacketQuantity = veggiePacketQuantity;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public int getCurrent_post() {
        return current_post;
    }

    public void setCurrent_post(int current_post) {
        this.current_post = current_post;
    }
}
