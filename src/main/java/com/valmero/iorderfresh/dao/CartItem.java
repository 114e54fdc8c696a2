package com.valmero.iorderfresh.dao;

/**
 * A saved cart row: product id and ordered size.
 */
public class CartItem {

	private int product_id;
	private int product_size;

	public CartItem(int product_id, int product_size) {
		this.product_id = product_id;
		this.product_size = product_size;
	}

	public int getProduct_id() {
		return product_id;
	}

	public int getProduct_size() {
		return product_size;
	}
}
