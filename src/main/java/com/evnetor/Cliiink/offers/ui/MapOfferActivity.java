/*
 * Shows offers as category-icon markers on a Google map and opens an offer's detail screen when a
 * marker's info window is tapped. A ListOfferPresenter, built from the launching intent's extras,
 * fetches offers for the visible map bounds and reports back through a callback that redraws the
 * markers. The markers are tied to offers through hashMap, which maps a marker id to an index in
 * mapDatas, so both must be filled together. Results from the category picker and from the detail
 * screen return through onActivityResult and either refetch or patch mapDatas in place.
 */
package com.evnetor.Cliiink.offers.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.categories.model.Category;
import com.evnetor.Cliiink.categories.model.SCategory;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.localities.model.Locality;
import com.evnetor.Cliiink.map.MapActivity;
import com.evnetor.Cliiink.offers.detail.DetailOfferActivity;
import com.evnetor.Cliiink.offers.listSubCat.ListSubCategoriesActivity;
import com.evnetor.Cliiink.offers.model.Offer;
import com.evnetor.Cliiink.offers.model.OfferSubscription;
import com.evnetor.Cliiink.offers.presenter.ListOfferPresenter;

import java.util.ArrayList;

/**
 * Fills the hooks that MapActivity calls while the map is created, moved and tapped, with Offer as
 * the item type stored in mapDatas.
 */
public class MapOfferActivity extends MapActivity<Offer> {

    private static final String PROVIDER_EXTRA = "provider_extra";
    private static final String CATEGORY_EXTRA = "category_extra";
    private static final String ALL_SUBCAT_EXTRA = "categories";
    private static final String ALL_SUBCAT_SELECTED_EXTRA = "all_sub_category_selected_extra";
    private static final String DISPLAY_BUTTON_EXTRA = "display_button_extra";
    private static final String LAT_EXTRA = "lat";
    private static final String LNG_EXTRA = "lng";

    private static final String CURRENT_PAGE_EXTRA = "current_page";
    private static final String PAGE_MAX_EXTRA = "page_max";

    /**
     * Set from the presenter's onMaxPagination callback.
     */
    int paginatorMaxPageCount;

    /**
     * Created in initView, so it is null until beginOnCreateActivity has called initView.
     */
    ListOfferPresenter presenter;

