/*
 * Wraps the list of master offer categories (Category items) that JSON parsing fills through the
 * @Key field.
 */
package com.evnetor.Cliiink.categories.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class OfferMasterCategories {

	@Key
	private ArrayList<Category> offer_master_category_list;

	public ArrayList<Category> getOffer_master_category_list() {
		return offer_master_category_list;
	}

	public void setOffer_master_category_list(ArrayList<Category> offer_master_category_list) {
		this.offer_master_category_list = offer_master_category_list;
	}

}
