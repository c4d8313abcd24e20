package com.evnetor.Cliiink.utils;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link span set by UtilsClickable: a tap hands the link text to the click interface instead of
 * opening it.
 */
public class InternalURLSpan extends ClickableSpan {
    private String text;
    private HandleLinkClickInsideTextView clickInterface;

    public void setText(String text) {
        this.text = text;
    }

    public void setClickInterface(HandleLinkClickInsideTextView clickInterface) {
        this.clickInterface = clickInterface;
    }

    @Override
    public void onClick(View widget) {
        clickInterface.onLinkClicked(text);
    }
}
