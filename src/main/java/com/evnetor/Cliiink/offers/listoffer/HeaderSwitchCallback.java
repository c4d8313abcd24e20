/*
 * Receives near-me and around-me button clicks from HeaderSwitch.
 */
package com.evnetor.Cliiink.offers.listoffer;

public interface HeaderSwitchCallback {
  void onNearMeClicked();

  void onAroundMeClicked();
}
