/*
 * Shows one offer's details, built from intent extras, and lets the user subscribe, toggle the
 * favorite, consume a coupon or share the offer's link. The layout is filled in one of two modes:
 * from the history list it shows the member's subscription (number, points spent, scaled price,
 * dates and a consume button); from any other list it shows how many offers remain. Subscribing
 * runs a confirm dialog, a subscribe request and then a user refresh that ends in a sliding
 * snackbar. Favorites go through the options menu, and consumption goes through
 * DetailOfferPresenter. Every outcome is written into the shared returnIntent, so the calling
 * screen can see what changed.
 */
package com.evnetor.Cliiink.offers.detail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.facebook.common.util.UriUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.donations.DonationsActivity;
import com.evnetor.Cliiink.imagepreview.PreviewActivity;
import com.evnetor.Cliiink.imagepreview.PreviewModel;
import com.evnetor.Cliiink.login.SpiceRequestUser;
import com.evnetor.Cliiink.login.model.User;
import com.evnetor.Cliiink.offers.model.Coupon;
import com.evnetor.Cliiink.offers.model.Offer;
import com.evnetor.Cliiink.offers.model.OfferFavoriteStatut;
import com.evnetor.Cliiink.offers.model.OfferSubscription;
import com.evnetor.Cliiink.offers.request.SpiceRequestFavorite;
import com.evnetor.Cliiink.offers.request.SpiceRequestSubscribe;
import com.evnetor.Cliiink.rankings.model.Rank;
import com.evnetor.Cliiink.utils.DateDiff;
import com.evnetor.Cliiink.utils.HandleLinkClickInsideTextView;
import com.evnetor.Cliiink.utils.UtilsClickable;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;
import com.evnetor.Cliiink.webviewdetail.WebviewDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network calls run through getSpiceManager() and user data comes from global, and both are
 * inherited from BaseSpiceActivity.
 */
public class DetailOfferActivity extends BaseSpiceActivity {

    public final static int RESULT_FAV = 15;
    public final static int RESULT_COUPON_CONSUMPTION = 256;
    /**
     * Extra key set to true in the result when a coupon has been consumed, just before the
     * activity finishes.
     */
    public static final String COUPON_CONSUMED = "consumed";
    /**
     * Extra key set to true in the result after a favorite toggle succeeds.
     */
    public static final String UPDATE_BOOKMARK = "update_bookmark";
    /**
     * Read from the "offer" extra. Its favorite status is flipped in place after a toggle, and the
     * object is sent back on back or home.
     */
    private Offer offer;
    /**
     * Falls back to the map list value when the extra is absent. Only the history value switches
     * the screen into subscription mode.
     */
    private int provider;
    /**
     * Echoed back unchanged so the caller can find the item it opened.
     */
    private int position;
    /**
     * Kept as fields so that the failure listeners can read the server's raw response from the
     * request they started.
     */
    private SpiceRequestFavorite spiceRequestFavorite;
    private SpiceRequestSubscribe spiceRequestSubscribe;
    private SpiceRequestUser spiceRequestUser;
    private TextView offerSubscriptionNumberTV;
    private TextView validityDateTv;
    private TextView memberTextView;
    private ProgressBar loader;
    private View consumeCoupon;
    private View consumeCouponBackground;

