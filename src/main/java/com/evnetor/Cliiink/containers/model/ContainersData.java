/*
 * Process-wide holder for the container category list, created on the first getInstance call with
 * an empty list.
 */
package com.evnetor.Cliiink.containers.model;

import com.evnetor.Cliiink.categories.model.ContainerCategory;

import java.util.ArrayList;

public class ContainersData {
	private static ContainersData instance = null;
	
	private ArrayList<ContainerCategory> containerCategories;

	private ContainersData() {
		this.containerCategories = new ArrayList<ContainerCategory>();
	}

	public static ContainersData getInstance() {
		if(ContainersData.instance == null)
		{
			ContainersData.instance = new ContainersData();
		}
		
		return ContainersData.instance;
	}
	
	
	////////////
	// ACCESSORS
	////////////
	
	public ArrayList<ContainerCategory> getContainerCategories() {
		// Returns the held list itself, so callers such as ContainersActivity share it and see
		// changes made to it.
		return containerCategories;
	}

	public void setContainerCategories(ArrayList<ContainerCategory> containerCategories) {
		// Replaces the held list; a caller that kept the old list still holds the old one.
		this.containerCategories = containerCategories;
	}
}
