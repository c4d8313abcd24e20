/*
 * Builds the Epoxy models for the favourite offers screen from a list of offers it is given.
 * setOffers and clear store the list and request a rebuild. buildModels then shows a single
 * empty-state row, or one offer row per item carrying the click callback and its index.
 */
package com.evnetor.Cliiink.offers.listFav;

import com.airbnb.epoxy.EpoxyController;
import com.evnetor.Cliiink.offers.listoffer.EmptyState_;
import com.evnetor.Cliiink.offers.listoffer.OfferCallback;
import com.evnetor.Cliiink.offers.listoffer.OfferView_;
import com.evnetor.Cliiink.offers.model.Offer;

import java.util.ArrayList;

public class ListFavOffersController extends EpoxyController {

  private final OfferCallback callback;
  /**
   * Not copied, so the list stays shared with whoever passed it in.
   */
  private ArrayList<Offer> offers;


  public ListFavOffersController(final OfferCallback callback) {
    this.callback = callback;
  }

  public void setOffers(final ArrayList<Offer> offers) {
    this.offers = offers;
    requestModelBuild();
  }

  public void clear() {
    this.offers = null;
    requestModelBuild();
  }


  @Override
  protected void buildModels() {
    // Both a null list, as left by clear, and an empty one show the empty-state model.
    if (offers == null || offers.isEmpty()) {
      new EmptyState_()
              .id("empty-state")
              .addTo(this);
    } else {
      for (int i = 0; i < offers.size(); i++) {
        Offer offer = offers.get(i);
        // The offer id is the model id Epoxy uses to match rows between builds. The position i is
        // what the callback receives when a row is clicked.
        new OfferView_()
                .id(offer.getId())
                .offer(offer)
                .callback(callback)
                .position(i)
                .addTo(this);
      }
    }
  }


}
