/*
 * Makes links inside a TextView report taps to a HandleLinkClickInsideTextView. setLinkclickEvent
 * finds http and https URLs in plain text with a regex and attaches an InternalURLSpan that
 * carries the matched text and the callback. setTextViewHTML renders HTML and replaces each
 * URLSpan with a ClickableSpan that passes on the span's URL. Both methods install
 * LinkMovementMethod, which delivers taps to the spans.
 */
package com.evnetor.Cliiink.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilsClickable {
    public static void setLinkclickEvent(TextView text, final HandleLinkClickInsideTextView handleLinkClick) {

        String stringText = text.getText().toString();
        String regex = "([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])";

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(text.getText());
        while (matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();

            // The matcher keeps scanning the text it was given, and its offsets stay valid because
            // setting spans changes no characters.
            SpannableString spannable = new SpannableString(text.getText());
            InternalURLSpan span = new InternalURLSpan();

            span.setText(stringText.substring(matchStart, matchEnd));
            span.setClickInterface(handleLinkClick);

            spannable.setSpan(span, matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            text.setText(spannable);

        }
        text.setLinksClickable(true);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // setMovementMethod makes the view focusable, so this call has to come after it to take
        // effect.
        text.setFocusable(false);
    }

    /**
     * Swaps one URLSpan for a ClickableSpan over the same range with the same flags, so a tap goes
     * to the callback instead of URLSpan's default opening of the link. Start, end and flags are
     * read before the original span is removed.
     */
    protected static void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span,
                                            final HandleLinkClickInsideTextView clickInterface) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                clickInterface.onLinkClicked(span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }


    public static void setTextViewHTML(TextView text, String html, HandleLinkClickInsideTextView clickInterface) {
        // Anchor tags in the HTML become URLSpans in the result.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);


        // The spans are collected into an array before the loop, so replacing them does not
        // disturb the iteration.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span, clickInterface);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod, touches never reach the ClickableSpans and taps do nothing.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
