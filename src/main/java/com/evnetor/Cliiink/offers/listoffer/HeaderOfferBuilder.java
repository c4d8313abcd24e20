/*
 * Declares the chainable setters for the offer header model, each returning the builder: ids,
 * layout, span size, the bind, unbind and visibility listeners typed on HeaderOffer_ and
 * HeaderOfferViewHolder, and the offer and callback that HeaderOffer.bind reads.
 */
package com.evnetor.Cliiink.offers.listoffer;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.evnetor.Cliiink.offers.model.Offer;

public interface HeaderOfferBuilder {
    HeaderOfferBuilder id(long id);

    HeaderOfferBuilder id(long id, long idSuffix);

    HeaderOfferBuilder id(CharSequence key);

    HeaderOfferBuilder id(CharSequence key, long id);

    HeaderOfferBuilder id(CharSequence key, CharSequence... keys);

    HeaderOfferBuilder id(Number... ids);

    HeaderOfferBuilder layout(int layoutRes);

    HeaderOfferBuilder onBind(
            OnModelBoundListener<HeaderOffer_, HeaderOffer.HeaderOfferViewHolder> listener);

    HeaderOfferBuilder onUnbind(
            OnModelUnboundListener<HeaderOffer_, HeaderOffer.HeaderOfferViewHolder> listener);

    HeaderOfferBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<HeaderOffer_, HeaderOffer.HeaderOfferViewHolder> listener);

    HeaderOfferBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<HeaderOffer_, HeaderOffer.HeaderOfferViewHolder> listener);

    HeaderOfferBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback callback);

    /**
     * The offer must be set before binding, since bind reads it without a null check; the callback
     * may be left unset.
     */
    HeaderOfferBuilder offer(Offer offer);

    HeaderOfferBuilder callback(OfferCallback callback);
}
