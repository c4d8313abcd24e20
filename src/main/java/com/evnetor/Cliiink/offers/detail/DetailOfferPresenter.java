/*
 * Sends a request that consumes one offer subscription and reports the outcome to the screen
 * through a callback. The constructor collects the context, shared global object, request manager
 * and callback. Calling consumeSubscription builds the request and hands it to the RoboSpice
 * manager. The inner listener then forwards the parsed subscription or the failure to the
 * callback.
 */
package com.evnetor.Cliiink.offers.detail;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.offers.model.OfferSubscription;
import com.evnetor.Cliiink.offers.request.SpiceRequestConsumeSubscription;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

public class DetailOfferPresenter {


    private final Context context;
    private final Global global;
    private final SpiceManager spiceManager;
    private final DetailOfferPresenterCallback callback;
    /**
     * Holds the last request built. Each call to consumeSubscription replaces it.
     */
    private SpiceRequestConsumeSubscription spiceRequestConsumeSubscription;

    public DetailOfferPresenter(final Context context, final SpiceManager spiceManager, final Global global, final DetailOfferPresenterCallback callback) {
        this.context = context;
        this.spiceManager = spiceManager;
        this.global = global;
        this.callback = callback;
    }

    public void consumeSubscription(final Integer offerSubscriptionId) {
        spiceRequestConsumeSubscription = new SpiceRequestConsumeSubscription(offerSubscriptionId, global);

        // The request's class name is the cache key, so every consumption request shares one key.
        // The cache duration comes from the request itself.
        spiceManager.execute(spiceRequestConsumeSubscription, spiceRequestConsumeSubscription.getClass().getName(),
                spiceRequestConsumeSubscription.getCacheDuration(), new SpiceRequestListenerConsumeSubscription(context));
    }


    /**
     * Implemented by the screen that owns this presenter. Exactly one of the two methods runs per
     * request.
     */
    interface DetailOfferPresenterCallback {
        void onConsumptionError(final SpiceException error);

        void onConsumptionSuccess(final OfferSubscription offerSubscription);
    }


    /**
     * An inner class, so it can reach the presenter's callback field without holding its own
     * reference.
     */
    private final class SpiceRequestListenerConsumeSubscription extends RequesterListener<OfferSubscription> {

        SpiceRequestListenerConsumeSubscription(final Context context) {
            super(context);
        }

        @Override
        public void onRequestSuccess(final OfferSubscription res) {
            // The base listener's handling runs first, then the result goes to the callback.
            super.onRequestSuccess(res);
            callback.onConsumptionSuccess(res);
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            super.onRequestFailure(error);
            callback.onConsumptionError(error);
        }
    }
}
