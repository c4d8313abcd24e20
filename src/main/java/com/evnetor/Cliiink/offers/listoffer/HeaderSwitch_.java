/*
 * Adds fluent, change-checked setters, optional lifecycle listeners and value equality to the
 * HeaderSwitch list model, which draws R.layout.header_switch. Every setter calls onMutation
 * before it writes a field, and addTo records the model's state, so bind can reject a model that
 * changed after it was added to an EpoxyController. The bound, unbound and visibility listeners
 * are stored here and called around the superclass's own handling. equals and hashCode compare the
 * flag exactly, but for the listeners and the callback they compare only whether each is set.
 */
package com.evnetor.Cliiink.offers.listoffer;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.evnetor.Cliiink.R;

public class HeaderSwitch_ extends HeaderSwitch
    implements GeneratedModel<HeaderSwitch.HeaderSwitchViewHolder>, HeaderSwitchBuilder {
  /**
   * Each listener is optional and null means none is set; equals and hashCode look only at whether
   * it is null.
   */
  private OnModelBoundListener<HeaderSwitch_, HeaderSwitch.HeaderSwitchViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<HeaderSwitch_, HeaderSwitch.HeaderSwitchViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<HeaderSwitch_, HeaderSwitch.HeaderSwitchViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<HeaderSwitch_, HeaderSwitch.HeaderSwitchViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo so Epoxy can record the model's current hashCode, which the later
    // validateStateHasNotChangedSinceAdded checks compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder_, final HeaderSwitch.HeaderSwitchViewHolder object, final int position) {
    // Checked before binding, so a setter called after the model was added is caught here rather
    // than showing up as a wrong row.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final HeaderSwitch.HeaderSwitchViewHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // Runs the bound listener before the second check, so a listener that changes the model
      // during binding is caught too.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public HeaderSwitch_ onBind(
      OnModelBoundListener<HeaderSwitch_, HeaderSwitch.HeaderSwitchViewHolder> listener) {
    // onMutation runs before the assignment, so a change to a model already added to a controller
    // is rejected before the field changes.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(HeaderSwitch.HeaderSwitchViewHolder object) {
    // The superclass unbinds first; the listener then sees the holder after that cleanup.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public HeaderSwitch_ onUnbind(
      OnModelUnboundListener<HeaderSwitch_, HeaderSwitch.HeaderSwitchViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, HeaderSwitch.HeaderSwitchViewHolder object) {
    // The listener is told before the superclass handles the new visibility state.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public HeaderSwitch_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<HeaderSwitch_, HeaderSwitch.HeaderSwitchViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, HeaderSwitch.HeaderSwitchViewHolder object) {
    // Same order as for visibility state: the listener first, then the superclass.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public HeaderSwitch_ onVisibilityChanged(
      OnModelVisibilityChangedListener<HeaderSwitch_, HeaderSwitch.HeaderSwitchViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public HeaderSwitch_ shouldEnableAroundMe(boolean shouldEnableAroundMe) {
    onMutation();
    // Writes the superclass field only after onMutation has passed.
    this.shouldEnableAroundMe = shouldEnableAroundMe;
    return this;
  }

  /**
   * Plain read with no mutation check, so it is safe to call at any time.
   */
  public boolean shouldEnableAroundMe() {
    return shouldEnableAroundMe;
  }

  @Override
  public HeaderSwitch_ headerSwitchCallback(HeaderSwitchCallback headerSwitchCallback) {
    onMutation();
    this.headerSwitchCallback = headerSwitchCallback;
    return this;
  }

  public HeaderSwitchCallback headerSwitchCallback() {
    return headerSwitchCallback;
  }

  @Override
  public HeaderSwitch_ id(long id) {
    // Each id overload delegates to the base model and only narrows the return type to
    // HeaderSwitch_ so chained calls keep this type's setters.
    super.id(id);
    return this;
  }

  @Override
  public HeaderSwitch_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public HeaderSwitch_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public HeaderSwitch_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public HeaderSwitch_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public HeaderSwitch_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public HeaderSwitch_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public HeaderSwitch_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public HeaderSwitch_ show() {
    super.show();
    return this;
  }

  @Override
  public HeaderSwitch_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public HeaderSwitch_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected HeaderSwitch.HeaderSwitchViewHolder createNewHolder() {
    // Supplies a fresh, empty holder for each view Epoxy creates; its views are looked up later,
    // when it is attached.
    return new HeaderSwitch.HeaderSwitchViewHolder();
  }

  @Override
  public HeaderSwitch_ reset() {
    // Returns every field declared for this model to its default (false or null) before the base
    // model clears its own state.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.shouldEnableAroundMe = false;
    this.headerSwitchCallback = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof HeaderSwitch_)) {
      return false;
    }
    // The base comparison covers the base model's state; the checks below add this type's fields.
    if (!super.equals(o)) {
      return false;
    }
    HeaderSwitch_ that = (HeaderSwitch_) o;
    // Only the presence of each listener matters, so replacing one non-null listener or callback
    // with another leaves two models equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (shouldEnableAroundMe != that.shouldEnableAroundMe) {
      return false;
    }
    if ((headerSwitchCallback == null) != (that.headerSwitchCallback == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals: each listener and the callback add 1 if set and 0 if not, and the flag adds
    // 1 if true, each step multiplying the running total by 31 first.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (shouldEnableAroundMe ? 1 : 0);
    result = 31 * result + (headerSwitchCallback != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows only the flag and the callback, followed by the base model's own text.
    return "HeaderSwitch_{"
        + "shouldEnableAroundMe=" + shouldEnableAroundMe
        + ", headerSwitchCallback=" + headerSwitchCallback
        + "}"
        + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // The layout is used unless another one is set through layout(int).
    return R.layout.header_switch;
  }

}
