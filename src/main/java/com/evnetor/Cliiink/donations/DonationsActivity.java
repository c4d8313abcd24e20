/*
 * Lets the user choose how many points to donate to an offer, in steps of the offer's subscription
 * point count, and submits the donation after a confirmation dialog. The ceiling is the user's
 * current points, capped by the offer's donation maximum when one is set. Before any step or
 * submit, normalizePoints snaps typed or stepped values to a multiple of the step within that
 * range. A successful subscription triggers a fresh user request whose listener stores the
 * reloaded user, keeps the old rank and shows a dialog that closes the screen; failures show the
 * server's message or a network error.
 */
package com.evnetor.Cliiink.donations;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.login.SpiceRequestUser;
import com.evnetor.Cliiink.login.model.User;
import com.evnetor.Cliiink.offers.model.Offer;
import com.evnetor.Cliiink.offers.model.OfferSubscription;
import com.evnetor.Cliiink.offers.model.Price;
import com.evnetor.Cliiink.rankings.model.Rank;
import com.evnetor.Cliiink.utils.KeyboardUtils;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DonationsActivity extends BaseSpiceActivity {

    private Offer offer;
    private Price price;
    private int maxPointCount;

    private EditText numberOfPoints;
    private CardView buttonPlus, buttonMinus;
    private Button buttonSubscribe;
    private View root;
    private TextView textPoint;
    private TextView resume;
    private TextView maxPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_donations);

        offer = getIntent().getParcelableExtra("offer");
        price = offer.getPrice();
        // The offer's subscription point count is both the minimum donation and the step size; it
        // is used as a modulus below, so it must be positive.
        final int minPointCount = offer.getPoint_count_to_subscribe();

        int availablePoint = global.getCurrentUser().getCurrent_point_count();

        Integer maxPointConfig = offer.getDonation_subscription_max_point_amount();
        // Null means no offer-specific cap, so the ceiling stays the user's whole balance; with 80
        // points and a cap of 50 the ceiling is 50.
        if(maxPointConfig != null){
            availablePoint = getSmallestValue(maxPointConfig, availablePoint);
        }

        maxPointCount = availablePoint;

        numberOfPoints = findViewById(R.id.number_of_point);
        TextView subtitle = findViewById(R.id.subtitle);
        resume = findViewById(R.id.resume);
        textPoint = findViewById(R.id.text_points);
        buttonPlus = findViewById(R.id.button_plus);
        buttonMinus = findViewById(R.id.button_minus);
        buttonSubscribe = findViewById(R.id.buttonSubscribe);
        root = findViewById(R.id.root);
        maxPoints = findViewById(R.id.textView_max_points);
        maxPoints.setText(String.format(getString(R.string.donation_max_point), maxPointCount));

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DonationsActivity.this.onBackPressed();
            }
        });

        subtitle.setText(getString(R.string.subtitle_donations, offer.getTitle()));
        updatePointUi(minPointCount);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonSubscribe.requestFocus();
                numberOfPoints.clearFocus();
                KeyboardUtils.hideKeyboard(view);
                // Tapping outside the field commits a typed value by snapping it to a valid step.
                normalizePoints(minPointCount, maxPointCount);
            }
        });

        buttonMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(view);
                // Snapping before stepping keeps the counter on a multiple of the step even after
                // free typing.
                normalizePoints(minPointCount, maxPointCount);
                decreasePoint(minPointCount);
            }
        });

        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(view);
                normalizePoints(minPointCount, maxPointCount);
                // The highest reachable multiple of the step: with a step of 50 and a ceiling of
                // 230, stepMax is 230 - 30 = 200.
                int stepMax = maxPointCount - (maxPointCount % minPointCount);
                increasePoint(minPointCount, stepMax);
            }
        });
    }

    /**
     * Returns the smaller of the two boxed values, value1 on a tie; both are unboxed, so neither
     * may be null.
     */
    private int getSmallestValue(Integer value1, Integer value2){
        int amount = value1;
        if(value1 > value2){
            amount = value2;
        }
        return amount;
    }

    /**
     * Rounds the typed value down to a multiple of the step, caps it at the largest multiple not
     * above the maximum, then raises it to at least one step; with step 50 and maximum 230, 137
     * becomes 100, 260 becomes 200 and 20 becomes 50.
     */
    private void normalizePoints(int minPointCount, int maxPointCount){
        int currentPoint = Integer.valueOf(numberOfPoints.getText().toString());

        int stepCurrent = currentPoint - (currentPoint % minPointCount);
        int stepMax = maxPointCount - (maxPointCount % minPointCount);

        if(stepCurrent > stepMax){
            stepCurrent = stepMax;
        }

        // This floor runs after the cap, so when the maximum is below one step the result is the
        // step itself, which is above the maximum.
        if(stepCurrent < minPointCount){
            stepCurrent = minPointCount;
        }

        updatePointUi(stepCurrent);
    }

    private void updatePointUi(int currentPoint){
        numberOfPoints.setText(String.format(Locale.getDefault(), "%d", currentPoint));
        // The quantity string picks its plural form from the point count and formats the count
        // together with its proportional price.
        resume.setText(getResources().getQuantityString(R.plurals.resume_donations, currentPoint,
                currentPoint, getPrice(currentPoint, price.getAmount(), offer.getPoint_count_to_subscribe())));
        // The label only needs the plural form, so the format argument is an empty string.
        textPoint.setText(getResources().getQuantityString(R.plurals.number_of_point, currentPoint, ""));
    }

    private void decreasePoint(int pointCount){
        int currentPoint = Integer.valueOf(numberOfPoints.getText().toString());

        // Never goes below one step: a count at or below the step is left unchanged, so 50 with a
        // step of 50 stays 50.
        if(currentPoint <= pointCount){
            return;
        }

        updatePointUi(currentPoint - pointCount);
    }

    private void increasePoint(int pointCount, int maxPoints){
        int currentPoint = Integer.valueOf(numberOfPoints.getText().toString());

        // maxPoints here is the step-aligned stepMax from the plus button, so after snapping,
        // adding one step never passes it; with step 50 and stepMax 200, 150 becomes 200 and 200
        // stays.
        if(currentPoint >= maxPoints){
            return;
        }

        updatePointUi(currentPoint + pointCount);
    }

    /**
     * Snaps the count before the dialog so the value sent on confirmation is a valid multiple
     * within range; the request is kept in a field so the failure listener can read its raw
     * response.
     */
    public void buttonSubscribe(View view) {
        // Display alert dialog before subscribing
        normalizePoints(offer.getPoint_count_to_subscribe(), maxPointCount);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.app_menu_subscription_alert_title));
        alertDialog.setMessage(getString(R.string.app_menu_subscription_alert_message));
        alertDialog.setPositiveButton(getString(R.string.app_menu_subscription_alert_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                spiceRequestSubscribe = new SpiceRequestDonationSubscribe(offer.getId(), Integer.valueOf(numberOfPoints.getText().toString()), global);
                getSpiceManager().execute(spiceRequestSubscribe, spiceRequestSubscribe.getClass().getName(), spiceRequestSubscribe.getCacheDuration(), new SpiceRequestListenerSubscribe(DonationsActivity.this));
            }
        });
        alertDialog.setNegativeButton(getString(R.string.app_menu_subscription_alert_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // nothing to do
            }
        });
        alertDialog.show();
    }

    /**
     * Handles the user reload that follows a successful subscription and ends the flow with the
     * success dialog.
     */
    public final class SpiceRequestListenerUser extends RequesterListener<User> {
        public SpiceRequestListenerUser(Context context, ProgressDialog progressDialog) {
            super(context, progressDialog);
        }

        @Override
        public void onRequestSuccess(final User result) {
            super.onRequestSuccess(result);

            // Restore the previous Rank
            Rank tempRank = global.getCurrentUser().getRank();

            // Save User
            global.setUser(result);
            global.getCurrentUser().setRank(tempRank);

            displayAlertDialog(getString(R.string.app_subscribe_dialog_title_successful), getString(R.string.app_subscribe_dialog_message_successful));
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if(!handle401Error(spiceException.getCause())){
                super.onRequestFailure(spiceException);
            }
        }
    }

    private SpiceRequestDonationSubscribe spiceRequestSubscribe;

    /**
     * Listens for the donation request; on success it chains the user reload, and on failure it
     * reports an error.
     */
    public final class SpiceRequestListenerSubscribe extends RequesterListener<OfferSubscription> {

        public SpiceRequestListenerSubscribe(Context context){
            super(context);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The progress dialog is dismissed first, so every failure path, including the silent
            // return, leaves no spinner showing.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if(!handle401Error(spiceException.getCause())){
                try {
                    // With no response body there is no message to show, so the method returns
                    // without a dialog.
                    if(spiceRequestSubscribe.getStringParsedResponse()==null){
                        return;
                    }
                    JSONObject errorJson = new JSONObject(spiceRequestSubscribe.getStringParsedResponse());

                    String messageError = (String) errorJson.opt("message");
                    displayAlertDialog(getString(R.string.app_subscribe_dialog_title_error), messageError);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON falls back to the generic network error text.
                    displayAlertDialog(getString(R.string.app_subscribe_dialog_title_error), getString(R.string.app_global_network_error));
                }
            }
        }

        @Override
        public void onRequestSuccess(final OfferSubscription result) {
            // At the end of the subscription, reload the User
            spiceRequestUser = new SpiceRequestUser(global);
            // The progress dialog is handed on so the user request's listener finishes it. The
            // user is always fetched from the network, so the points are never stale.
            getSpiceManager().execute(spiceRequestUser, "json", DurationInMillis.ALWAYS_EXPIRED, new SpiceRequestListenerUser(DonationsActivity.this, progressDialog));
        }
    }

    /**
     * Both the success and error dialogs use this, and confirming either one closes the activity.
     */
    public void displayAlertDialog(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DonationsActivity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getString(R.string.app_subscribe_dialog_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DonationsActivity.this.finish();
            }
        });

        alertDialog.show();
    }

    /**
     * Price scales linearly with points: 100 points on an offer of 50 points priced 2.0 costs 100
     * * 2.0 / 50 = 4.0. The arithmetic is float, so a zero pointTotal gives Infinity or NaN
     * instead of throwing.
     */
    private float getPrice(int pointPurchase, float priceBase, int pointTotal){
        return (pointPurchase * priceBase)/pointTotal;
    }

    private SpiceRequestUser spiceRequestUser;
}
