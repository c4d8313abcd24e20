/*
 * Shows a list header about localisation and offers, filled in from the offer count, request mode,
 * GPS on/off flag and permission state. bind sets the button's click handler, which forwards to
 * the callback if one is set. In the two NO_GPS modes it also shows the top section, with a button
 * label and a localisation text picked by helper methods. In every mode it sets the legend text
 * from the request mode and shows it only when there is at least one offer. unbind removes the
 * click handler again.
 */
package com.evnetor.Cliiink.offers.listoffer;

import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.offers.managerGPS.GPSManager;
import com.evnetor.Cliiink.offers.presenter.ListOfferPresenter;

public abstract class HeaderStateOffer extends EpoxyModelWithHolder<HeaderStateOffer.HeaderOfferViewHolder> {
  int nbOffer;
  /**
   * Must be non-null before bind, because a switch on a null enum throws NullPointerException in
   * bind and getLegendText.
   */
  ListOfferPresenter.RequestMode requestMode;
  HeaderStateOfferCallback callback;
  GPSManager.PermissionState permissionstate;
  boolean gpsEnable;

  @Override public void bind(HeaderOfferViewHolder holder) {
    holder.label.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The callback is read when the click happens, not at bind, and a null callback makes the
        // click do nothing.
        if (callback != null) {
          callback.onActivateLocalisation();
        }
      }
    });
    switch (requestMode) {
      case NO_GPS_ALL:
      case NO_GPS_LOCALITY:
        holder.contentTop.setVisibility(View.VISIBLE);
        holder.label.setText(holder.label.getContext().getString(getLabelButton()));
        holder.tvlegendLocalisation.setText(holder.label.getContext().getString(getLocalisationLabel()));
        break;
      default:
        holder.contentTop.setVisibility(View.GONE);
    }

    // The divider copies the top section's visibility, so it shows only in the NO_GPS modes.
    holder.divider.setVisibility(holder.contentTop.getVisibility());

    int legendOfferState = getLegendText();
    // The legend text is set even when nbOffer is 0 or less, in which case the line below hides
    // it.
    holder.tvLegendOfferState.setText(holder.tvLegendOfferState.getContext().getString(legendOfferState));
    holder.tvLegendOfferState.setVisibility(nbOffer > 0 ? View.VISIBLE : View.GONE);
  }

  private int getLabelButton() {
    // With GPS on, a permanentlyDenied state gives the settings label and any other state gives
    // authorized; with GPS off the label is always activate.
    if (gpsEnable) {
      return permissionstate == GPSManager.PermissionState.permanentlyDenied ? R.string.settings : R.string.authorized;
    }
    return R.string.activate;
  }

  private int getLocalisationLabel() {
    // offer_with_no_gps is used only when GPS is off and permission is granted; every other mix
    // asks for permission.
    if (!gpsEnable && permissionstate == GPSManager.PermissionState.granted) {
      return R.string.offer_with_no_gps;
    }
    return R.string.need_permission_to_localize;
  }

  private int getLegendText() {
    switch (requestMode) {
      case NO_GPS_LOCALITY:
        return R.string.offer_legend_no_gps_locality;
      case LOCALITY:
        return R.string.offer_legend_gps_locality;
      case ALL:
        return R.string.offer_legend_gps_all;
      // Any mode not named here, and NO_GPS_ALL, gets the no-GPS-all legend.
      default:
      case NO_GPS_ALL:
        return R.string.offer_legend_no_gps_all;
    }
  }

  @Override public void unbind(HeaderOfferViewHolder holder) {
    // Clearing the handler keeps a reused view from calling this model's callback.
    holder.label.setOnClickListener(null);
    super.unbind(holder);
  }

  public interface HeaderStateOfferCallback {
    void onActivateLocalisation();
  }

  static class HeaderOfferViewHolder extends EpoxyHolder {
    TextView label;
    TextView tvLegendOfferState;
    TextView tvlegendLocalisation;
    View contentTop;
    View divider;

    @Override protected void bindView(View itemView) {
      // Looks up the five views once for each holder, so bind does not search the view tree again.
      label = itemView.findViewById(R.id.buttonGPS);
      tvLegendOfferState = itemView.findViewById(R.id.legend_offer_state);
      tvlegendLocalisation =  itemView.findViewById(R.id.legend_localisation);
      contentTop = itemView.findViewById(R.id.content_top);
      divider = itemView.findViewById(R.id.divider);
    }
  }

}