    /**
     * One intent reused for every setResult call, so the favorite, consumption and back extras
     * build up in it rather than replacing each other.
     */
    private Intent returnIntent = new Intent();
    private DetailOfferPresenter presenter;
    /**
     * Opens links in the in-app web view. It is used for the partner description, address, terms
     * and detail text, but not for the teaser.
     */
    private final HandleLinkClickInsideTextView linkClickable = new HandleLinkClickInsideTextView() {
        @Override
        public void onLinkClicked(final String url) {
            startActivity(WebviewDetailActivity.newInstance(DetailOfferActivity.this,url ));
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_offer);
        // Runs before any view is wired, so the presenter already exists when the consume button
        // can be pressed.
        initPresenter();
        Intent intent = getIntent();
        provider = intent.getIntExtra("provider", Constants.provider_offerslist_map);
        offer = intent.getParcelableExtra("offer");
        position = intent.getIntExtra("position", 0);
        // Null when no coupon was passed. The photo is then loaded from the offer instead.
        Coupon coupon = intent.getParcelableExtra("coupon");
        memberTextView = findViewById(R.id.textView_member);
        validityDateTv = findViewById(R.id.textView_date_validity);
        offerSubscriptionNumberTV = findViewById(R.id.textView_number_subscription);
        loader = findViewById(R.id.progressBarOfferPhoto);
        consumeCouponBackground = findViewById(R.id.consume_coupon_background);
        consumeCoupon = findViewById(R.id.consume_coupon);

        setTitle(intent.getStringExtra("categoryName"));
        // Any exception in this header block is only logged, and the fields after the failing line
        // stay as the layout left them.
        try {
            ((TextView) findViewById(R.id.textViewOfferTitle)).setText(offer.getTitle());
            TextView descriptionTV = findViewById(R.id.textViewOfferDescriptionTeaser);
            descriptionTV.setText(offer.getDescription_teaser());
            // Links in the teaser are only logged, not opened.
            UtilsClickable.setLinkclickEvent(findViewById(R.id.textViewOfferDescriptionTeaser), new HandleLinkClickInsideTextView() {
                @Override
                public void onLinkClicked(String url) {
                    Log.e("DetailOffer", url);
                }
            });
            ((TextView) findViewById(R.id.textViewOfferCity)).setText(offer.getCity());
            // A missing price or an amount of 0 hides the price. INVISIBLE is used so the space it
            // takes in the layout is kept.
            if (offer.getPrice() != null && offer.getPrice().getAmount() != 0) {
                findViewById(R.id.textViewOfferSubscribableDate).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textViewOfferSubscribableDate)).setText(String.format(getString(R.string.app_price_currency), offer.getPrice().getAmount(), offer.getPrice().getCurrency()));
            } else {
                findViewById(R.id.textViewOfferSubscribableDate).setVisibility(View.INVISIBLE);
            }

