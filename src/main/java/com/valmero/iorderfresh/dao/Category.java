/*
 * Mutable category record that is Serializable, so instances can be written with Java
 * serialization. parentCategoryId has a getter but no setter, so it is 0 on any instance built
 * only through these methods.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;

public class Category implements Serializable {

	private int categoryId;
	private String categoryName;
	private String categoryImage;
	private int parentCategoryId;
	/**
	 * Count kept as text rather than a number.
	 */
	private String count;
	/**
	 * Subcategory data held as a single string.
	 */
	private String subcategory;
	/**
	 * Write-only: no getter returns it.
	 */
	private String cat_products;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryImage() {
		return categoryImage;
	}

	public void setCategoryImage(String categoryImage) {
		this.categoryImage = categoryImage;
	}

	public int getParentCategoryId() {
		return parentCategoryId;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getSubcategory() {
		return subcategory;
	}

	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}

	public void setCat_products(String cat_products) {
		this.cat_products = cat_products;
	}
}
