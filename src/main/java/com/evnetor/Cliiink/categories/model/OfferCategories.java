/*
 * Wraps the list of offer categories that JSON parsing fills through the @Key field.
 */
package com.evnetor.Cliiink.categories.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class OfferCategories {

	@Key
	private ArrayList<SCategory> offer_category_list;

	public ArrayList<SCategory> getOffer_category_list() {
		return offer_category_list;
	}

	public void setOffer_category_list(ArrayList<SCategory> offer_category_list) {
		this.offer_category_list = offer_category_list;
	}

}
