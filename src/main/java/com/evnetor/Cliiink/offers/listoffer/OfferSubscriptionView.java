/*
 * Binds one offer subscription into a list_offer row: title, city, points, price, subscription
 * date and picture, plus a click that reports the subscription and its position. Two rules pick
 * the points and price: a donation-category offer with a transaction point count shows those
 * points and a price scaled to them, and any other offer shows the offer's own points and price.
 * unbind removes the click listener that bind installs. The nested holder finds each view by id
 * once, when the view is attached, and bind reuses those references.
 */
package com.evnetor.Cliiink.offers.listoffer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelClass;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.model.OfferSubscription;
import com.evnetor.Cliiink.utils.DateDiff;

@EpoxyModelClass(layout = R.layout.list_offer)
public abstract class OfferSubscriptionView extends EpoxyModelWithHolder<OfferSubscriptionView.HeaderOfferViewHolder> {

    /**
     * May stay null; a click is then ignored.
     */
    @EpoxyAttribute
    OfferSubscriptionCallback callback;

    @EpoxyAttribute
    OfferSubscription offerSubscription;

    @EpoxyAttribute
    int position;

    /**
     * Defaults to true, so the arrow shows unless the caller turns it off.
     */
    @EpoxyAttribute
    boolean withArrow = true;

    @Override
    public void bind(HeaderOfferViewHolder holder) {
        // offerSubscription and its offer are used with no null checks, so both must be set before
        // binding.
        holder.label.setText(offerSubscription.getOffer().getTitle());
        holder.city.setText(offerSubscription.getOffer().getCity());

        if(withArrow) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.GONE);
        }

        // The donation branch needs a non-null transaction point count; without one the row falls
        // back to the offer's own points and price.
        if(offerSubscription.getOffer().getCategory().getId().equals(Constants.categoryDonationId) && offerSubscription.getTransaction_point_count() != null) {
            holder.point.setText(String.format(holder.point.getContext().getString(R.string.app_points), offerSubscription.getTransaction_point_count()));
            // Scales the price by the share of required points the transaction used: 50 points ×
            // price 10 ÷ 100 points to subscribe gives 5.
            float amount = offerSubscription.getTransaction_point_count() * offerSubscription.getOffer().getPrice().getAmount() / offerSubscription.getOffer().getPoint_count_to_subscribe();

            // A zero amount hides the price with INVISIBLE, which keeps its space so the row
            // layout does not shift.
            if(amount != 0) {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(String.format(holder.price.getContext().getString(R.string.app_price_currency), amount, offerSubscription.getOffer().getPrice().getCurrency()));
            } else {
                holder.price.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.point.setText(String.format(holder.point.getContext().getString(R.string.app_points), offerSubscription.getOffer().getPoint_count_to_subscribe()));

            // A missing price or an amount of zero hides the price the same way.
            if(offerSubscription.getOffer().getPrice() != null && offerSubscription.getOffer().getPrice().getAmount().floatValue() != 0) {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(String.format(holder.price.getContext().getString(R.string.app_price_currency), offerSubscription.getOffer().getPrice().getAmount().floatValue(), offerSubscription.getOffer().getPrice().getCurrency()));
            } else {
                holder.price.setVisibility(View.INVISIBLE);
            }
        }

        // The colour is set on every bind so the date text always shows this colour.
        holder.delay.setTextColor(ContextCompat.getColor(holder.delay.getContext(), R.color.offer_normal));
        holder.delay.setText(holder.delay.getContext().getString(R.string.app_offer_subscription, DateDiff.getFormattedDate(offerSubscription.getSubscribed_at())));

        // The layout may lack these tags, so each is checked for null; when present they are
        // always hidden for subscriptions.
        if(holder.newTag != null) {
            holder.newTag.setVisibility(View.GONE);
        }

        if(holder.disclaimerTag != null) {
            holder.disclaimerTag.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(offerSubscription.getOffer().getPicto().getPath(), holder.previewImage);

        // A new listener is made on each bind and reads the model's callback and position when the
        // row is clicked.
        holder.holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOfferSubscriptionClicked(offerSubscription, position);
                }
            }
        });
    }

    @Override
    public void unbind(HeaderOfferViewHolder holder) {
        // Clearing the listener stops the view from reporting this subscription after it is
        // unbound.
        holder.holder.setOnClickListener(null);

        super.unbind(holder);
    }

    /**
     * bindView looks each view up by id once, and bind reuses the stored references.
     */
    static class HeaderOfferViewHolder extends EpoxyHolder {

        View holder;
        TextView label;
        TextView city;
        TextView price;
        TextView point;
        ImageView previewImage;
        TextView delay;
        ImageView arrow;
        TextView newTag;
        TextView disclaimerTag;

        @Override
        protected void bindView(View itemView) {
            // The clickable part of the row, which is not the item's root view.
            holder = itemView.findViewById(R.id.header_offer);
            label = itemView.findViewById(R.id.textViewListOfferName);
            city = itemView.findViewById(R.id.textViewListOfferCity);
            price = itemView.findViewById(R.id.textViewListOfferSubscribableValue);
            point = itemView.findViewById(R.id.textViewListOfferSubscribablePoints);
            previewImage = itemView.findViewById(R.id.list_image);
            delay = itemView.findViewById(R.id.textViewListOfferSubscribableDate);
            arrow = itemView.findViewById(R.id.arrow);
            newTag = itemView.findViewById(R.id.textViewListOfferNewTag);
            disclaimerTag = itemView.findViewById(R.id.textViewOfferDisclaimer);
        }
    }
}
