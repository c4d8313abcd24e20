/*
 * Builds the containers request for one map area. The endpoint depends on manager view and is
 * filled with the bounding corners, then one category filter is added per selected category.
 */
package com.evnetor.Cliiink.containers;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.categories.model.SCategory;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.containers.model.Containers;
import com.evnetor.Cliiink.utils.spice.Requester;

import java.util.ArrayList;
import java.util.Locale;

public class SpiceRequestContainers extends Requester<Containers>
{
	////////////
	// CONSTRUCTORS
	////////////
	
	public SpiceRequestContainers(double southwestLatitude, double southwestLongitude, double northeastLongitude, double northeastLatitude, ArrayList<SCategory> categoriesSelected, Boolean managerView, Global application)
	{
		super(Containers.class, application);
		
		// Base url for request
		String containersUrlTmp = managerView ? Constants.ws_containers_manager : Constants.ws_containers;
		// Locale.ENGLISH keeps a dot as the decimal separator, so 48.5 is never written 48,5 under
		// a French default locale.
		baseUrl = String.format(Locale.ENGLISH, containersUrlTmp, southwestLatitude, southwestLongitude, northeastLongitude, northeastLatitude);
		
		// Add parameters to GET request
		for(int index = 0; index < categoriesSelected.size(); index ++)
		{
			// Ids 3 and 7 append &category_ids[]=3&category_ids[]=7; an empty selection appends
			// nothing.
			baseUrl += "&category_ids[]=" + categoriesSelected.get(index).getId();
		}
	}
}
