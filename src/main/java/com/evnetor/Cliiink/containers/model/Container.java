package com.evnetor.Cliiink.containers.model;

import android.graphics.Bitmap;

import com.google.api.client.util.Key;
import com.evnetor.Cliiink.categories.model.SCategory;

/**
 * A container on the map. load_factor and battery_load are percentages; picto is the URL of its
 * icon, loaded into bitmapPicto.
 */
public class Container
{
	////////////
	// KEYS
	////////////

	@Key
	private Double load_factor;

	@Key
	private Double battery_load;

	@Key
	private String address;

	@Key
	private String zipcode;

	@Key
	private String city;

	@Key
	private Double latitude;

	@Key
	private Double longitude;

	@Key
	private SCategory category;

	@Key
	private String picto;

	private Bitmap bitmapPicto;

	public Container() {
	}

	////////////
	// ACCESSORS
	////////////

	public Double getLoad_factor() {
		return load_factor;
	}

	public Double getBattery_load() {
		return battery_load;
	}

	public String getAddress() {
		return address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getCity() {
		return city;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public SCategory getCategory() {
		return category;
	}

	public String getPicto() {
		return picto;
	}

	public void setBitmapPicto(Bitmap bitmapPicto) {
		this.bitmapPicto = bitmapPicto;
	}
}
