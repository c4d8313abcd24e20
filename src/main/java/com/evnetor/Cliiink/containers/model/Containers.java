/*
 * Holds one containers response: the @Key annotation maps the container_list JSON field into the
 * list, and the getter reads it back.
 */
package com.evnetor.Cliiink.containers.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class Containers
{
	////////////
	// KEYS
	////////////
	
    @Key
    private ArrayList<Container> container_list;
    
    
    
    ////////////
	// ACCESSORS
	////////////
    
    public ArrayList<Container> getContainer_list() {
		return container_list;
	}
	public void setContainer_list(ArrayList<Container> container_list) {
		this.container_list = container_list;
	}
}
