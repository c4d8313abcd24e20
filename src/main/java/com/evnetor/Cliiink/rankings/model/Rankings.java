/*
 * Wraps the response of the rankings request: the JSON key ranking_list fills the Rank list that
 * the detail screen forwards to the list screen.
 */
package com.evnetor.Cliiink.rankings.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

/**
 * Classe modèle des classements (ex: débutant, expert ...)
 */
public class Rankings {
    @Key
    private ArrayList<Rank> ranking_list;

    public ArrayList<Rank> getRanking_list() {
        return ranking_list;
    }

    public void setRanking_list(ArrayList<Rank> ranking_list) {
        this.ranking_list = ranking_list;
    }
}
