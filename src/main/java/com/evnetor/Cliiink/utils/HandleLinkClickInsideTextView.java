/*
 * Callback that receives a tapped link's URL from UtilsClickable spans.
 */
package com.evnetor.Cliiink.utils;

public interface HandleLinkClickInsideTextView {
    void onLinkClicked(String link);
}