            ((TextView) findViewById(R.id.textViewOfferSubscribablePoints)).setText(String.format(getString(R.string.app_points), offer.getPoint_count_to_subscribe()));
            // Each of these three sections stays at its layout visibility unless its text is
            // non-empty. It is then shown and rendered as HTML with clickable links.
            if (!TextUtils.isEmpty(offer.getPartner_description())){

                findViewById(R.id.textViewOfferPartnerDescriptionDetail).setVisibility(View.VISIBLE);
                TextView partnerDescText = findViewById(R.id.textViewOfferPartnerDescriptionDetail);
                UtilsClickable.setTextViewHTML(partnerDescText,offer.getPartner_description(),linkClickable);
            }
            if (!TextUtils.isEmpty(offer.getAddress())){

                findViewById(R.id.textViewOfferPartnerAddressDetail).setVisibility(View.VISIBLE);
                TextView partnerAddressText = findViewById(R.id.textViewOfferPartnerAddressDetail);
                UtilsClickable.setTextViewHTML(partnerAddressText,offer.getAddress(),linkClickable);
            }
            if (!TextUtils.isEmpty(offer.getCgv())){

                findViewById(R.id.textViewOfferPartnerCGVDetail).setVisibility(View.VISIBLE);
                TextView cgvText = findViewById(R.id.textViewOfferPartnerCGVDetail);
                UtilsClickable.setTextViewHTML(cgvText,offer.getCgv(),linkClickable);
            }

        } catch (Exception e) {
            Log.e("erreur", e.toString());
        }

        // List mode: the value line shows the remaining count and the delay, built by DateDiff
        // from current_count and the remaining time.
        if (provider != Constants.provider_offerslist_history) {
            try {
                TextView labelTV = (TextView) findViewById(R.id.textViewOfferSubscribableValue);
                // Offers that should carry the red tag get the tag color, a bold style and a bold
                // span over the whole label.
                if (offer.shouldShowRedTag()) {
                    labelTV.setTextColor(ContextCompat.getColor(this,R.color.offer_remaining_tag));
                    labelTV.setTextAppearance(this, R.style.OfferSBold);
                    Spannable offersLeftLabel = new SpannableStringBuilder(DateDiff.getOffersLeftAndDelayBetweenDatesForDetail(this, offer.getCurrent_count(), offer.getRemainingTime()));
                    StyleSpan style = new StyleSpan(Typeface.BOLD);
                    offersLeftLabel.setSpan(style, 0, offersLeftLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    labelTV.setText(offersLeftLabel);
                } else {
                    labelTV.setText(DateDiff.getOffersLeftAndDelayBetweenDatesForDetail(this, offer.getCurrent_count(), offer.getRemainingTime()));
                }
            } catch (Exception e) {
                Log.e("erreur", e.toString());
            }
        } else {
            // History mode: the member, subscription number and validity rows, hidden by default,
            // are made visible.
            memberTextView.setVisibility(View.VISIBLE);
            offerSubscriptionNumberTV.setVisibility(View.VISIBLE);
            validityDateTv.setVisibility(View.VISIBLE);
            // The member name comes from the signed-in user in global, not from the subscription.
            memberTextView.setText(String.format(getString(R.string.membre_offre), global.getCurrentUser().getFirst_name(), global.getCurrentUser().getLast_name()));
            // In this mode the "offer_subscription" extra is read and used without a null check.
            OfferSubscription offerSubscription = intent.getParcelableExtra("offer_subscription");
            offerSubscriptionNumberTV.setText(String.format(getString(R.string.numero_offre), offerSubscription.getId()));
            // Gift offers never show the consume button. Other offers show it only when the
            // subscription is consumable and not yet consumed. In any other case it keeps its
            // layout visibility.
            if (offer.isGiftCool()) {
                consumeCoupon.setVisibility(View.GONE);
            } else if (offerSubscription.getConsumable() && !offerSubscription.getConsumed()) {
                // Shows the button and its background and hides the loader.
                consumptionLoading(false);
                consumeCoupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        consumeSubscriptionDialog(offerSubscription.getId());
                    }
                });
            }
            // Définition du prix
            float price = offer.getPrice() != null ? offer.getPrice().getAmount() : 0F;
            // The price shown is scaled to the points actually spent. For example, an offer priced
            // 20 that needs 100 points, bought with 50 points, shows 50 * 20 / 100 = 10. When the
            // offer needs 0 points, the division is skipped and the offer's full price is kept. An
            // offer without a price keeps 0.
            if (price != 0F && offerSubscription.getOffer().getPoint_count_to_subscribe() != 0) {
                // The scaling reads price and points from the subscription's own offer, not from
                // the offer extra.
                price = (offerSubscription.getTransaction_point_count() * offerSubscription.getOffer().getPrice().getAmount()) / offerSubscription.getOffer().getPoint_count_to_subscribe();
            }
            // A scaled price of 0, for example when no points were spent, hides the price row.
            if (price != 0F) {
                ((TextView) findViewById(R.id.textViewOfferSubscribableDate)).setText(String.format(getString(R.string.app_price_currency), price, offer.getPrice().getCurrency()));
            } else {
                findViewById(R.id.textViewOfferSubscribableDate).setVisibility(View.INVISIBLE);
            }
            ((TextView) findViewById(R.id.textViewOfferSubscribablePoints)).setText(String.format(getString(R.string.app_points), offerSubscription.getTransaction_point_count()));
            // The subscribe button is hidden because this subscription already exists.
            findViewById(R.id.layoutSubscribeButton).setVisibility(View.GONE);
            String subscribed_at = intent.getStringExtra("subscribed_at");
            // The date is reformatted. getFormattedDate returns null when the text does not parse,
            // and the row is then hidden.
            subscribed_at = getFormattedDate(subscribed_at);
            if (subscribed_at != null) {
                ((TextView) findViewById(R.id.textViewOfferSubscribableValue)).setText(String.format(getString(R.string.app_offer_subscription), subscribed_at));
            } else {
                findViewById(R.id.textViewOfferSubscribableValue).setVisibility(View.GONE);
            }

            // The validity row uses the same conversion, with the same hide-on-null rule.
            String validity_date = offer.getValide_to_date();
            validity_date = getFormattedDate(validity_date);

            if (validity_date != null) {
                validityDateTv.setText(String.format(getString(R.string.valable_jsq), validity_date));
            } else {
                validityDateTv.setVisibility(View.GONE);
            }

        }

        // Detail text is rendered as HTML in both modes, outside the guarded blocks.
        TextView descriptionDetailTV = (TextView) findViewById(R.id.textViewOfferDescriptionDetail);
        UtilsClickable.setTextViewHTML(descriptionDetailTV,offer.getDescription_details(),linkClickable);

        try {
            ImageView offerImage = (ImageView) findViewById(R.id.imageViewOfferPhoto);
            // A coupon is shown in place of the photo only when the offer's category is not the
            // donation category.
            if (coupon != null && !offer.getCategory().getId().equals(Constants.categoryDonationId)) {
                // Image coupons load their raw image with the loader visible, and the loader is
                // hidden on completion, failure or cancel. The same raw string is parsed once into
                // a Uri for the preview, and that Uri may be null.
                if (coupon.getMime_type().contains("image/")) {
                    Uri uri = UriUtil.parseUriOrNull(coupon.getRawAsImage());
                    ImageLoader.getInstance().displayImage(coupon.getRawAsImage(), offerImage, null, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            loader.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            loader.setVisibility(View.GONE);

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            loader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            loader.setVisibility(View.GONE);
                        }
                    });
                    // A tap opens PreviewActivity with a PreviewModel under the "ARGS" key.
                    offerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PreviewModel previewModel = new PreviewModel(uri);
                            Intent intent = new Intent(DetailOfferActivity.this, PreviewActivity.class);
                            intent.putExtra("ARGS", previewModel);
                            startActivity(intent);
                        }
                    });
                } else if (coupon.getMime_type().contains("text/plain")) {
                    TextView couponTV = (TextView) findViewById(R.id.textViewCoupon);
                    couponTV.setVisibility(View.VISIBLE);
                    if(coupon.getType().equals("link")){
                        couponTV.setAutoLinkMask(Linkify.ALL);
                    }
                    couponTV.setText(coupon.getRaw());
                } else {
                    // A coupon of any other mime type falls back to the offer photo.
                    Glide.with(offerImage).load(offer.getPhoto().getPath()).into(offerImage);
                }
            } else {
                Glide.with(offerImage).load(offer.getPhoto().getPath()).into(offerImage);
            }
        } catch (Exception e) {
            Log.e("erreur", e.toString());
        }

        // The share button sends the offer's URL through a chooser.
        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

    }

    /**
     * Parses "yyyy-MM-dd'T'HH:mm" and returns the date as day, month and year joined by dashes,
     * without the time. Text after the minutes, such as seconds, is ignored by the parse. A
     * ParseException is printed and gives null.
     */
    public String getFormattedDate(String date) {
        SimpleDateFormat input_format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        Date match;
        try {
            match = input_format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        SimpleDateFormat target_format = new SimpleDateFormat("dd-MM-yyyy");
        return target_format.format(match);
    }


    /**
     * Donation offers open DonationsActivity with the offer. Every other offer asks for
     * confirmation before subscribing.
     */
    public void buttonSubscribeOnClick(View v) {
        if (offer.isDonation()) {
            Intent intent = new Intent(getApplicationContext(), DonationsActivity.class);
            intent.putExtra("offer", offer);
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_menu_subscription_alert_title));
            builder.setMessage(getString(R.string.app_menu_subscription_alert_message));
            builder.setPositiveButton(getString(R.string.app_menu_subscription_alert_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Stored in the field so SpiceRequestListenerSubscribe can read the server
                    // reply on failure. The cache key is the request class name, and the cache
                    // duration comes from the request itself.
                    spiceRequestSubscribe = new SpiceRequestSubscribe(offer.getId(), global);
                    getSpiceManager().execute(spiceRequestSubscribe, spiceRequestSubscribe.getClass().getName(), spiceRequestSubscribe.getCacheDuration(), new SpiceRequestListenerSubscribe(DetailOfferActivity.this));
                }
            });
            // The cancel handler is empty, so the dialog's default button behavior just closes it.
            builder.setNegativeButton(getString(R.string.app_menu_subscription_alert_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    /**
     * On confirm, the button is swapped for the loader and the presenter is asked to consume the
     * subscription. The result comes back through the callbacks set in initPresenter.
     */
    public void consumeSubscriptionDialog(final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.consume_subscription_alert_title));
        builder.setMessage(getString(R.string.consume_subscription_alert_body));
        builder.setPositiveButton(getString(R.string.consume_subscription_alert_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                consumptionLoading(true);
                presenter.consumeSubscription(id);
            }
        });
        builder.setNegativeButton(getString(R.string.consume_subscription_alert_neg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Shows either the loader or the consume button with its background, never both.
     */
    private void consumptionLoading(boolean isLoading) {
        loader.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        consumeCoupon.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        consumeCouponBackground.setVisibility(isLoading ? View.GONE : View.VISIBLE);

    }

    private void initPresenter() {
        // On success, COUPON_CONSUMED is set to true and the activity finishes with RESULT_OK. On
        // error, only the button is restored, and no message is shown here.
        presenter = new DetailOfferPresenter(this, getSpiceManager(), global, new DetailOfferPresenter.DetailOfferPresenterCallback() {
            @Override
            public void onConsumptionSuccess(OfferSubscription offerSubscription) {
                consumptionLoading(false);
                returnIntent.putExtra(COUPON_CONSUMED, true);
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onConsumptionError(SpiceException spiceException) {
                consumptionLoading(false);
            }
        });
    }

    /**
     * Handles the reply to a favorite toggle. Its success path flips the favorite status held
     * locally.
     */
    public final class SpiceRequestListenerFavorite extends RequesterListener<Offer> {

        public SpiceRequestListenerFavorite(Context context) {
            super(context);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // progressDialog belongs to RequesterListener and is dismissed first if it is showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // When handle401Error returns false, the server's "message" field is shown. A null
            // response shows nothing, and unparsable JSON shows the generic network error.
            if (!handle401Error(spiceException.getCause())) {

                try {
                    String response = spiceRequestFavorite.getStringParsedResponse();
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = (String) jsonObject.opt("message");
                        displayAlertDialog(getString(R.string.app_subscribe_dialog_title_error), message);
                    }
                } catch (JSONException e) {
                    displayAlertDialog(getString(R.string.app_subscribe_dialog_title_error), getString(R.string.app_global_network_error));
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRequestSuccess(Offer offer) {
            super.onRequestSuccess(offer);
            // The returned offer is not used. The local favorite status is flipped, and
            // invalidateOptionsMenu makes onCreateOptionsMenu redraw the heart.
            DetailOfferActivity.this.offer.getStatutFavorite().changeFav();
            invalidateOptionsMenu();
            // The result is set now, without finishing, so the caller learns of the change
            // whenever this screen closes.
            returnIntent.putExtra(UPDATE_BOOKMARK, true);
            setResult(RESULT_OK, returnIntent);
            Log.e("Is", "favorite");
        }
    }

    public final class SpiceRequestListenerSubscribe extends RequesterListener<OfferSubscription> {

        public SpiceRequestListenerSubscribe(Context context) {
            super(context);
        }

        /**
         * Same as the favorite failure, except that unparsable JSON is only printed and no dialog
         * is shown.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!handle401Error(spiceException.getCause())) {
                try {
                    String response = spiceRequestSubscribe.getStringParsedResponse();
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = (String) jsonObject.opt("message");
                        displayAlertDialog(getString(R.string.app_subscribe_dialog_title_error), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRequestSuccess(OfferSubscription offerSubscription) {
            spiceRequestUser = new SpiceRequestUser(global);
            // ALWAYS_EXPIRED makes the request skip any cached result under the shared "json" key.
            getSpiceManager().execute(spiceRequestUser, "json", DurationInMillis.ALWAYS_EXPIRED, new SpiceRequestListenerUser(DetailOfferActivity.this, progressDialog));
        }
    }

    public final class SpiceRequestListenerUser extends RequesterListener<User> {

        public SpiceRequestListenerUser(Context context, ProgressDialog progressDialog) {
            super(context, progressDialog);
        }

        /**
         * The fetched user replaces the stored one, and the previous rank is copied back onto it
         * so the rank is kept. The snackbar then confirms the subscription.
         */
        @Override
        public void onRequestSuccess(User result) {
            super.onRequestSuccess(result);
            Rank oldRanking = global.getCurrentUser().getRank();
            global.setUser(result);
            global.getCurrentUser().setRank(oldRanking);
            showSnackBar();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Outside the 401 case, failure handling is left to RequesterListener.
            if (!handle401Error(spiceException.getCause())) {
                super.onRequestFailure(spiceException);
            }
        }
    }

    /**
     * Simple alert with a single button that only closes it.
     */
    public void displayAlertDialog(String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton(getString(R.string.app_subscribe_dialog_button), null);
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The favorite action is inflated only when the offer has a favorite status. Returning
        // true shows the menu either way, which can leave it empty.
        OfferFavoriteStatut offerStatutFav = offer.getStatutFavorite();

        if (offerStatutFav != null) {
            getMenuInflater().inflate(R.menu.detail_offer, menu);
            MenuItem item = menu.findItem(R.id.action_favorite);
            item.setIcon(offerStatutFav.isFav() ? R.drawable.ic_action_heart_full
                    : R.drawable.ic_action_heart);
        }
        return true;
    }

    /**
     * super is not called. The finish goes through setResult so the caller gets the offer, with
     * any favorite change, and its position.
     */
    @Override
    public void onBackPressed() {

        returnIntent.putExtra("offer", offer);
        returnIntent.putExtra("position", position);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar home button returns the same result as back.
            case android.R.id.home:
                returnIntent.putExtra("offer", offer);
                returnIntent.putExtra("position", position);
                setResult(RESULT_OK, returnIntent);
                finish();
                return true;
            case R.id.action_favorite:
                // The current favorite state is passed so the request knows which way to toggle.
                spiceRequestFavorite = new SpiceRequestFavorite(offer.getId(), offer.getStatutFavorite().isFav(), global);
                getSpiceManager().execute(spiceRequestFavorite, "json", DurationInMillis.ALWAYS_EXPIRED, new SpiceRequestListenerFavorite(this));
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Shares the offer's URL as plain text through a system chooser, so the user picks the target
     * app.
     */
    private void share() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, offer.getUrl());
        startActivity(Intent.createChooser(shareIntent, getString(R.string.choose_option)));
    }


    /**
     * The view is slid up from 500 pixels below over one second, and fillAfter keeps the final
     * position. The handler runs on the looper of the calling thread, and the view stays VISIBLE
     * after sliding back out.
     */
    private void showSnackBar() {
        final View snackView = findViewById(R.id.snackbar);

        snackView.setVisibility(View.VISIBLE);
        // Slide the snackbar in from below, then slide it back out after 5 seconds
        Animation animate = new TranslateAnimation(0f, 0f, 500f, 0f);
        animate.setDuration(1000);
        animate.setFillAfter(true);
        snackView.startAnimation(animate);

        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                Animation animate = new TranslateAnimation(0f, 0f, 0f, 500f);
                animate.setDuration(1000);
                animate.setFillAfter(true);
                snackView.startAnimation(animate);
            }
        }, 5000);
    }
}
