/*
 * Builds a Requester that decodes its response into a Rank, taking its base URL from
 * Constants.ws_user_rank and keeping the Global instance it was given.
 */
package com.evnetor.Cliiink.rankings;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.rankings.model.Rank;
import com.evnetor.Cliiink.utils.spice.Requester;

/**
 * Classe Requester récupérant les données d'un rang utilisateur
 */
public class SpiceRequestRank extends Requester<Rank> {

    public SpiceRequestRank(Global global){

        super(Rank.class, global);
        baseUrl = String.format(Constants.ws_user_rank);
        this.global = global;
    }
}
