/*
 * Shows a splash screen described by a SplashScreen parcel from the launching intent and closes it
 * once its duration runs out, unless the user follows its link. A CountDownTimer tracks the
 * remaining time: onPause cancels it, onResume starts a new one for whatever is left, and
 * killCheckTimer stops it for good. A category link loads the offer categories, downloads their
 * pictograms in a background task and opens the offer list. An offer link loads the offer, checks
 * its favorite status and opens its detail screen. Every request failure shows a network error
 * toast and finishes the activity.
 */
package com.evnetor.Cliiink.splashscreen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.categories.model.OfferCategories;
import com.evnetor.Cliiink.categories.model.SCategory;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.deposit.model.Config;
import com.evnetor.Cliiink.offers.detail.DetailOfferActivity;
import com.evnetor.Cliiink.offers.managerGPS.GPSManager;
import com.evnetor.Cliiink.offers.model.ListOfferFavoriteStatut;
import com.evnetor.Cliiink.offers.model.Offer;
import com.evnetor.Cliiink.offers.request.SpiceRequestIsFavorite;
import com.evnetor.Cliiink.offers.request.SpiceRequestOfferCategories;
import com.evnetor.Cliiink.offers.ui.ListOfferActivity;
import com.evnetor.Cliiink.splashscreen.model.SplashScreen;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.util.ArrayList;

/**
 * Activity which handle SplashScreen according to datas provider by GPS and API
 */
public class SplashScreenActivity extends BaseSpiceActivity {

    private static final String LINK_CATEGORY = "category";
    private static final String LINK_OFFER = "offer";
    /**
     * Tick interval in milliseconds, so currentDelay is updated about every 100 ms.
     */
    private static final long CHECK_DELAY = 100;
    /**
     * Intent extra keys. LATITUDE and LONGITUDE are read only when the offer list is opened,
     * defaulting to 0.0.
     */
    public static final String SPLASHSCREEN_DATAS = "splashscreen_datas";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    private SplashScreen splashScreen;
    /**
     * Categories from the last category request. The picto task fills in their bitmaps on a
     * background thread before onPostExecute passes them to the list.
     */
    private ArrayList<SCategory> sub_categories;

    /**
     * Display time in milliseconds: 5000 unless the splash data gives a duration in seconds.
     */
    private long screenDurationMax = 5000;
    /**
     * Milliseconds elapsed under all timers so far. It starts at 0 and survives pauses, so a
     * restarted timer only runs for the rest.
     */
    private long currentDelay = 0;

    private CountDownTimer countDownTimer = null;
    /**
     * Once true, onResume never starts another timer. The go button, the close item and the
     * timer's own finish set it.
     */
    private boolean isTimerKilled = false;

    private SpiceRequestOfferById spiceRequestOfferById;
    private SpiceRequestOfferCategories spiceRequestOfferCategories;

    /**
     * False until GPSManager reports whether GPS is enabled. The flag is passed on to the offer
     * list.
     */
    boolean localisationUse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        final Button buttonGo = (Button) this.findViewById(R.id.goButton);
        final ImageView splashImage = (ImageView) this.findViewById(R.id.splashImage);
        final ProgressBar progressBarSplash = (ProgressBar) this.findViewById(R.id.imageLoader);

        getSupportActionBar().hide();
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setTitle("");

        // use gps to know whether localisation is enabled
        new GPSManager(this, new GPSManager.GPSManagerCallBack() {
            @Override
            public void locationChanged(double latitude, double longitude) {

            }

            @Override
            public void locationFailed() {

            }

            @Override
            public void permissionAuthorized(boolean permissionHasJustBeenGranted) {

            }

            // Only the enabled state is kept. Location updates, failures and permission results
            // are ignored on this screen.
            @Override
            public void gpsIsEnable(boolean isEnable) {
                localisationUse = isEnable;
            }
        });

        // Splashscreen data passed by the caller
        this.splashScreen = getIntent().getParcelableExtra(SPLASHSCREEN_DATAS);

