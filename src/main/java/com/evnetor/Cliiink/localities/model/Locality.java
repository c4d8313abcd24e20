package com.evnetor.Cliiink.localities.model;

import com.google.api.client.util.Key;

/**
 * A place on the map with the number of offers and containers it gathers at low zoom. The user's
 * own locality comes with the user.
 */
public class Locality {

    @Key
    private Double latitude;

    @Key
    private Double longitude;

    @Key
    private int offer_count;

    @Key
    private int container_count;

    public Locality() {
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public int getOffer_count() {
        return offer_count;
    }

    public int getContainer_count() {
        return container_count;
    }
}
