package com.evnetor.Cliiink.localities.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class Localities {

    @Key
    private ArrayList<Locality> locality_list;

    public ArrayList<Locality> getLocality_list() {
        return locality_list;
    }
}
