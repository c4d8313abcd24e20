/*
 * Declares the chainable setters of the empty-state model, each returning the builder so calls can
 * be strung together; the listener types name EmptyState_ as the model they receive and
 * EmptyState.ViewHolder as the holder.
 */
package com.evnetor.Cliiink.offers.listoffer;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Builder for the empty state model of an Epoxy list, with a text to be displayed.
 */
public interface EmptyStateBuilder {
    EmptyStateBuilder id(long id);

    EmptyStateBuilder id(long id, long idSuffix);

    EmptyStateBuilder id(CharSequence key);

    EmptyStateBuilder id(CharSequence key, long id);

    EmptyStateBuilder id(CharSequence key, CharSequence... keys);

    EmptyStateBuilder id(Number... ids);

    EmptyStateBuilder layout(int layoutRes);

    EmptyStateBuilder onBind(OnModelBoundListener<EmptyState_, EmptyState.ViewHolder> listener);

    EmptyStateBuilder onUnbind(OnModelUnboundListener<EmptyState_, EmptyState.ViewHolder> listener);

    EmptyStateBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<EmptyState_, EmptyState.ViewHolder> listener);

    EmptyStateBuilder onVisibilityChanged(OnModelVisibilityChangedListener<EmptyState_, EmptyState.ViewHolder> listener);

    EmptyStateBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback callback);

    /**
     * Takes a string resource id, which EmptyState.bind unboxes into setText; null leaves the text
     * that the layout or an earlier bind put there.
     */
    EmptyStateBuilder text(Integer text);
}
