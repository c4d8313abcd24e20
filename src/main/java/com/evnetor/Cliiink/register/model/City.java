package com.evnetor.Cliiink.register.model;

import com.google.api.client.util.Key;

import java.util.Objects;

/**
 * A city with its zip code, one answer of the city search.
 */
public class City {

	@Key
	private String name;

	@Key
	private String zip;

	public City() {

	}

	public String getName() {
		return name;
	}

	public String getZip() {
		return zip;
	}

	/**
	 * Row text of the search list, "zip - name" as the register form writes a city, e.g.
	 * "75001 - Paris".
	 */
	public String formatted() {
		return zip + " - " + name;
	}

	/**
	 * Two cities are the same when both name and zip match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof City)) {
			return false;
		}
		City city = (City) o;
		return Objects.equals(name, city.name) && Objects.equals(zip, city.zip);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, zip);
	}
}
