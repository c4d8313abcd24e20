/*
 * Declares the chained setters for an OfferView model: the offer, callback and position values,
 * its layout, four lifecycle listeners, the id overloads and a span-size override. Each setter
 * returns the builder, so calls can be chained.
 */
package com.evnetor.Cliiink.offers.listoffer;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.evnetor.Cliiink.offers.model.Offer;

/**
 * A Builder interface for a EpoxyModel with a holder
 * <p>
 * The fields that can be set on this model are offer, callback and position.
 */
public interface OfferViewBuilder {

    OfferViewBuilder offer(Offer offer);

    OfferViewBuilder callback(OfferCallback callback);

    OfferViewBuilder position(int position);

    /**
     * Set the layout for this model
     *
     * @param layoutRes Model layout resource
     */
    OfferViewBuilder layout(@LayoutRes int layoutRes);

    /**
     * The listener types are tied to OfferView_ and OfferView.HeaderOfferViewHolder, so a listener
     * receives that model and its holder.
     */
    OfferViewBuilder onBind(
            OnModelBoundListener<OfferView_, OfferView.HeaderOfferViewHolder> listener);

    OfferViewBuilder onUnbind(
            OnModelUnboundListener<OfferView_, OfferView.HeaderOfferViewHolder> listener);

    OfferViewBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<OfferView_, OfferView.HeaderOfferViewHolder> listener);

    OfferViewBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<OfferView_, OfferView.HeaderOfferViewHolder> listener);

    /**
     * Each id overload gives the model its identity from a different kind of key: a string, a
     * string with a number, several strings, several numbers, or one or two longs.
     */
    OfferViewBuilder id(@Nullable CharSequence key);

    OfferViewBuilder id(@Nullable CharSequence key, long id);

    OfferViewBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    OfferViewBuilder id(@NonNull Number... ids);

    OfferViewBuilder id(long id);

    OfferViewBuilder id(long id1, long id2);

    OfferViewBuilder spanSizeOverride(
            @Nullable
            EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
