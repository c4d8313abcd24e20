/*
 * Loads one type of subscription, current or consumed, page by page. getSubscriptions sends a
 * history request; its listener then sends a favorite-status request for the offers on that page.
 * Each matching status is copied onto its offer, the page is appended to a list that keeps
 * growing, and the whole list plus the max page count goes to the callback. Both requests run
 * through the shared SpiceManager, and a failure of either goes to callback.onError. Because pages
 * are only appended, the caller must ask for each page once and in order.
 */
package com.evnetor.Cliiink.offers.subscription;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.History;
import com.evnetor.Cliiink.offers.model.ListOfferFavoriteStatut;
import com.evnetor.Cliiink.offers.model.OfferFavoriteStatut;
import com.evnetor.Cliiink.offers.model.OfferSubscription;
import com.evnetor.Cliiink.offers.model.Paginator;
import com.evnetor.Cliiink.offers.request.SpiceRequestHistory;
import com.evnetor.Cliiink.offers.request.SpiceRequestIsFavorite;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.util.ArrayList;

public class ListSubscriptionPresenter {

    /**
     * Holds every page loaded so far, in load order; nothing in this class clears it.
     */
    private ArrayList<OfferSubscription> offerSubscriptions = new ArrayList<>();
    private final ListSubscriptionPresenterCallback callback;
    private final SpiceManager spiceManager;
    private final Context context;
    private final Global global;

    private SpiceRequestHistory spiceRequest;
    private SpiceRequestIsFavorite spiceRequestIsFavorite;

    private final SubscriptionListFragment.SubscriptionTypeEnum subscriptionType;

    public ListSubscriptionPresenter(final Context context, final SpiceManager spiceManager, final Global global, final SubscriptionListFragment.SubscriptionTypeEnum subscriptionType, final ListSubscriptionPresenterCallback callback) {
        this.context = context;
        this.spiceManager = spiceManager;
        this.global = global;
        this.subscriptionType = subscriptionType;
        this.callback = callback;
    }

    public void getSubscriptions(int page) {
        // The request carries the page number and the isConsumed flag of this presenter's type.
        spiceRequest = new SpiceRequestHistory(page, subscriptionType.isConsumed, global);
        spiceManager.execute(spiceRequest, spiceRequest.getClass().getName(), spiceRequest.getCacheDuration().intValue(), new SpiceRequestListenerSubscriptions(context));
    }

    public void onSubscriptionClicked(final OfferSubscription subscription, int position) {
        // The provider sent is always the history constant, whichever tab the row belongs to.
        callback.onLaunchDetailOfferSuscription(Constants.provider_offerslist_history, subscription, position);
    }

    /**
     * Fills in favorite status for one page before it is shown. maxpage is passed through
     * unchanged to onDisplaySuccess.
     */
    private void getStatutFavoriteHistory(final ArrayList<OfferSubscription> offerList, int maxpage) {

        spiceRequestIsFavorite = new SpiceRequestIsFavorite(offerList, global);

        RequestListener<ListOfferFavoriteStatut> spiceListenerIsFavorite = new RequestListener<ListOfferFavoriteStatut>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // When this request fails, the page's offers are not appended, so the list keeps
                // its earlier pages only.
                callback.onError(spiceException);
            }

            @Override
            public void onRequestSuccess(ListOfferFavoriteStatut listOfferFavoriteStatut) {
                // Each status is checked against every offer on the page by offer id, so several
                // offers with the same id all get that status. Offers with no match keep whatever
                // status they had.
                for(int i = 0; i < listOfferFavoriteStatut.size(); i++) {
                    OfferFavoriteStatut offerFavoriteStatut = listOfferFavoriteStatut.get(i);

                    for(OfferSubscription item : offerList) {
                        if(item.getOffer().getId().equals(offerFavoriteStatut.getId())) {
                            item.getOffer().setStatutFavorite(offerFavoriteStatut);
                        }
                    }
                }

                // Appending happens only after statuses are set. For example, page 1 with 10 items
                // then page 2 with 8 items gives the callback a list of 18.
                offerSubscriptions.addAll(offerList);
                callback.onDisplaySuccess(offerSubscriptions, maxpage);
            }
        };

        spiceManager.execute(spiceRequestIsFavorite, spiceRequestIsFavorite.getClass().getName(), spiceRequestIsFavorite.getCacheDuration().intValue(), spiceListenerIsFavorite);
    }

    private final class SpiceRequestListenerSubscriptions extends RequesterListener<History> {

        public SpiceRequestListenerSubscriptions(Context context) {
            super(context);
        }

        @Override
        public void onRequestSuccess(History history) {
            super.onRequestSuccess(history);

            // With no body, the pages loaded so far (none for page 1) are shown with max page 1.
            // The fragment is already on page 1 or later, so no further page is requested.
            if(history == null) {
                callback.onDisplaySuccess(offerSubscriptions, 1);
            } else {
                Paginator paginator = history.getPaginator();
                ArrayList<OfferSubscription> offerList = history.getOffer_subscription_list();
                // A missing offer list is treated as an empty page. A missing paginator gives max
                // page 0, which is below any page already requested, so scrolling asks for no
                // more.
                getStatutFavoriteHistory(offerList == null ? new ArrayList<>() : offerList, paginator == null ? 0 : paginator.getMax_page_count().intValue());
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            super.onRequestFailure(spiceException);
            // Request failures are passed on without touching the loaded list.
            callback.onError(spiceException);
        }
    }

    /**
     * Implemented by the fragment: it receives the full list and max page, opens a detail screen,
     * or handles errors.
     */
    public interface ListSubscriptionPresenterCallback {
        void onDisplaySuccess(final ArrayList<OfferSubscription> offerSubscriptions, Integer paginatorMaxPage);
        void onLaunchDetailOfferSuscription(final int provider, final OfferSubscription subscription, int position);
        void onError(final SpiceException spiceException);
    }
}
