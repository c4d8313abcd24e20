/*
 * Reacts to a finished history load by opening ListOfferActivity in its history mode. An intent is
 * prepared with the loaded subscriptions and the paginator's page count, and the activity is then
 * launched through ListOfferActivity.newInstance with the history provider.
 */
package com.evnetor.Cliiink.offers.request;

import android.content.Context;
import android.content.Intent;

import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.History;
import com.evnetor.Cliiink.offers.ui.ListOfferActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.util.ArrayList;

public final class SpiceRequestListenerHistory extends RequesterListener<History> {


    /**
     * Listener that opens the offer history list once History objects are loaded.
     */
    public SpiceRequestListenerHistory(Context context) {
        super(context);
    }



    @Override
    public void onRequestSuccess(History history) {
        // The base class handling runs first, before any activity is opened.
        super.onRequestSuccess(history);
        Intent offerListActivityIntent = new Intent(context, ListOfferActivity.class);
        offerListActivityIntent.putExtra("provider", Constants.provider_offerslist_history);
        // A null result still leads to the list: the extras fall back to an empty list and a page
        // count of 0.
        if (history != null) {
            offerListActivityIntent.putParcelableArrayListExtra("offers", history.getOffer_subscription_list());
            offerListActivityIntent.putExtra("paginator_max_page_count", history.getPaginator().getMax_page_count());
        } else {
            offerListActivityIntent.putParcelableArrayListExtra("offers", new ArrayList<>());
            offerListActivityIntent.putExtra("paginator_max_page_count", 0);
        }
        // CLEAR_TOP and NO_ANIMATION are combined with a bitwise OR, so both flags apply.
        offerListActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The launch passes the history provider, null for the next two arguments, false, and 0.0
        // for both numeric arguments.
        context.startActivity(ListOfferActivity.newInstance(context, Constants.provider_offerslist_history, null, null,
                false, 0.0, 0.0));
    }
}
