package com.evnetor.Cliiink.language.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class Languages {

    @Key
    private ArrayList<Language> language_list;

    public ArrayList<Language> getLanguageList() {
        return language_list;
    }
}
