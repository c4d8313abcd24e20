/*
 * Response model for the city search; city_zip_list, marked @Key, is filled from the response key
 * of the same name.
 */
package com.evnetor.Cliiink.register.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class Cities {
	
	@Key
	private ArrayList<City> city_zip_list;

	public Cities() {
		
	}

	public ArrayList<City> getCity_zip_list() {
		return city_zip_list;
	}

	public void setCity_zip_list(ArrayList<City> city_zip_list) {
		this.city_zip_list = city_zip_list;
	}
}
