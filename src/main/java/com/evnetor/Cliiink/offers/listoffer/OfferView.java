/*
 * Binds one Offer into a list row built from the list_offer layout and reports clicks on the row
 * to a callback. bind sets the title, city, price, points, image and three tags. The delay tag is
 * styled in one of four ways, depending on the offer's time-left and count warnings. Because rows
 * are recycled, each branch sets every property the other branches change. HeaderOfferViewHolder
 * looks up the row's views once. unbind removes the click listener that bind installs.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelClass;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.bumptech.glide.Glide;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.offers.model.Offer;
import com.evnetor.Cliiink.utils.DateDiff;

@EpoxyModelClass(layout = R.layout.list_offer)
public abstract class OfferView extends EpoxyModelWithHolder<OfferView.HeaderOfferViewHolder> {

    /**
     * These three fields are the values that the OfferViewBuilder setters fill in.
     */
    @EpoxyAttribute
    Offer offer;
    @EpoxyAttribute
    OfferCallback callback;
    @EpoxyAttribute
    int position;

    /**
     * offer and its picto are used without null checks, so both must be set before the row is
     * bound.
     */
    @Override
    public void bind(OfferView.HeaderOfferViewHolder holder) {
        // Bind/modify the views in the holder
        holder.label.setText(offer.getTitle());
        holder.city.setText(offer.getCity());

        // The price appears only when a price exists and its amount as a float is not zero. An
        // amount of 0 leaves the view INVISIBLE, so it keeps its space in the row.
        if (offer.getPrice() != null && offer.getPrice().getAmount().floatValue() != 0.0F) {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText(String.format(holder.price.getContext().getString(R.string.app_price_currency), offer.getPrice().getAmount().floatValue(), offer.getPrice().getCurrency()));
        } else {
            holder.price.setVisibility(View.INVISIBLE);
        }
        holder.point.setText(String.format(holder.point.getContext().getString(R.string.app_points), offer.getPoint_count_to_subscribe()));
        // The combined case must be tested first, because either single-warning branch below would
        // otherwise take an offer that has both warnings.
        if (offer.hasTimeLeftWarning() && offer.hasCurrentCountWarning()) {
            holder.delay.setVisibility(View.VISIBLE);
            holder.delay.setBackgroundResource(R.drawable.background_tag_remaining);
            // Padding is taken from a dimension resource, so it is already in pixels for the
            // device.
            int padding = holder.delay.getContext().getResources().getDimensionPixelSize(R.dimen.padding_tag);
            holder.delay.setPadding(padding, 0, padding, 0);
            holder.delay.setTextAppearance(holder.delay.getContext(), R.style.OfferSBold);
            holder.delay.setTextColor(ContextCompat.getColor(holder.delay.getContext(), R.color.white));
            // With both warnings, the tag shows one string built from the current count and the
            // subscribable-to date.
            String dateDiff = DateDiff.getOffersLeftAndDelayBetweenDatesForListing(holder.delay.getContext(), offer.getCurrent_count(), offer.getSubscribable_to_date());
            SpannableStringBuilder biggerText = new SpannableStringBuilder(dateDiff);
            // One bold span covers the whole text, from 0 to its length.
            biggerText.setSpan(new StyleSpan(Typeface.BOLD), 0, biggerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.delay.setText(biggerText);
        } else if (offer.hasCurrentCountWarning()) {
            holder.delay.setVisibility(View.VISIBLE);
            holder.delay.setBackgroundResource(R.drawable.background_tag_remaining);
            int padding = holder.delay.getContext().getResources().getDimensionPixelSize(R.dimen.padding_tag);
            holder.delay.setPadding(padding, 0, padding, 0);
            holder.delay.setTextAppearance(holder.delay.getContext(), R.style.OfferSBold);
            holder.delay.setTextColor(ContextCompat.getColor(holder.delay.getContext(), R.color.white));

            // Done in two steps: the count is formatted with offer_number first, and that result
            // is then placed into offer_last.
            String availableNumber = holder.delay.getContext().getString(R.string.offer_number, offer.getCurrent_count());
            String contentString = holder.delay.getContext().getString(R.string.offer_last, availableNumber);
            SpannableStringBuilder biggerText = new SpannableStringBuilder(contentString);
            biggerText.setSpan(new StyleSpan(Typeface.BOLD), 0, biggerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.delay.setText(biggerText);
        } else if (offer.hasTimeLeftWarning()) {
            holder.delay.setVisibility(View.VISIBLE);
            holder.delay.setBackgroundResource(R.drawable.background_tag_remaining);
            int padding = holder.delay.getContext().getResources().getDimensionPixelSize(R.dimen.padding_tag);
            holder.delay.setPadding(padding, 0, padding, 0);
            holder.delay.setTextAppearance(holder.delay.getContext(), R.style.OfferSBold);
            holder.delay.setTextColor(ContextCompat.getColor(holder.delay.getContext(), R.color.white));
            SpannableStringBuilder biggerText = new SpannableStringBuilder(offer.getRemainingTime());
            biggerText.setSpan(new StyleSpan(Typeface.BOLD), 0, biggerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.delay.setText(biggerText);
        } else {
            // Undoes the tag background, padding and colours set by the other branches, so a
            // recycled row shows no trace of them. The text is still filled in even though the
            // view is hidden.
            holder.delay.setVisibility(View.INVISIBLE);
            holder.delay.setBackground(null);
            holder.delay.setPadding(0, 0, 0, 0);
            holder.delay.setTextAppearance(holder.delay.getContext(), R.style.OfferNormal);
            holder.delay.setTextColor(ContextCompat.getColor(holder.delay.getContext(), R.color.offer_normal));
            holder.delay.setText(DateDiff.getOffersLeftAndDelayBetweenDatesForListing(holder.delay.getContext(), offer.getCurrent_count(), offer.getRemainingTime()));
        }


        // A null or empty disclaimer removes the tag with GONE, so it takes no room.
        if (offer.getDisclaimer() == null || offer.getDisclaimer().isEmpty()) {
            holder.disclaimerTag.setVisibility(View.GONE);
        } else {
            holder.disclaimerTag.setVisibility(View.VISIBLE);
            // For a new offer with a disclaimer, a delay tag that was left INVISIBLE above is
            // changed to GONE so it takes no space. The branches above set its visibility again on
            // the next bind.
            if (offer.isNew() && holder.delay.getVisibility() == View.INVISIBLE) {
                holder.delay.setVisibility(View.GONE);
            }
            // Set on every bind, so a recycled row loses the previous offer's colour.
            holder.disclaimerTag.setBackgroundResource(R.drawable.background_tag_disclaimer);
            // Color.parseColor throws IllegalArgumentException on a colour string it cannot read,
            // and that would abort the bind.
            if (offer.getDisclaimerBackgroundColor() != null && !offer.getDisclaimerBackgroundColor().isEmpty()) {
                Drawable dr = holder.disclaimerTag.getBackground().mutate();
                // The colour is applied only when the background resource is a GradientDrawable,
                // mutated first so that the other rows keep theirs. Any other drawable keeps its
                // own colour.
                if (dr instanceof GradientDrawable) {
                    GradientDrawable myGrad = (GradientDrawable) dr;
                    myGrad.setColor(Color.parseColor(offer.getDisclaimerBackgroundColor()));
                }
            }
            // The delay view's context is used here; both views are looked up from the same
            // itemView.
            holder.disclaimerTag.setTextAppearance(holder.delay.getContext(), R.style.OfferSBold);
            SpannableStringBuilder biggerText = new SpannableStringBuilder(offer.getDisclaimer());
            biggerText.setSpan(new StyleSpan(Typeface.BOLD), 0, biggerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.disclaimerTag.setText(biggerText);
            int padding = holder.disclaimerTag.getContext().getResources().getDimensionPixelSize(R.dimen.padding_tag);
            holder.disclaimerTag.setPadding(padding, 0, padding, 0);
        }

        // GONE rather than INVISIBLE, so a row whose offer is not new keeps no space for the tag.
        holder.newTag.setVisibility(offer.isNew() ? View.VISIBLE : View.GONE);

        Glide.with(holder.previewImage.getContext())
                .load(offer.getPicto().getPath())
                .into(holder.previewImage);

        // The listener reads callback at click time and does nothing while it is null; it passes
        // the model's current offer and position.
        holder.holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onOfferClicked(offer, position);
                }
            }
        });
    }

    @Override
    public void unbind(HeaderOfferViewHolder holder) {
        // Libérer les ressources détenues
        holder.holder.setOnClickListener(null);
        super.unbind(holder);
    }


    static class HeaderOfferViewHolder extends EpoxyHolder {
        View holder;
        TextView label;
        TextView city;
        TextView price;
        TextView point;
        ImageView previewImage;
        TextView delay;
        TextView newTag;
        TextView disclaimerTag;

        /**
         * Each view is looked up once when the holder is created, and bind reuses it. An id
         * missing from the row's layout leaves its field null, and bind would then fail on it.
         */
        @Override
        protected void bindView(@NonNull View itemView) {
            holder = itemView.findViewById(R.id.header_offer);
            label = itemView.findViewById(R.id.textViewListOfferName);
            city = itemView.findViewById(R.id.textViewListOfferCity);
            price = itemView.findViewById(R.id.textViewListOfferSubscribableValue);
            point = itemView.findViewById(R.id.textViewListOfferSubscribablePoints);
            previewImage = itemView.findViewById(R.id.list_image);
            delay = itemView.findViewById(R.id.textViewListOfferSubscribableDate);
            newTag = itemView.findViewById(R.id.textViewListOfferNewTag);
            disclaimerTag = itemView.findViewById(R.id.textViewOfferDisclaimer);
        }
    }


}
