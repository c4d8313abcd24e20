/*
 * Holds one page of offers parsed from JSON. offer_list is the page's items, paginator describes
 * the page, and offer_head is a single Offer read from its own key. Unlike the Offer items it
 * contains, this wrapper is not Parcelable.
 */
package com.evnetor.Cliiink.offers.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class Offers {
    @Key
    private ArrayList<Offer> offer_list;
    
    @Key
    private Paginator paginator;

    @Key
    private Offer offer_head;

    public ArrayList<Offer> getOffer_list() {
        return offer_list;
    }
    
    public void setOffer_list(ArrayList<Offer> offer_list) {
        this.offer_list = offer_list;
    }
    
    public Offer getOffer_head() {
        return this.offer_head;
    }
    
    public void setOffer_head(Offer offer_head) {
        this.offer_head = offer_head;
    }
    
    public Paginator getPaginator() {
        return paginator;
    }
    
    public void setPaginator(Paginator paginator) {
        this.paginator = paginator;
    }    
}
