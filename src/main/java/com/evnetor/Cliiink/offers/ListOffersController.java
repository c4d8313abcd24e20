/*
 * Builds the offers screen as an Epoxy model list. Each setter stores its value and calls
 * requestModelBuild. buildModels then rebuilds every row from the stored state in a fixed order:
 * an optional state header, an optional highlighted head offer, then the offers, or the
 * subscriptions when there are no offers, or an empty state. clear drops the head and both lists
 * but keeps the request mode and the GPS and permission flags.
 */
package com.evnetor.Cliiink.offers;

import com.airbnb.epoxy.EpoxyController;
import com.evnetor.Cliiink.offers.listoffer.EmptyState_;
import com.evnetor.Cliiink.offers.listoffer.HeaderOffer_;
import com.evnetor.Cliiink.offers.listoffer.HeaderStateOffer;
import com.evnetor.Cliiink.offers.listoffer.HeaderStateOffer_;
import com.evnetor.Cliiink.offers.listoffer.OfferCallback;
import com.evnetor.Cliiink.offers.listoffer.OfferSubscriptionCallback;
import com.evnetor.Cliiink.offers.listoffer.OfferSubscriptionView_;
import com.evnetor.Cliiink.offers.listoffer.OfferView_;
import com.evnetor.Cliiink.offers.managerGPS.GPSManager;
import com.evnetor.Cliiink.offers.model.Offer;
import com.evnetor.Cliiink.offers.model.OfferSubscription;
import com.evnetor.Cliiink.offers.presenter.ListOfferPresenter;

import java.util.ArrayList;
import java.util.List;

public class ListOffersController extends EpoxyController {

    private final OfferCallback callback;
    private final OfferSubscriptionCallback offerSubscriptionCallback;
    private Offer head;
    private ArrayList<Offer> offers;
    private List<OfferSubscription> offerSubscriptions;
    private boolean shouldShowHeadSwitch;
    private boolean showAroundMe;
    /**
     * Stays null until setRequestMode is called, and while it is null no state header row is
     * built.
     */
    private ListOfferPresenter.RequestMode requestMode = null;
    private final HeaderStateOffer.HeaderStateOfferCallback callbackHeaderState;
    private boolean gpsEnable = false;
    /**
     * Starts as granted, so the header reports the permission as granted until
     * setPermissionAuthorized says otherwise.
     */
    private GPSManager.PermissionState permissionAuthorized = GPSManager.PermissionState.granted;

    public ListOffersController(OfferCallback callback, OfferSubscriptionCallback offerSubscriptionCallback, HeaderStateOffer.HeaderStateOfferCallback headerStateOfferCallback) {
        this.callback = callback;
        this.offerSubscriptionCallback = offerSubscriptionCallback;
        this.shouldShowHeadSwitch = false;
        this.showAroundMe = true;
        this.callbackHeaderState = headerStateOfferCallback;
    }

    public void setHead(Offer head) {
        this.head = head;
        requestModelBuild();
    }

    public void setOffers(ArrayList<Offer> offers) {
        this.offers = offers;
        requestModelBuild();
    }

    public void setOfferSubscription(List<OfferSubscription> offerSubscriptions) {
        this.offerSubscriptions = offerSubscriptions;
        requestModelBuild();
    }

    public void setPermissionAuthorized(GPSManager.PermissionState permissionAuthorized) {
        this.permissionAuthorized = permissionAuthorized;
        requestModelBuild();
    }

    public void clear() {
        this.head = null;
        this.offers = null;
        this.offerSubscriptions = null;
        requestModelBuild();
    }

    public void setGPSEnable(boolean gpsEnable) {
        this.gpsEnable = gpsEnable;
        requestModelBuild();
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it appear in the next model
     * build.
     */
    public List<Offer> getOffers() {
        return this.offers;
    }

    @Override
    protected void buildModels() {
        if (requestMode != null) {
            // The header appears in every mode except GPS. Its count is 0 when offers is null; for
            // example, 12 stored offers give nbOffer 12.
            if (requestMode != ListOfferPresenter.RequestMode.GPS) {
                int offerCount = 0;
                if (offers != null) {
                    offerCount = offers.size();
                }
                new HeaderStateOffer_()
                        .id("HeaderStateOffer")
                        .nbOffer(offerCount)
                        .callback(callbackHeaderState)
                        .gpsEnable(gpsEnable)
                        .permissionstate(permissionAuthorized)
                        .requestMode(requestMode)
                        .addTo(this);
            }
        }

        if (head != null) {
            // The "head-" prefix keeps this row's id apart from the same offer's row in the list
            // below, which uses the bare id. Epoxy needs every model id in one build to be
            // distinct.
            new HeaderOffer_()
                    .id("head-" + head.getId())
                    .offer(head)
                    .callback(callback)
                    .addTo(this);
        }
        // Offers take precedence over subscriptions. For example, 0 offers and 3 subscriptions
        // give 3 subscription rows, while 1 offer and 3 subscriptions give just the one offer row.
        if (offers != null && !offers.isEmpty()) {
            for (int i = 0; i < offers.size(); i++) {
                Offer offer = offers.get(i);
                    // The row index is passed as position so that each row knows its place in the
                    // list.
                    new OfferView_()
                            .id(offer.getId())
                            .offer(offer)
                            .callback(callback)
                            .position(i)
                            .addTo(this);
            }
        } else if  (offerSubscriptions != null && !offerSubscriptions.isEmpty()) {
            for (int i = 0; i < offerSubscriptions.size(); i++) {
                OfferSubscription offerSubscription = offerSubscriptions.get(i);

                new OfferSubscriptionView_()
                        .id(offerSubscription.getId())
                        .offerSubscription(offerSubscription)
                        .callback(offerSubscriptionCallback)
                        .position(i)
                        .addTo(this);
            }
        } else {
            // The empty state is shown only when there is no offer, no subscription and no head. A
            // head on its own shows without the empty state.
            if (head == null) {
                new EmptyState_()
                        .id("empty-state")
                        .addTo(this);
            }
        }
    }

    /**
     * Switching to GPS mode removes the state header on the next build, and switching away from it
     * brings the header back.
     */
    public void setRequestMode(ListOfferPresenter.RequestMode requestMode) {
        this.requestMode = requestMode;
        requestModelBuild();
    }
}