        // Without splash data the defaults hold: a 5000 ms timer, no image request, and the go
        // button left with no listener.
        if (this.splashScreen != null) {
            // Converts seconds to milliseconds, e.g. 3 gives 3000. A duration of 0 makes the first
            // timer end almost at once.
            this.screenDurationMax = this.splashScreen.getDuration() * 1000L;

            // The image is requested only for a non-null, non-empty URL, so otherwise the layout's
            // image stays as it is.
            if (this.splashScreen.getImageUrl() != null && !this.splashScreen.getImageUrl().isEmpty()) {
                ImageLoader.getInstance().displayImage(this.splashScreen.getImageUrl(), splashImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The spinner replaces the image while it loads, and the listener's other
                        // callbacks hide the spinner again.
                        progressBarSplash.setVisibility(View.VISIBLE);
                        splashImage.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBarSplash.setVisibility(View.GONE);
                        // A failed image only shows a toast. The timer keeps running and still
                        // closes the screen on schedule.
                        Toast.makeText(SplashScreenActivity.this, getText(R.string.app_global_network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBarSplash.setVisibility(View.GONE);
                        splashImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBarSplash.setVisibility(View.GONE);
                    }
                });
            }

            // The go button works only when a deep link exists and the link type is non-empty.
            // Otherwise it is made invisible, which keeps its layout space.
            if (this.splashScreen.getDeepLink() != null && this.splashScreen.getLinkType() != null && !this.splashScreen.getLinkType().isEmpty()) {
                buttonGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // disable screen timeout
                        killCheckTimer();

                        // The timer was killed first, so the screen cannot close itself while the
                        // link's requests are running. From here on, only success or
                        // displayErrorAndClose ends the activity.
                        String type = splashScreen.getLinkType();

                        // The type is read again at click time from the splashScreen field.
                        if (type != null && !type.isEmpty()) {
                            switch (type) {
                                case LINK_CATEGORY:
                                    // A negative category id is an error. 0 and above go on to the
                                    // categories request.
                                    if (splashScreen.getCategoryId() < 0)
                                        displayErrorAndClose();
                                    else {
                                        // The request is built from global alone. Its class name
                                        // serves as the cache key and its own cache duration is
                                        // used. The result arrives in
                                        // SpiceRequestOfferCategoriesListener.
                                        spiceRequestOfferCategories = new SpiceRequestOfferCategories(global);
                                        getSpiceManager().execute(spiceRequestOfferCategories, spiceRequestOfferCategories.getClass().getName(), spiceRequestOfferCategories.getCacheDuration(), new SpiceRequestOfferCategoriesListener(SplashScreenActivity.this));
                                    }
                                    break;
                                case LINK_OFFER:
                                    // The same rule applies to offers: a negative id is an error,
                                    // otherwise the id is put into SpiceRequestOfferById.
                                    if (splashScreen.getOfferId() < 0)
                                        displayErrorAndClose();
                                    else {
                                        spiceRequestOfferById = new SpiceRequestOfferById(global, splashScreen.getOfferId());
                                        getSpiceManager().execute(spiceRequestOfferById, spiceRequestOfferById.getClass().getName(), spiceRequestOfferById.getCacheDuration(), new SpiceOfferByIdRequestListener(SplashScreenActivity.this));
                                    }
                                    break;
                                // Any link type other than "category" or "offer" is handled as an
                                // error.
                                default: displayErrorAndClose();
                            }
                        }
                        else displayErrorAndClose();
                    }
                });
            } else buttonGo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Classe Listener for SpiceRequestOfferCategories
     * Gestion du succès et de l'échec de la requête
     */
    public final class SpiceRequestOfferCategoriesListener extends RequesterListener<OfferCategories> {
        public SpiceRequestOfferCategoriesListener(Context context) {
            super(context);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            displayErrorAndClose();
        }

        @Override
        public void onRequestSuccess(OfferCategories offerCategories) {
            // A null result becomes an empty list, so the picto loop and the offer list always
            // receive a list.
            if (offerCategories == null) {
                sub_categories = new ArrayList<>();
            } else {
                sub_categories = offerCategories.getOffer_category_list();
            }

            // The progress dialog in scope is handed to the task, which dismisses it only after
            // every picto has been loaded.
            new DownloadOfferCategoriesPicto().execute(progressDialog);
        }
    }

    /**
     * Classe Listener for SpiceRequestOfferById
     * Gestion du succès et de l'échec de la requête
     */
    private class SpiceOfferByIdRequestListener extends RequesterListener<Offer> {
        public SpiceOfferByIdRequestListener(Context context) {
            super(context);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            displayErrorAndClose();
        }

        @Override
        public void onRequestSuccess(final Offer offer) {
            // Second step of the offer link, run only after the offer itself arrived. A failure
            // here also closes the screen.
            final RequestListener<ListOfferFavoriteStatut> request_listener = new RequestListener<ListOfferFavoriteStatut>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    displayErrorAndClose();
                }

                @Override
                public void onRequestSuccess(ListOfferFavoriteStatut favoriteStatuts) {
                    // The status is attached only when exactly one entry comes back, matching the
                    // single offer sent. Otherwise the offer is left as received.
                    if (favoriteStatuts != null && favoriteStatuts.size() == 1)
                        offer.setStatutFavorite(favoriteStatuts.get(0));

                    // start activity for offer detail
                    Intent detailOfferActivity = new Intent(getApplicationContext(), DetailOfferActivity.class);
                    detailOfferActivity.putExtra("provider", Constants.provider_offerslist_map);
                    detailOfferActivity.putExtra("offer", offer);
                    detailOfferActivity.putExtra("position", -1);

                    // The category name falls back to "" when there is no splash data.
                    if (splashScreen != null) {
                        detailOfferActivity.putExtra("categoryName", splashScreen.getCategoryName());
                    } else {
                        detailOfferActivity.putExtra("categoryName", "");
                    }
                    // Intent start reset others activities
                    detailOfferActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    // finish right after starting the detail screen removes the splash from the
                    // back stack.
                    startActivityForResult(detailOfferActivity, DetailOfferActivity.RESULT_FAV);
                    finish();
                }
            };

            // Check if offers exists in favorites database
            ArrayList<Offer> offers_to_check = new ArrayList<Offer>() {{
                // One-element list holding the loaded offer, the only input to the favorite check.
                add(offer);
            }};

            SpiceRequestIsFavorite spiceRequestIsFavorite = new SpiceRequestIsFavorite(offers_to_check, global);
            // The favorite check reuses the same cache-key scheme: the class name and the
            // request's own duration.
            getSpiceManager().execute(spiceRequestIsFavorite, spiceRequestIsFavorite.getClass().getName(), spiceRequestIsFavorite.getCacheDuration(), request_listener);
        }
    }

    /**
     * Listener for SpiceRequestConfig
     */
    public final class SpiceRequestListenerConfig extends RequesterListener<Config> {

        /**
         * Calls the no-argument base constructor and then sets context directly.
         */
        public SpiceRequestListenerConfig(Context context) {
            super();
            this.context = context;
        }

        @Override
        public void onRequestSuccess(Config result) {
            super.onRequestSuccess(result);
            // The received config replaces the one in global. A failure does nothing, so the
            // previous config stays.
            global.setConfig(result);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.splash, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // génération des actions en fonction de l'item selectionne
        switch (item.getItemId()) {
            case R.id.action_close:
                // The timer is killed before finishing so it cannot fire again later.
                killCheckTimer();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after onCreate, which makes this the first start of the timer.
        resumeCheckTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels without killing, so currentDelay keeps the elapsed time and the next onResume
        // continues from there.
        cancelCheckTimer();
    }

    /**
     * Display api_error message and close activity
     */
    private void displayErrorAndClose() {
        // Shared failure path for an unusable link type or id and for every request failure.
        Toast.makeText(this, getText(R.string.app_global_network_error), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Start timer if necessary
     */
    private void resumeCheckTimer() {
        // The null check stops repeated resumes from creating a second timer, and the kill flag
        // stops any restart.
        if (!isTimerKilled && countDownTimer == null) {
            // Example: with 5000 ms total and a pause after 2000 ms, the resumed timer runs for
            // 3000 ms.
            countDownTimer = new CountDownTimer(screenDurationMax - currentDelay, CHECK_DELAY) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // millisUntilFinished counts down from the value this timer was created with,
                    // which is already screenDurationMax - currentDelay. So currentDelay becomes the
                    // time elapsed under every timer so far, also after a resume.
                    currentDelay = screenDurationMax - millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    // The flag is set before finishing so that no later onResume restarts the
                    // timer.
                    isTimerKilled = true;
                    killCheckTimer();
                    finish();
                }
            }.start();
        }
    }

    /**
     * Cancel countDownTimer
     */
    private void cancelCheckTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Cleared so that resumeCheckTimer can create a new timer.
            countDownTimer = null;
        }
    }

    /**
     * Definitely kill countDownTimer
     */
    private void killCheckTimer() {
        // Unlike cancelCheckTimer, this also blocks every future restart.
        isTimerKilled = true;
        cancelCheckTimer();
    }

    /**
     * Download picto for each categories
     */
    private class DownloadPicto extends AsyncTask<ProgressDialog, Void, Void> {

        /**
         * Set in doInBackground and read later in onPostExecute, which runs after it.
         */
        protected ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(ProgressDialog... params) {
            // Expects at least one argument, and the only caller passes one.
            progressDialog = params[0];
            // Boucle sur la liste des catégories
            if (sub_categories != null)
                for (int i = 0; i < sub_categories.size(); i++) {
                    // loadImageSync blocks, which is why this runs off the UI thread. All pictos
                    // are loaded before onPostExecute opens the list.
                    sub_categories.get(i).setBitmapPicto(
                            ImageLoader.getInstance().loadImageSync(sub_categories.get(i).getPicto().getPath())
                    );
                }
            return null;
        }
    }

    /**
     * Download category's picto
     */
    private class DownloadOfferCategoriesPicto extends DownloadPicto {

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread. The dialog is dismissed only if it was given and is still
            // showing. The list then receives the categories, an empty second list, the GPS flag
            // and the intent's coordinates, which default to 0.0.
            if (progressDialog != null) if (progressDialog.isShowing()) progressDialog.dismiss();

            // On lance l'activity suivante
            startActivity(ListOfferActivity.newInstance(SplashScreenActivity.this, Constants.provider_offerslist_map, sub_categories, new ArrayList<SCategory>(), localisationUse, getIntent().getDoubleExtra(LATITUDE, 0.0), getIntent().getDoubleExtra(LONGITUDE, 0.0)));
            // Finishing after starting the list removes the splash from the back stack.
            finish();
        }
    }

}
