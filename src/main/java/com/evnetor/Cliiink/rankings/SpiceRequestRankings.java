/*
 * Builds a Requester whose response is decoded into Rankings, with Constants.ws_rankings as base
 * URL; RankingsDetailActivity runs it before opening the ranking list.
 */
package com.evnetor.Cliiink.rankings;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.rankings.model.Rankings;
import com.evnetor.Cliiink.utils.spice.Requester;

public class SpiceRequestRankings extends Requester<Rankings> {

    public SpiceRequestRankings(Global global){

        super(Rankings.class, global);
        baseUrl = String.format(Constants.ws_rankings);
    }
}
