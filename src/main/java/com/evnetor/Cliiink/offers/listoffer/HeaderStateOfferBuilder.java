package com.evnetor.Cliiink.offers.listoffer;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.evnetor.Cliiink.offers.managerGPS.GPSManager;
import com.evnetor.Cliiink.offers.presenter.ListOfferPresenter;

/**
 * Chainable setters for a HeaderStateOffer model; each returns the builder so calls can be joined
 * in one expression.
 */
public interface HeaderStateOfferBuilder {
  /** {@link EpoxyModel#id(long)} Sets a stable id from a long value, or you can use an overload to pass a string or several values */
  HeaderStateOfferBuilder id(long id);

  /** {@link EpoxyModel#id(CharSequence)} Sets a stable id from a string. */
  HeaderStateOfferBuilder id(CharSequence id);

  /** {@link EpoxyModel#id(long, long)} Combines two numbers to create a stable id. */
  HeaderStateOfferBuilder id(long id1, long id2);

  /** {@link EpoxyModel#id(CharSequence, CharSequence...)} Combines several CharSequences to create a stable id. */
  HeaderStateOfferBuilder id(CharSequence key, CharSequence... otherKeys);

  /** {@link EpoxyModel#id(CharSequence, long)} Combines a string and a number to create a stable id. */
  HeaderStateOfferBuilder id(CharSequence key, long id);

  /** {@link EpoxyModel#id(Number...)} Combines several numbers to create a stable id. */
  HeaderStateOfferBuilder id(Number... ids);

  /** {@link EpoxyModel#layout(int)} This layout resource id will override layout-based view type creation behavior */
  HeaderStateOfferBuilder layout(int layoutRes);

  /**
   * A count above zero makes the offer legend visible, and zero hides it.
   */
  HeaderStateOfferBuilder nbOffer(int nbOffer);

  /**
   * Selects both the legend text and whether the location prompt shows. It must be set before the
   * model is bound.
   */
  HeaderStateOfferBuilder requestMode(ListOfferPresenter.RequestMode requestMode);

  /**
   * May be null, in which case taps on the location button do nothing.
   */
  HeaderStateOfferBuilder callback(HeaderStateOffer.HeaderStateOfferCallback callback);

  /**
   * Together with gpsEnable, picks the button label and the location text.
   */
  HeaderStateOfferBuilder permissionstate(GPSManager.PermissionState permissionState);

  /**
   * When false, the button label is activate regardless of the permission state.
   */
  HeaderStateOfferBuilder gpsEnable(boolean gpsEnable);

  /** {@link EpoxyModel#spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback)} Allows for this model to take up different numbers of spans depending on the span count of the grid. */
  HeaderStateOfferBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /** Set a listener that will be called when this model is bound to a view. */
  HeaderStateOfferBuilder onBind(OnModelBoundListener<HeaderStateOffer_, HeaderStateOffer.HeaderOfferViewHolder> listener);

  /** Set a listener that will be called when this model is unbound from its view. */
  HeaderStateOfferBuilder onUnbind(OnModelUnboundListener<HeaderStateOffer_, HeaderStateOffer.HeaderOfferViewHolder> listener);

  /** Set a listener that will be called when the visibility state of this model changes. */
  HeaderStateOfferBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<HeaderStateOffer_, HeaderStateOffer.HeaderOfferViewHolder> listener);

  /** Set a listener that will be called when the visibility of this model changes. */
  HeaderStateOfferBuilder onVisibilityChanged(OnModelVisibilityChangedListener<HeaderStateOffer_, HeaderStateOffer.HeaderOfferViewHolder> listener);

}
