/*
 * Wraps the container category list that JSON parsing fills through the @Key field, giving callers
 * a getter and a setter for it.
 */
package com.evnetor.Cliiink.categories.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class ContainerCategories {

	@Key
	private ArrayList<ContainerCategory> container_category_list;

	public ArrayList<ContainerCategory> getContainer_category_list() {
		return container_category_list;
	}

	public void setContainer_category_list(ArrayList<ContainerCategory> container_category_list) {
		this.container_category_list = container_category_list;
	}

}
