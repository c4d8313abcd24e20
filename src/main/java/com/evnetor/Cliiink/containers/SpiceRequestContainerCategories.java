/*
 * Builds the request for the container category list, whose URL is the categories endpoint with no
 * parameters added.
 */
package com.evnetor.Cliiink.containers;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.categories.model.ContainerCategories;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestContainerCategories extends Requester<ContainerCategories>
{
	////////////
	// CONSTRUCTORS
	////////////
	
	public SpiceRequestContainerCategories(Global application)
	{
		// The response is parsed into ContainerCategories; the format call below has no arguments
		// and returns the template unchanged.
		super(ContainerCategories.class, application);
		
		// Base url for request
		baseUrl = String.format(Constants.ws_containers_categories);
	}
}
