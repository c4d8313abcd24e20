/*
 * A plain ArrayList of favourite states, giving that list type its own class.
 */
package com.evnetor.Cliiink.offers.model;

import java.util.ArrayList;

public class ListOfferFavoriteStatut extends ArrayList<OfferFavoriteStatut>
{

}
