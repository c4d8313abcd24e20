package com.evnetor.Cliiink.language;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.evnetor.Cliiink.language.model.LanguageWrapper;

/**
 * Chainable setters for a language row model; each returns the builder so calls can be strung
 * together before adding it to a controller.
 */
public interface LanguageHolderBuilder {
  /**
   * @param id the id used to insert the model into a diff result
   */
  LanguageHolderBuilder id(long id);

  /**
   * @param key the key used to insert the model into a diff result  set this you don't set an id directly
   */
  LanguageHolderBuilder id(CharSequence key);

  /**
   * @param key the key used to insert the model into a diff result  set this you don't set an id directly
   * @param others other values that are mixed into the key
   */
  LanguageHolderBuilder id(CharSequence key, CharSequence... others);

  /**
   * @param numbers values used to set the id, you should do this when the data of your models changes, and the new data should apply to this model
   */
  LanguageHolderBuilder id(Number... numbers);

  /**
   * @param key1 the key used to insert the model into a diff result  set this you don't set an id directly
   * @param key2 the key used to insert the model into a diff result  set this you don't set an id directly
   */
  LanguageHolderBuilder id(long key1, long key2);

  /**
   * @param key the key used to insert the model into a diff result  set this you don't set an id directly
   */
  LanguageHolderBuilder id(CharSequence key, long viewTypeKey);

  /**
   * Language and list position shown by the row; equality of this value decides whether the row is
   * rebound.
   */
  LanguageHolderBuilder languageWrapper(LanguageWrapper languageWrapper);

  /**
   * Invoked when the row is tapped; only whether it is null counts when models are compared.
   */
  LanguageHolderBuilder callback(LanguageCallback callback);

  /**
   * @param layoutRes The layout to be used by this model.             This overrides the default layout of the model.
   */
  LanguageHolderBuilder layout(int layoutRes);

  /**
   * This listener will be called before view binding to determine how many spans this view should
   * occupy. The value returned must range from 1 to your max span size (defaults to 1).
   */
  LanguageHolderBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback callback);

  /**
   * Called after the row's views are bound, with the model, holder and position.
   */
  LanguageHolderBuilder onBind(OnModelBoundListener<LanguageHolder_, LanguageHolder.LanguageViewHolder> listener);

  /**
   * Called after the row's own unbind has cleared its click listener.
   */
  LanguageHolderBuilder onUnbind(OnModelUnboundListener<LanguageHolder_, LanguageHolder.LanguageViewHolder> listener);

  /**
   * Receives visible percentages and pixel sizes of the row.
   */
  LanguageHolderBuilder onVisibilityChanged(OnModelVisibilityChangedListener<LanguageHolder_, LanguageHolder.LanguageViewHolder> listener);

  /**
   * Receives the row's visibility state as an integer constant.
   */
  LanguageHolderBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<LanguageHolder_, LanguageHolder.LanguageViewHolder> listener);
}
