/*
 * Shows one offer as a header row in an Epoxy list. bind fills the holder's views from the offer's
 * title, city, price, points, warnings, disclaimer, new flag and picture, and wires a click on the
 * row to the callback. Because holders are recycled, each optional view gets its visibility, and
 * the warning tag its background, padding and style, on every bind, so nothing carries over from a
 * previous offer. unbind removes the click listener.
 */
package com.evnetor.Cliiink.offers.listoffer;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.offers.model.Offer;
import com.evnetor.Cliiink.offers.model.Price;
import com.evnetor.Cliiink.utils.DateDiff;

public abstract class HeaderOffer extends EpoxyModelWithHolder<HeaderOffer.HeaderOfferViewHolder> {

    /**
     * Must be non-null when bind runs, as it is read without a check; the callback may stay null,
     * in which case clicks do nothing.
     */
    Offer offer;
    OfferCallback callback;

    @Override
    public void bind(HeaderOffer.HeaderOfferViewHolder holder) {
        holder.label.setText(offer.getTitle());
        holder.city.setText(offer.getCity());

        final Price price = offer.getPrice();
        // Shows the price only when one exists and its amount is not zero; an amount of 0 falls to
        // INVISIBLE, which keeps the view's space in the row. The amount goes to the format string
        // as a float, followed by the currency.
        if (price != null && offer.getPrice().getAmount().floatValue() != 0) {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText(String.format(holder.price.getContext().getString(R.string.app_price_currency),
                            offer.getPrice().getAmount().floatValue(),
                            offer.getPrice().getCurrency()
                    )
            );

        } else {
            holder.price.setVisibility(View.INVISIBLE);
        }

        // Formats the getPoint_count_to_subscribe value into the app_points string.
        holder.point.setText(
                String.format(
                        holder.point.getContext()
                                .getString(R.string.app_points),
                        offer.getPoint_count_to_subscribe()));


        // The warning tag has four cases, tried in this order: both warnings give a text combining
        // the remaining count and the time left, the count alone goes inside the offer_last
        // string, the time alone gives the time left, and no warning clears the tag.
        if (offer.hasTimeLeftWarning() && offer.hasCurrentCountWarning()) {

            // Visibility, background and text style are set again in every warning branch, since
            // the holder may come from an offer that took the no-warning branch.
            holder.delay.setVisibility(View.VISIBLE);
            holder.delay.setBackgroundResource(R.drawable.background_tag_remaining);
            holder.delay.setTextAppearance(holder.delay.getContext(), R.style.OfferSBold);

            SpannableStringBuilder spanStr = new SpannableStringBuilder(
                    DateDiff.getOffersLeftAndDelayBetweenDatesForListing(holder.delay.getContext(),
                            offer.getCurrent_count(), offer.getSubscribable_to_date()));
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.delay.setText(spanStr);
            // Horizontal padding only, from the padding_tag dimension; the no-warning branch sets
            // it back to 0.
            int padding = holder.delay.getContext().getResources().getDimensionPixelSize(R.dimen.padding_tag);
            holder.delay.setPadding(padding, 0, padding, 0);


        } else if (offer.hasCurrentCountWarning()) {

            holder.delay.setVisibility(View.VISIBLE);
            holder.delay.setBackgroundResource(R.drawable.background_tag_remaining);
            holder.delay.setTextAppearance(holder.delay.getContext(), R.style.OfferSBold);

            String offersLeft = holder.delay.getContext().getString(R.string.offer_number, offer.getCurrent_count());
            SpannableStringBuilder spanStr = new SpannableStringBuilder(
                    holder.delay.getContext().getString(
                            R.string.offer_last, offersLeft));
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.delay.setText(spanStr);
            int padding = holder.delay.getContext().getResources().getDimensionPixelSize(R.dimen.padding_tag);
            holder.delay.setPadding(padding, 0, padding, 0);


        } else if (offer.hasTimeLeftWarning()) {

            holder.delay.setVisibility(View.VISIBLE);
            holder.delay.setBackgroundResource(R.drawable.background_tag_remaining);
            holder.delay.setTextAppearance(holder.delay.getContext(), R.style.OfferSBold);

            SpannableStringBuilder spanStr = new SpannableStringBuilder(
                    DateDiff.getOffersDelayBetweenDatesForListing(holder.delay.getContext(), offer.getSubscribable_to_date()));
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.delay.setText(spanStr);
            int padding = holder.delay.getContext().getResources().getDimensionPixelSize(R.dimen.padding_tag);
            holder.delay.setPadding(padding, 0, padding, 0);

        } else {

            // Undoes every setting the warning branches make, then hides the tag with INVISIBLE so
            // it still holds its place.
            holder.delay.setBackground(null);
            holder.delay.setPadding(0, 0, 0, 0);
            holder.delay.setTextAppearance(holder.delay.getContext(), R.style.OfferNormal);
            holder.delay.setText("");
            holder.delay.setVisibility(View.INVISIBLE);
        }


        if (offer.getDisclaimer() == null || offer.getDisclaimer().isEmpty()) {
            holder.disclaimerTag.setVisibility(View.GONE);
        } else {

            holder.disclaimerTag.setVisibility(View.VISIBLE);

            // Relies on the warning tag being set above: INVISIBLE there means no warning, so for
            // a new offer with a disclaimer the empty tag is taken out of the layout. The next
            // bind restores its visibility in whichever branch runs.
            if (offer.isNew() && holder.delay.getVisibility() == View.INVISIBLE) {
                holder.delay.setVisibility(View.GONE);
            }

            // Set on every bind, so a recycled holder loses the previous offer's colour.
            holder.disclaimerTag.setBackgroundResource(R.drawable.background_tag_disclaimer);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
            // colour is applied only when the background really is a GradientDrawable, mutated
            // first so that the other tags keep theirs.
            if (offer.getDisclaimerBackgroundColor() != null && !offer.getDisclaimerBackgroundColor().isEmpty()) {
                Drawable background = holder.disclaimerTag.getBackground().mutate();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor(offer.getDisclaimerBackgroundColor()));
                }
            }

