/*
 * Makes EmptyState concrete for Epoxy by supplying the holder and default layout, storing the text
 * and four optional listeners, and forwarding bind, unbind and visibility events to those
 * listeners. Every setter calls onMutation before writing a field. equals and hashCode cover the
 * text and whether each listener is set, so Epoxy's debug checks in addTo, handlePreBind and
 * handlePostBind can compare the model's state before and after it is added and bound. reset
 * clears all of this so an instance can be reused.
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

public class EmptyState_ extends EmptyState
        implements GeneratedModel<EmptyState.ViewHolder>, EmptyStateBuilder {
    /**
     * Equality sees only whether each listener is null, so swapping one listener for another does
     * not mark the model as changed.
     */
    private OnModelBoundListener<EmptyState_, EmptyState.ViewHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<EmptyState_, EmptyState.ViewHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<EmptyState_, EmptyState.ViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<EmptyState_, EmptyState.ViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // When Epoxy's debug validation is on, this records the model's state at add time for the
        // validate calls in the bind hooks to compare against.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final EmptyState.ViewHolder object,
            final int position) {
        // Compares the current state with the one recorded in addTo, so a setter called after
        // adding is caught before the bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final EmptyState.ViewHolder object, int position) {
        // The bound listener runs before the check below, so a listener that changes this model is
        // reported with the during-bind message.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public EmptyState_ onBind(
            OnModelBoundListener<EmptyState_, EmptyState.ViewHolder> listener) {
        // onMutation comes before the write so Epoxy can reject a change to a model already added
        // to a controller.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(EmptyState.ViewHolder object) {
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public EmptyState_ onUnbind(
            OnModelUnboundListener<EmptyState_, EmptyState.ViewHolder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, final EmptyState.ViewHolder object) {
        // The listener hears the event before the base model's handler runs; onVisibilityChanged
        // below uses the same order.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public EmptyState_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<EmptyState_, EmptyState.ViewHolder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
            int visibleHeight, int visibleWidth, EmptyState.ViewHolder object) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public EmptyState_ onVisibilityChanged(
            OnModelVisibilityChangedListener<EmptyState_, EmptyState.ViewHolder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public EmptyState_ text(Integer text) {
        // Stored as a string resource id; EmptyState.bind skips it when null.
        onMutation();
        this.text = text;
        return this;
    }

    /**
     * Getter for the same field that bind reads and equals compares.
     */
    public Integer text() {
        return text;
    }

    @Override
    public EmptyState_ id(long id) {
        // Each id, layout, span, show and hide override delegates to Epoxy and returns this typed
        // as EmptyState_, so chained calls keep the builder methods in reach.
        super.id(id);
        return this;
    }

    @Override
    public EmptyState_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public EmptyState_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public EmptyState_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public EmptyState_ id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public EmptyState_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public EmptyState_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public EmptyState_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public EmptyState_ show() {
        super.show();
        return this;
    }

    @Override
    public EmptyState_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public EmptyState_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected EmptyState.ViewHolder createNewHolder() {
        // Each holder is empty until Epoxy calls bindView on it, which looks up the TextView by id
        // in the inflated layout.
        return new EmptyState.ViewHolder();
    }

    @Override
    protected int getDefaultLayout() {
        // Used unless layout() sets another resource; any replacement must still contain the view
        // id that EmptyState.ViewHolder looks up.
        return R.layout.list_offer_empty;
    }

    @Override
    public EmptyState_ reset() {
        // Subclass fields are cleared before super.reset, leaving the model like a fresh instance
        // with no listeners and a null text.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        this.text = null;
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EmptyState_)) return false;
        // super.equals compares the base model state first; listeners then count only by presence,
        // and text by value.
        if (!super.equals(o)) return false;

        EmptyState_ that = (EmptyState_) o;
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) return false;
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) return false;
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) return false;
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals with the factor 31; for example, no listeners and text 5
        // give super.hashCode() * 31^5 + 5, since an Integer's hash is its value.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows the text, then the base model's own string.
        return "EmptyState_{" +
                "text=" + text +
                "}" + super.toString();
    }
}
