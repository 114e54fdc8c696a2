/*
 * A Serializable data holder for a category entry that also records its parent category's id and
 * name, an image reference and an int size. Accessors store and return values unchanged.
 */
package com.valmero.iorderfresh.dao;

import java.io.Serializable;

public class SubCategory implements Serializable {

	private int categoryId;
	private String categoryName;
	private String categoryImage;
	/**
	 * Int ids default to 0 when never set, so here a parent id of 0 cannot be told apart from an
	 * unset one.
	 */
	private int parentCategoryId;
	private String parentCategoryName;
	/**
	 * Any int is accepted, negative included.
	 */
	private int size;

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

	public void setParentCategoryId(int parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	public void setParentCategoryName(String parentCategoryName) {
		this.parentCategoryName = parentCategoryName;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
