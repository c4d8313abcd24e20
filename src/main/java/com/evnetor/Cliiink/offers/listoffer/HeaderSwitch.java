/*
 * Binds a two-button switch between a near-me option and an around-me option. shouldEnableAroundMe
 * decides which button gets which background and text color, and clicks are forwarded to a
 * HeaderSwitchCallback. unbind detaches both click listeners so that a recycled view does not
 * report to this model.
 */
package com.evnetor.Cliiink.offers.listoffer;

import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.evnetor.Cliiink.R;

public abstract class HeaderSwitch extends EpoxyModelWithHolder<HeaderSwitch.HeaderSwitchViewHolder> {
  /**
   * May be null; clicks are then silently ignored.
   */
  HeaderSwitchCallback headerSwitchCallback;
  boolean shouldEnableAroundMe;

  @Override
  public void bind(HeaderSwitchViewHolder holder) {
    // When true, nearMe gets button2 with TDgreen text and aroundMe gets button with white text;
    // false swaps the two styles.
    if (shouldEnableAroundMe) {
      holder.nearMe.setBackgroundResource(R.drawable.button2);
      // Both colors are resolved from aroundMe's context, which serves both buttons.
      holder.nearMe.setTextColor(ContextCompat.getColor(holder.aroundMe.getContext(), R.color.TDgreen));
      holder.aroundMe.setBackgroundResource(R.drawable.button);
      holder.aroundMe.setTextColor(ContextCompat.getColor(holder.aroundMe.getContext(), R.color.white));
    } else {
      holder.aroundMe.setBackgroundResource(R.drawable.button2);
      holder.aroundMe.setTextColor(ContextCompat.getColor(holder.aroundMe.getContext(), R.color.TDgreen));
      holder.nearMe.setBackgroundResource(R.drawable.button);
      holder.nearMe.setTextColor(ContextCompat.getColor(holder.aroundMe.getContext(), R.color.white));
    }
    // The listener reads the callback field at click time, not at bind time.
    holder.aroundMe.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (headerSwitchCallback != null) headerSwitchCallback.onAroundMeClicked();
      }
    });
    holder.nearMe.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (headerSwitchCallback != null) headerSwitchCallback.onNearMeClicked();
      }
    });
  }

  @Override
  public void unbind(HeaderSwitchViewHolder holder) {
    holder.aroundMe.setOnClickListener(null);
    holder.nearMe.setOnClickListener(null);
    super.unbind(holder);
  }

  static class HeaderSwitchViewHolder extends EpoxyHolder {
    public Button nearMe;
    public Button aroundMe;

    @Override
    protected void bindView(View itemView) {
      // nearMe maps to R.id.pres and aroundMe to R.id.around in the inflated item view.
      nearMe = (Button) itemView.findViewById(R.id.pres);
      aroundMe = (Button) itemView.findViewById(R.id.around);
    }
  }
}