            holder.disclaimerTag.setTextAppearance(holder.delay.getContext(), R.style.OfferSBold);
            // The disclaimer is made bold across its whole length and given horizontal padding,
            // matching the warning tag.
            SpannableStringBuilder spanStr = new SpannableStringBuilder(offer.getDisclaimer());
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.disclaimerTag.setText(spanStr);
            int padding = holder.disclaimerTag.getContext().getResources().getDimensionPixelSize(R.dimen.padding_tag);
            holder.disclaimerTag.setPadding(padding, 0, padding, 0);
        }


        // GONE rather than INVISIBLE, so an offer that is not new leaves no gap for the tag.
        holder.newTag.setVisibility(offer.isNew() ? View.VISIBLE : View.GONE);

        // Loads the picto path into the image view through the shared ImageLoader instance, which
        // fetches it asynchronously; getPicto must not return null here.
        ImageLoader.getInstance().displayImage(
                offer.getPicto().getPath(),
                holder.previewImage);

        holder.holder.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The callback is read when the click happens, not at bind time, and the index
                // passed is always 0.
                if (callback != null) callback.onOfferClicked(offer, 0);
            }
        });
    }

    @Override
    public void unbind(HeaderOffer.HeaderOfferViewHolder holder) {
        // Cleared before the base unbind so the recycled view cannot fire a click for this model.
        holder.holder.setOnClickListener(null);
        super.unbind(holder);
    }

    /**
     * Keeps references to the row's views, looked up once per holder in bindView; holder is the
     * clickable root with id header_offer.
     */
    static class HeaderOfferViewHolder extends EpoxyHolder {
        TextView label;
        TextView city;
        TextView price;
        TextView point;
        TextView delay;
        TextView newTag;
        TextView disclaimerTag;
        ImageView previewImage;
        View holder;

        @Override
        protected void bindView(View itemView) {
            holder = itemView.findViewById(R.id.header_offer);
            label = (TextView) itemView.findViewById(R.id.textViewHeadOfferLabel);
            city = (TextView) itemView.findViewById(R.id.textViewHeadOfferCity);
            price = (TextView) itemView.findViewById(R.id.textViewHeadOfferPrice);
            point = (TextView) itemView.findViewById(R.id.textViewHeadOfferPoints);
            previewImage = (ImageView) itemView.findViewById(R.id.imageViewHeadOffer);
            delay = (TextView) itemView.findViewById(R.id.textViewHeadOfferDelay);
            newTag = (TextView) itemView.findViewById(R.id.textViewListOfferNewTag);
            disclaimerTag = (TextView) itemView.findViewById(R.id.textViewHeadDisclaimer);
        }
    }
}
