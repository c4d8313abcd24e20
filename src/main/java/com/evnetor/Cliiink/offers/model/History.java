/*
 * Holds one page of subscription history parsed from JSON. Each @Key field takes the JSON key of
 * the same name, and the paginator describes which page this list is.
 */
package com.evnetor.Cliiink.offers.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class History
{
	@Key
	private ArrayList<OfferSubscription>	offer_subscription_list;

	@Key
	private Paginator						paginator;

	public ArrayList<OfferSubscription> getOffer_subscription_list()
	{
		return offer_subscription_list;
	}

	public void setOffer_subscription_list(ArrayList<OfferSubscription> offer_subscription_list)
	{
		this.offer_subscription_list = offer_subscription_list;
	}

	public Paginator getPaginator()
	{
		return paginator;
	}

	public void setPaginator(Paginator paginator)
	{
		this.paginator = paginator;
	}

}