    /**
     * Builds the launch intent; SINGLE_TOP reuses an instance already at the top of the stack
     * instead of stacking a second map, and NO_ANIMATION suppresses the default transition.
     */
    public static Intent newInstance(Context context, int provider, ArrayList<SCategory> categoriesProduct, ArrayList<SCategory> categories, boolean displayAddButton, Double lat, Double lng) {
        Intent intent = new Intent(context, MapOfferActivity.class);

        intent.putExtra(PROVIDER_EXTRA, provider);
        intent.putExtra(ALL_SUBCAT_EXTRA, categoriesProduct);
        intent.putExtra(ALL_SUBCAT_SELECTED_EXTRA, categories);
        intent.putExtra(DISPLAY_BUTTON_EXTRA, displayAddButton);
        intent.putExtra(LAT_EXTRA, lat);
        intent.putExtra(LNG_EXTRA, lng);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public void beginOnCreateActivity() {

        setContentView(R.layout.activity_offers);
        View layoutHeadswitch = findViewById(R.id.layoutHeadswitch);
        layoutHeadswitch.setVisibility(View.GONE);

        // Must run before the presenter is read below, because initView is where the presenter is
        // created.
        initView();

        // Takes the full category list straight from the intent, while the selection is copied
        // from the presenter, which was handed the selected-categories extra.
        categories = getIntent().getParcelableArrayListExtra(ALL_SUBCAT_EXTRA);

        categoriesSelected = new ArrayList<>();

        // Guards against a missing selection, so categoriesSelected is an empty list rather than
        // null.
        if (presenter.getSelectedCategories() != null) {
            this.categoriesSelected.addAll(presenter.getSelectedCategories());
        }

        // Opens the category picker for a result; the chosen list comes back in onActivityResult
        // under RESULT_CAT.
        findViewById(R.id.content_filter_categories).setOnClickListener((View v) -> {

            startActivityForResult(ListSubCategoriesActivity.newInstance(this, presenter.getCategories(), presenter.getSelectedCategories()), ListSubCategoriesActivity.RESULT_CAT);

            overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        });

    }

    private void initView() {
        // When the intent lacks an extra, the provider defaults to
        // Constants.provider_offerslist_map and latitude and longitude default to 0.
        presenter = new ListOfferPresenter(

                this, getSpiceManager(), global,
                getIntent().getIntExtra(PROVIDER_EXTRA, Constants.provider_offerslist_map), (Category) getIntent().getParcelableExtra(CATEGORY_EXTRA),
                getIntent().getParcelableArrayListExtra(ALL_SUBCAT_EXTRA), getIntent().getParcelableArrayListExtra(ALL_SUBCAT_SELECTED_EXTRA),
                getIntent().getDoubleExtra(LAT_EXTRA, 0), getIntent().getDoubleExtra(LNG_EXTRA, 0), true,
                new ListOfferPresenter.ListOfferPresenterCallBack() {

                    @Override
                    public void startLaunchLocation() {

                    }

                    @Override
                    public void onMaxPagination(int maxPage) {
                        paginatorMaxPageCount = maxPage;
                    }

                    // Only the exception's cause is passed on to the 401 handling, and its boolean
                    // result is ignored here.
                    @Override
                    public void onError(SpiceException spiceException) {

                        handle401Error(spiceException.getCause());
                    }


                    // An empty result wipes every marker, so the map never shows offers from an
                    // earlier query.
                    @Override
                    public void onEmpty(ListOfferPresenter.RequestMode requestMode) {
                        googleMap.clear();
                    }

                    @Override
                    public void onDisplaySuccess(ArrayList<OfferSubscription> back) {

                    }


                    // shows one category marker per offer on the map
                    @Override
                    public void onDisplaySuccess(ArrayList<Offer> mapBack, Offer selectedOffer, ListOfferPresenter.RequestMode requestMode) {

                        // Replaces the data list before the markers are built, because marker
                        // indexes stored in hashMap point into this list.
                        mapDatas = mapBack;
                        googleMap.clear();

                        for (int i = 0; i < mapDatas.size(); i++) {
                            Log.i("XPA", "picto = " + mapDatas.get(i).getCategory().getPicto().getPath());
                            Bitmap bitmap = getBitmapPictoByCategoryId(mapDatas.get(i).getCategory().getId());
                            // An offer whose category has no bitmap gets no marker, so marker
                            // indexes can skip entries; hashMap keeps the real list index rather
                            // than a marker count.
                            if (bitmap != null) {
                                // Every icon is scaled to 53 by 80 pixels regardless of the
                                // picto's own size.
                                BitmapDescriptor smallMarkerIcon = BitmapDescriptorFactory.fromBitmap(getResizedBitmap(bitmap, 53, 80));
                                Marker mMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(mapDatas.get(i).getLatitude(), mapDatas.get(i).getLongitude()))
                                        .icon(smallMarkerIcon).title(mapDatas.get(i).getTitle()).snippet(mapDatas.get(i).getDescription_teaser()));
                                hashMap.put(mMarker.getId(), i);
                            }
                        }
                    }

                    @Override
                    public void onLaunchDetailOffer(int provider, Offer offer, String categoryLabel, int position) {

                        Intent i = new Intent(getApplicationContext(), DetailOfferActivity.class);
                        i.putExtra("provider", provider);
                        i.putExtra("offer", offer);
                        i.putExtra("position", position);
                        i.putExtra("categoryName", categoryLabel);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivityForResult(i, DetailOfferActivity.RESULT_FAV);

                    }

                    @Override
                    public void onLaunchDetailOfferSuscription(int provider, OfferSubscription offer, int position) {

                    }

                    // Switches to the list view with the same filters and location, and finishes
                    // this activity so map and list do not pile up on the back stack.
                    @Override
                    public void launchMap(int provider, ArrayList<SCategory> allSubCategories, ArrayList<SCategory> allSubCategorySelected, boolean displayAddButton, Offer selectedOffer, ArrayList<Offer> mapDatas, Double lat, Double lng, int currentPage, int pageMax) {

                        startActivity(ListOfferActivity.newInstance(MapOfferActivity.this, provider, allSubCategories, allSubCategorySelected, displayAddButton, lat, lng));
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        finish();

                    }


                },
                null);

    }


    @Override
    public void endOnCreateActivity() {

    }

    @Override
    public String getCategoriesLabel() {
        return getString(R.string.app_offers_category_label);
    }

    /**
     * Requests offers inside the given bounds; the answer arrives later through onDisplaySuccess
     * or onEmpty.
     */
    @Override
    public void refreshDatasMap(LatLngBounds latLngBounds) {
        Log.e("Là", "true");
        presenter.getDataWithCur(latLngBounds);
    }

    /**
     * Reads the offer count of the locality at the given position; the position must be within the
     * list.
     */
    @Override
    public int getCounter(ArrayList<Locality> localities, int position) {
        return localities.get(position).getOffer_count();
    }

    @Override
    public void onOfferInfoWindowClick(Marker marker) {
        // Looks up the offer through the marker id recorded in onDisplaySuccess; this only works
        // for markers drawn from the current mapDatas.
        Offer offer = mapDatas.get(hashMap.get(marker.getId()));
        Intent i = new Intent(getApplicationContext(), DetailOfferActivity.class);
        i.putExtra("provider", presenter.getProvider());
        i.putExtra("offer", offer);
        // The same index is sent as position so the detail screen can return it and
        // onActivityResult can replace that entry.
        i.putExtra("position", hashMap.get(marker.getId()).intValue());
        i.putExtra("categoryName", offer.getCategory().getName());
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(i, DetailOfferActivity.RESULT_FAV);
    }

    /**
     * Animates the camera to a square area centred on the given point, with padding 0.
     */
    public void setPosition(Double lat, Double lng) {


        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);

        // Dividing the distance by 111325 turns it into degrees of latitude; with a distance of
        // 1000 m that gives about 0.00898 degrees.
        double distanceDegrees = Constants.distancePoiUserM / 111325.0F; // to degrees
        // Widens the longitude half-span by 1/cos(latitude) because a degree of longitude shrinks
        // away from the equator; at latitude 60 the 0.00898 above becomes about 0.01796.
        double longitudeBound = (distanceDegrees * (1 / Math.cos(Math.toRadians(location.getLatitude()))));
        double latitudeBound = distanceDegrees;
        LatLngBounds userBounds = new LatLngBounds(new LatLng(location.getLatitude() - latitudeBound, location.getLongitude() - longitudeBound),
                new LatLng(location.getLatitude() + latitudeBound, location.getLongitude() + longitudeBound));
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(userBounds, 0));
        // Marks the map as moved, a flag held by MapActivity.
        hasMapMoved = true;
    }

    /**
     * Uses filtering in the scaling so the icons are smoothed rather than pixelated.
     */
    public Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // respond to menu item selection
        switch (item.getItemId()) {
            // The home button closes this screen without going through the presenter.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_list:
                goToList();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The page extras are read with a default of 1 when the intent carries none.
     */
    private void goToList() {
        presenter.goToList(getIntent().getBooleanExtra(DISPLAY_BUTTON_EXTRA, false),
                getIntent().getIntExtra(CURRENT_PAGE_EXTRA, 1),
                getIntent().getIntExtra(PAGE_MAX_EXTRA, 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // A category result stores the new selection in the presenter, then reloads whichever
            // layer MapActivity's scope is showing: detailed data for SCOPE_DETAILS, otherwise the
            // localities layer.
            if (requestCode == ListSubCategoriesActivity.RESULT_CAT) {
                ArrayList<SCategory> categoriesSelected = data.getParcelableArrayListExtra(ListSubCategoriesActivity.ALL_CATEGORIE_SELECTED);

                presenter.setSelectedCategories(categoriesSelected);

                if (scope == MapActivity.SCOPE_DETAILS) {
                    refreshExtendedDatasMap();
                } else {
                    refreshLocalitiesMap();
                }
            } else {
                // Any other OK result is treated as a detail screen return and replaces the offer
                // at the returned position, defaulting to 0, so later marker taps open the updated
                // offer.
                Offer item = data.getParcelableExtra("offer");
                mapDatas.set(data.getIntExtra("position", 0), item);
            }
        }
    }
}
