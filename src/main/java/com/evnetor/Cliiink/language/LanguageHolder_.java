/*
 * Concrete list-row model for LanguageHolder: it supplies the layout and view holder, chainable
 * setters for the wrapper, callback, id and listeners, and the equality used for diffing. Each
 * setter for the wrapper, callback and listeners calls onMutation first, so changes can be
 * rejected once the model has been added to a controller. addTo records the model's state so that
 * handlePreBind and handlePostBind can check nothing changed before or during binding. Optional
 * bound, unbound and visibility listeners are stored here and invoked around the parent's
 * callbacks.
 */
package com.evnetor.Cliiink.language;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.language.model.LanguageWrapper;

public class LanguageHolder_ extends LanguageHolder implements GeneratedModel<LanguageHolder.LanguageViewHolder>, LanguageHolderBuilder {
  /**
   * Optional hooks set through onBind, onUnbind, onVisibilityStateChanged and onVisibilityChanged;
   * each stays null until set and is cleared again by reset.
   */
  private OnModelBoundListener<LanguageHolder_, LanguageHolder.LanguageViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<LanguageHolder_, LanguageHolder.LanguageViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<LanguageHolder_, LanguageHolder.LanguageViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<LanguageHolder_, LanguageHolder.LanguageViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public LanguageHolder_() {
    super();
  }

  @Override
  protected int getDefaultLayout() {
    // Used unless layout(int) sets a different layout resource.
    return R.layout.layoutitem_language;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the model's state at the moment it is added, which is what the checks in
    // handlePreBind and handlePostBind compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final LanguageHolder.LanguageViewHolder dataBinding, final int position) {
    // Fails if the model was altered after addTo and before this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final LanguageHolder.LanguageViewHolder object, int position) {
    // The bound listener runs after bind, and the check that follows catches a bind or listener
    // that altered the model.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public LanguageHolder_ onBind(
      OnModelBoundListener<LanguageHolder_, LanguageHolder.LanguageViewHolder> listener) {
    // onMutation runs before the assignment, so a model already added to a controller is rejected
    // before it changes.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(final LanguageHolder.LanguageViewHolder object) {
    // The parent's unbind clears the row's click listener before the user's unbound listener runs.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  public LanguageHolder_ onUnbind(
      OnModelUnboundListener<LanguageHolder_, LanguageHolder.LanguageViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(final int visibilityState,
      final LanguageHolder.LanguageViewHolder object) {
    // Here the user's listener runs before the parent's handling, the reverse of the order in
    // unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  public LanguageHolder_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<LanguageHolder_, LanguageHolder.LanguageViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(final float percentVisibleHeight, final float percentVisibleWidth,
      final int visibleHeight, final int visibleWidth,
      final LanguageHolder.LanguageViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  public LanguageHolder_ onVisibilityChanged(
      OnModelVisibilityChangedListener<LanguageHolder_, LanguageHolder.LanguageViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  public LanguageHolder_ languageWrapper(LanguageWrapper languageWrapper) {
    onMutation();
    super.languageWrapper = languageWrapper;
    return this;
  }

  public LanguageWrapper languageWrapper() {
    return super.languageWrapper;
  }

  public LanguageHolder_ callback(LanguageCallback callback) {
    onMutation();
    super.callback = callback;
    return this;
  }

  public LanguageCallback callback() {
    return super.callback;
  }

  /**
   * Each id and layout overload only delegates to the parent and returns this, typed as
   * LanguageHolder_, so calls can keep chaining.
   */
  @Override
  public LanguageHolder_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public LanguageHolder_ id(Number... numbers) {
    super.id(numbers);
    return this;
  }

  @Override
  public LanguageHolder_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public LanguageHolder_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public LanguageHolder_ id(CharSequence key, CharSequence... others) {
    super.id(key, others);
    return this;
  }

  @Override
  public LanguageHolder_ id(CharSequence key, long viewTypeKey) {
    super.id(key, viewTypeKey);
    return this;
  }

  @Override
  public LanguageHolder_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public LanguageHolder_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback callback) {
    super.spanSizeOverride(callback);
    return this;
  }

  @Override
  public LanguageHolder_ show() {
    super.show();
    return this;
  }

  @Override
  public LanguageHolder_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public LanguageHolder_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected LanguageHolder.LanguageViewHolder createNewHolder() {
    // A fresh, empty holder for each new view; its fields are filled in bindView.
    return new LanguageHolder.LanguageViewHolder();
  }

  @Override
  public LanguageHolder_ reset() {
    // Clears every listener and both data fields before the parent reset, returning the model to
    // its just-constructed state.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.languageWrapper = null;
    super.callback = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof LanguageHolder_)) return false;
    if (!super.equals(o)) return false;
    LanguageHolder_ that = (LanguageHolder_) o;
    // Listeners and the callback count only by whether they are set, so swapping one callback for
    // another does not make two models differ. languageWrapper, by contrast, is compared with its
    // own equals.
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
    if (languageWrapper != null ? !languageWrapper.equals(that.languageWrapper) : that.languageWrapper != null) {
      return false;
    }
    if ((callback == null) != (that.callback == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals so that equal models hash the same: each listener and the callback add 1 or
    // 0, and languageWrapper adds its hashCode. With only a callback set, for example, the last
    // step adds 1.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (languageWrapper != null ? languageWrapper.hashCode() : 0);
    result = 31 * result + (callback != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints only the wrapper and the callback, then the parent's own description.
    return "LanguageHolder_{" +
        "languageWrapper=" + languageWrapper +
        ", callback=" + callback +
        "}" + super.toString();
  }
}
