/*
 * Turns the latest subscription list into Epoxy rows for a RecyclerView: one row per subscription,
 * carrying its list index and the shared click callback. A null or empty list shows a single
 * empty-state row instead. Both setting a list and clear() ask Epoxy to rebuild the models.
 */
package com.evnetor.Cliiink.offers.subscription;

import com.airbnb.epoxy.EpoxyController;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.offers.listoffer.EmptyState_;
import com.evnetor.Cliiink.offers.listoffer.OfferSubscriptionCallback;
import com.evnetor.Cliiink.offers.listoffer.OfferSubscriptionView_;
import com.evnetor.Cliiink.offers.model.OfferSubscription;

import java.util.List;

public class ListSubscriptionController extends EpoxyController {
    private final OfferSubscriptionCallback offerSubscriptionCallback;
    private List<OfferSubscription> offerSubscriptions;

    public ListSubscriptionController(final OfferSubscriptionCallback offerSubscriptionCallback) {
        this.offerSubscriptionCallback = offerSubscriptionCallback;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, then schedules buildModels.
     */
    public void setOfferSubscription(final List<OfferSubscription> subscriptions) {
        this.offerSubscriptions = subscriptions;
        requestModelBuild();
    }

    @Override
    protected void buildModels() {
        if(offerSubscriptions == null || offerSubscriptions.isEmpty()) {
            new EmptyState_()
                    .id("empty-state")
                    .text(R.string.empty_subscription)
                    .addTo(this);
        } else {
            for (int i = 0; i < offerSubscriptions.size(); i++) {
                OfferSubscription offerSubscription = offerSubscriptions.get(i);
                // The row id is the subscription id as an int, so two subscriptions with the same
                // id would share a model id. The position passed is the index in the full list.
                new OfferSubscriptionView_()
                        .id(offerSubscription.getId().intValue())
                        .withArrow(false)
                        .offerSubscription(offerSubscription)
                        .callback(offerSubscriptionCallback)
                        .position(i)
                        .addTo(this);
            }
        }
    }

    /**
     * Dropping the list makes the next build show the empty state.
     */
    public void clear() {
        offerSubscriptions = null;
        requestModelBuild();
    }
}
