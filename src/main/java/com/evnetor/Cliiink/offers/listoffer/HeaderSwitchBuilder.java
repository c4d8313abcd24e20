/*
 * Declares the chainable configuration surface of the HeaderSwitch model. Every method returns the
 * builder, so data, identity, layout and lifecycle listeners can be set in one expression.
 * Listener types are parameterized on HeaderSwitch_ and HeaderSwitch's holder, so callbacks
 * receive the concrete model and its buttons.
 */
package com.evnetor.Cliiink.offers.listoffer;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface HeaderSwitchBuilder {
  /**
   * Sets the receiver of both button clicks; the model tolerates null.
   */
  HeaderSwitchBuilder headerSwitchCallback(HeaderSwitchCallback headerSwitchCallback);

  HeaderSwitchBuilder shouldEnableAroundMe(boolean shouldEnableAroundMe);

  /**
   * Id overloads give the model a stable identity for diffing, built from numbers, strings or a
   * mix of both.
   */
  HeaderSwitchBuilder id(long id);

  HeaderSwitchBuilder id(long id1, long id2);

  HeaderSwitchBuilder id(CharSequence key);

  HeaderSwitchBuilder id(CharSequence key, long id);

  HeaderSwitchBuilder id(CharSequence key1, CharSequence... keys);

  HeaderSwitchBuilder id(Number... ids);

  HeaderSwitchBuilder layout(int layoutRes);

  HeaderSwitchBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * The listener runs each time the model is bound to a holder.
   */
  HeaderSwitchBuilder onBind(
      OnModelBoundListener<HeaderSwitch_, HeaderSwitch.HeaderSwitchViewHolder> listener);

  HeaderSwitchBuilder onUnbind(
      OnModelUnboundListener<HeaderSwitch_, HeaderSwitch.HeaderSwitchViewHolder> listener);

  HeaderSwitchBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<HeaderSwitch_, HeaderSwitch.HeaderSwitchViewHolder> listener);

  HeaderSwitchBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<HeaderSwitch_, HeaderSwitch.HeaderSwitchViewHolder> listener);
}
