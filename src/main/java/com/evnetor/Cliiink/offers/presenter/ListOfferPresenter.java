/*
 * Loads pages of offers, or a user's subscription history, through RoboSpice requests and passes
 * the results to a view callback. getData picks a request mode from GPS state and permission. In
 * the GPS case it only starts a location lookup and sends no request, so lat and lng come from
 * setLocalisation before a later performData call. performData sends a GPS, locality or
 * unrestricted offers request, and the offers listener widens the mode when page 1 comes back
 * empty. Each successful page then goes through a second favorite-status request before its items
 * are appended to the shared offers or offerSubscriptions list and displayed.
 */
package com.evnetor.Cliiink.offers.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.maps.model.LatLngBounds;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.categories.model.Category;
import com.evnetor.Cliiink.categories.model.SCategory;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.localities.model.Locality;
import com.evnetor.Cliiink.offers.managerGPS.GPSManager;
import com.evnetor.Cliiink.offers.model.History;
import com.evnetor.Cliiink.offers.model.ListOfferFavoriteStatut;
import com.evnetor.Cliiink.offers.model.Offer;
import com.evnetor.Cliiink.offers.model.OfferFavoriteStatut;
import com.evnetor.Cliiink.offers.model.OfferSubscription;
import com.evnetor.Cliiink.offers.model.Offers;
import com.evnetor.Cliiink.offers.model.Paginator;
import com.evnetor.Cliiink.offers.request.SpiceRequestHistory;
import com.evnetor.Cliiink.offers.request.SpiceRequestIsFavorite;
import com.evnetor.Cliiink.offers.request.SpiceRequestMap;
import com.evnetor.Cliiink.offers.request.SpiceRequestOffers;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.util.ArrayList;

import permissions.dispatcher.PermissionRequest;

public class ListOfferPresenter {


    /**
     * The NO_GPS_ variants send the same requests as LOCALITY and ALL in performData; they differ
     * only in the empty-page fallback chain. The mode is also reported back through
     * onDisplaySuccess and onEmpty.
     */
    public enum RequestMode{
        GPS,
        LOCALITY,
        ALL,
        NO_GPS_LOCALITY,
        NO_GPS_ALL
    }

    private SpiceRequestOffers spiceRequestOffers;
    private SpiceRequestHistory spiceRequestHistory;
    private SpiceRequestIsFavorite spiceRequestIsFavorite;
    private SpiceRequestMap spiceRequestMap;

    /**
     * Holds the paginator from the last offers, history or map response, so the modes share it. It
     * is null until the first success. performData only allows a page above 1 when it is within
     * this paginator's max_page_count.
     */
    private Paginator paginator;

    private final ListOfferPresenterCallBack callBack;

    private final Context context;

    private final SpiceManager spiceManager;

    private final Category category;

    private final Global global;

    /**
     * Passed to every offers request; setQuery changes it only for requests sent after the call.
     */
    private String query = "";

    /**
     * Cached value; only getGPSIsOn refreshes it.
     */
    private boolean gpsIsOn = false;

    private final GPSManager gpsManager;

    /**
     * Accumulates the offers of every loaded page. It is emptied on a page 1 load, in
     * performDataFailedLocalisation and in getDataWithCur. The head offer is kept apart in
     * offerHead.
     */
    private ArrayList<Offer> offers = new ArrayList<>();

    private Offer offerHead;

    private ArrayList<OfferSubscription> offerSubscriptions = new ArrayList<>();

    private final ArrayList<SCategory> allSubCategories;

    private final ArrayList<SCategory> allSubCategoriesSelected;

    private final int provider;

    /**
     * Current mode. Listeners capture the mode at send time, but fallbacks and
     * getDataWithLocalities overwrite this field.
     */
    private RequestMode requestMode = RequestMode.NO_GPS_ALL;

    /**
     * Null until setLocalisation or a locality request sets them. getDataWithGps sends whatever
     * values they hold.
     */
    private Double lat = null;
    private Double lng = null;

    private final boolean isMapMode;

    /**
     * Every provider except Constants.provider_offerslist_map is treated as history.
     */
    public boolean isHistory(){
        boolean isHistory = true;

        if(provider == Constants.provider_offerslist_map)
            isHistory = false;

        return isHistory;
    }

    public ArrayList<SCategory> getCategories(){
        return allSubCategories;
    }

    public ArrayList<SCategory> getSelectedCategories(){
        return allSubCategoriesSelected;
    }

    /**
     * Clears and refills in place, because the final list object is the one passed to offers
     * requests and launchMap. A null argument leaves the selection empty.
     */
    public void setSelectedCategories(ArrayList<SCategory> scategories){
        allSubCategoriesSelected.clear();

        if(scategories!=null){
            allSubCategoriesSelected.addAll(scategories);
        }
    }

    public interface ListOfferPresenterCallBack{

        void startLaunchLocation();


        /**
         * Displays the loaded offers together with the head offer
         *
         * @param value : list of offers
         */
        void onDisplaySuccess(ArrayList<Offer> value,Offer offerHead,RequestMode rq);
        /**
         * Called with the response paginator's max_page_count before the favorite-status request
         * runs.
         */
        void onMaxPagination(int max_page_count);
        void onDisplaySuccess(ArrayList<OfferSubscription> offerSubscriptions);
        void onLaunchDetailOffer(int provider,Offer offer,String type, final int position);
        void onLaunchDetailOfferSuscription(int provider, OfferSubscription offerSubscription, final int position);
        void onEmpty(RequestMode rq);
        void onError(SpiceException exception);
        void launchMap(int provider,ArrayList<SCategory> allSubCategories,
                       ArrayList<SCategory> allSubCategoriesSelected,
                       boolean gpsIsOn, Offer offerHead, ArrayList<Offer> offers, Double lat, Double lng,
                       int min_results, int zoom);
    }


    /**
     * Refreshes the cached flag from the manager when one exists; otherwise returns the last
     * cached value.
     */
    public boolean getGPSIsOn(){
        if(gpsManager!=null){
            gpsIsOn = gpsManager.isGPSEnabled();
        }

        return gpsIsOn;
    }

    public GPSManager.PermissionState getPermissionState(){
        return gpsManager.getPermissionState();
    }

    /**
     * A permanently denied permission can no longer be prompted for, so the app settings are
     * opened instead of the location-settings dialog.
     */
    public void onButtonActivate(){
        if(gpsManager.getPermissionState() == GPSManager.PermissionState.permanentlyDenied){
            gpsManager.launchRequestSettingsPermission();
        }else{
            gpsManager.displayLocationSettingsRequest();
        }
    }

    public void showRationaleForPosition(PermissionRequest request){
        gpsManager.showRationaleForPosition(request);
    }

    public void showNeverAskForLocalisation(){
        gpsManager.showNeverAskForLocalisation();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        gpsManager.onActivityResult(requestCode,resultCode,data);
    }


    /**
     * The category lists are cast without checking, so a list holding other element types only
     * fails when its elements are read as SCategory.
     */
    public ListOfferPresenter(final Context context, SpiceManager spiceManager, Global global,
                              final int provider, Category category, ArrayList<?> allSubCategories,
                              ArrayList<?> allSubCategoriesSelected, double locality_lat,
                              double locality_lng, final boolean isMapMode,
                              ListOfferPresenter.ListOfferPresenterCallBack callBack, GPSManager gpsManager){

        this.context = context;
        this.spiceManager = spiceManager;
        this.global = global;
        this.category = category;
        this.callBack = callBack;
        this.provider = provider;
        this.allSubCategories = (ArrayList<SCategory>) allSubCategories;
        this.allSubCategoriesSelected = (ArrayList<SCategory>) allSubCategoriesSelected;
        this.gpsManager = gpsManager;
        this.isMapMode = isMapMode;

        if(gpsManager!=null) {
            gpsManager.bind(global);
        }
    }

    /**
     * The page argument is used only when GPS is off or not granted; the GPS branch just starts
     * the location lookup.
     */
    public void getData(int page) {
        Log.e("OffersPresenter","page : "+page);

        if(gpsManager.isGPSEnabled() && gpsManager.getPermissionState() == GPSManager.PermissionState.granted) {
            requestMode = RequestMode.GPS;
            gpsManager.getLocation();
            callBack.startLaunchLocation();
        }else{
            // A locality GPS state gives NO_GPS_LOCALITY; every other state gives NO_GPS_ALL.
            GPSManager.GPSState gpsState = gpsManager.getGPSStateNoActivate();

            switch(gpsState){
                case locality:
                    requestMode = RequestMode.NO_GPS_LOCALITY;
                    break;
                default:
                    requestMode = RequestMode.NO_GPS_ALL;
                    break;
            }

            performData(page);
        }
    }

    public void performData(int page){
        if(isHistory()){
            // Page 1 starts a new result set, so the earlier subscriptions are dropped instead of
            // being appended to.
            if(page==1)
                offerSubscriptions.clear();

            getDataHistory(page);
        }else {
            // Page 1 resets the list and the head so a new search does not append to the previous
            // one.
            if(page==1){
                offers.clear();
                offerHead = null;
            }

            // Page 1 always passes because the paginator may be null or belong to an earlier
            // search. For example, with max_page_count 3, page 4 sends nothing and fires no
            // callback.
            if((paginator!=null && page<=paginator.getMax_page_count()) || page == 1) {
                switch (requestMode) {
                    case GPS:
                        getDataWithGps(page);
                        break;
                    case LOCALITY:
                    case NO_GPS_LOCALITY:
                        getDataWithLocalities(page);
                        break;
                    case NO_GPS_ALL:
                    case ALL:
                        getDataWithoutGpsAndLocalities(page);
                        break;
                    default:
                        getDataWithoutGpsAndLocalities(page);
                        break;
                }
            }
        }
    }

    /**
     * Restarts from page 1 in LOCALITY mode. An empty result then falls back to ALL through the
     * listener.
     */
    public void performDataFailedLocalisation(){
        offers.clear();
        offerHead = null;

        requestMode = RequestMode.LOCALITY;
        getDataWithLocalities(1);
    }

    private void getDataWithGps(int page){
        spiceRequestOffers = new SpiceRequestOffers(query, allSubCategoriesSelected, lat, lng,page,
                global, isMapMode);

        // The listener gets the mode and page as of this call, so a fallback knows which mode
        // produced an empty page.
        spiceManager.execute(spiceRequestOffers,spiceRequestOffers.getClass().getName(),
                spiceRequestOffers.getCacheDuration(), new SpiceRequestListenerOffers(context,requestMode,page));
    }

    /**
     * A locality with either coordinate equal to 0 counts as missing. goToMap and goToList store
     * such a 0,0 locality. For example, latitude 0 with longitude 2.35 takes the ALL branch.
     */
    private void getDataWithLocalities(int page){
        if(global.getCurrentUser().getLocality()!=null &&
                global.getCurrentUser().getLocality().getLatitude() != 0 && global.getCurrentUser().getLocality().getLongitude()!=0) {

            // Overwrites lat and lng with the locality, so a later goToMap passes these
            // coordinates.
            lat = global.getCurrentUser().getLocality().getLatitude();
            lng = global.getCurrentUser().getLocality().getLongitude();

            spiceRequestOffers = new SpiceRequestOffers(query, allSubCategoriesSelected, lat, lng, page,
                    global, isMapMode);

            spiceManager.execute(spiceRequestOffers, spiceRequestOffers.getClass().getName(),
                    spiceRequestOffers.getCacheDuration(), new SpiceRequestListenerOffers(context,requestMode,page));
        }else{
            // Switches to ALL even from NO_GPS_LOCALITY; both ALL and NO_GPS_ALL end in onEmpty on
            // an empty first page.
            requestMode = RequestMode.ALL;
            getDataWithoutGpsAndLocalities(page);
        }
    }

    private void getDataWithoutGpsAndLocalities(int page){
        // Uses the constructor without coordinates, so results are not tied to a position.
        spiceRequestOffers = new SpiceRequestOffers(query, allSubCategoriesSelected,page,global, isMapMode);

        spiceManager.execute(spiceRequestOffers,spiceRequestOffers.getClass().getName(),
                spiceRequestOffers.getCacheDuration(), new SpiceRequestListenerOffers(context,requestMode,page));
    }

    /**
     * Sends the request without the paginator check that performData applies to offers.
     */
    public void getDataHistory(int page){
        spiceRequestHistory = new SpiceRequestHistory(page,global);
        spiceManager.execute(spiceRequestHistory,spiceRequestHistory.getClass().getName(),
                spiceRequestHistory.getCacheDuration(),new SpiceRequestListenerHistory(context));
    }

    /**
     * Handles the map-viewport request from getDataWithCur. A non-null but empty offer list still
     * goes through the favorite request and display; only a null response or null list gives
     * onEmpty.
     */
    public final class SpiceRequestListenerMap extends RequesterListener<Offers> {

        public SpiceRequestListenerMap(Context context){
            super(context);
        }

        @Override
        public void onRequestSuccess(Offers offers) {
            super.onRequestSuccess(offers);

            if(offers!=null && offers.getOffer_list()!=null){
                // Map results have no head offer, so getStatusFavorite receives null and the
                // callback gets a null head.
                offerHead = null;

                paginator = offers.getPaginator();

                getStatusFavorite(offers.getOffer_list(),offerHead);
            }else{
                callBack.onEmpty(requestMode);
            }
        }
    }

    /**
     * Position indexes the offers list unless the head exists and the clicked offer at position 0
     * has the head's id; the head then opens with position -1. Example: head id 7, click at 0 on
     * id 7 gives the head and -1, while position 1 gives offers.get(1).
     */
    public void onOfferClicked(Offer offer, final int position){
        if(offerHead!=null){
            if(position==0 && offerHead.getId().equals(offer.getId())){
                callBack.onLaunchDetailOffer(provider,offerHead,"",-1);
            }else {
                callBack.onLaunchDetailOffer(provider, offers.get(position), "", position);
            }
        }else {
            callBack.onLaunchDetailOffer(provider,offers.get(position),"",position);
        }
    }

    public void setLocalisation(Double latitude, Double longitude){
        lat = latitude;
        lng = longitude;
    }

    /**
     * Handles a page of offers. On an empty first page it walks to the next wider mode and
     * re-sends the same page.
     */
    private final class SpiceRequestListenerOffers extends RequesterListener<Offers> {

        private final RequestMode req;
        private final int currentPage;

        SpiceRequestListenerOffers(Context context,RequestMode req,
                                   final int currentPage){
            super(context);
            this.req = req;
            this.currentPage = currentPage;
        }

        @Override
        public void onRequestSuccess(Offers offers) {
            super.onRequestSuccess(offers);

            // A response counts as results when its list is non-null and holds items or comes with
            // a head offer. For example, an empty list with a head is displayed, not widened.
            if(offers!=null && offers.getOffer_list()!=null && (offers.getOffer_list().size()>0 || offers.getOffer_head()!=null)){

                paginator = offers.getPaginator();
                offerHead = offers.getOffer_head();

                callBack.onMaxPagination(paginator.getMax_page_count());

                getStatusFavorite(offers.getOffer_list(),offerHead);
            }else if(currentPage==1){
                // Nothing on the first page: fall back to a wider search mode
                switch(req){
                    case GPS:
                        requestMode = RequestMode.LOCALITY;
                        getDataWithLocalities(currentPage);
                        break;
                    case LOCALITY:
                        requestMode = RequestMode.ALL;
                        getDataWithoutGpsAndLocalities(currentPage);
                        break;
                    case NO_GPS_LOCALITY:
                        requestMode = RequestMode.NO_GPS_ALL;
                        getDataWithoutGpsAndLocalities(currentPage);
                        break;
                    // NO_GPS_ALL and ALL have no wider mode to fall back to.
                    case NO_GPS_ALL:
                        callBack.onEmpty(requestMode);
                        break;
                    case ALL:
                        callBack.onEmpty(requestMode);
                        break;
                }
            }else{
                // An empty later page reports onEmpty while the pages already loaded stay in
                // offers.
                callBack.onEmpty(requestMode);
            }
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            super.onRequestFailure(e);

            callBack.onError(e);
        }
    }

    private final class SpiceRequestListenerHistory extends RequesterListener<History> {

        public SpiceRequestListenerHistory(Context context){
            super(context);
        }

        @Override
        public void onRequestSuccess(History history) {
            super.onRequestSuccess(history);

            // The subscriptions are added to 'offerSubscriptions' and shown, with the list before
            // them, once the status request succeeds.
            if(history != null && history.getOffer_subscription_list() != null && history.getOffer_subscription_list().size()>0){

                // Replaces the same paginator field the offers listeners use.
                paginator = history.getPaginator();

                callBack.onMaxPagination(paginator.getMax_page_count());

                getStatutFavoriteHistory(history.getOffer_subscription_list());
            }else{
                // The history request does not use requestMode, but onEmpty still receives its
                // current value.
                callBack.onEmpty(requestMode);
            }
        }
    }

    /**
     * Prepends the head so its status comes back in the same request, then matches statuses to
     * offers by id; an offer with no matching status keeps its previous value. Only offerList is
     * appended to offers, and the callback receives the shared list itself.
     */
    private void getStatusFavorite(final ArrayList<Offer> offerList,final Offer offerHead){
        ArrayList<Offer> allOffers = new ArrayList<>();

        if(offerHead!=null) {
            allOffers.add(offerHead);
        }

        allOffers.addAll(offerList);

        spiceRequestIsFavorite = new SpiceRequestIsFavorite(allOffers,  global);

        spiceManager.execute(spiceRequestIsFavorite,spiceRequestIsFavorite.getClass().getName(),
                spiceRequestIsFavorite.getCacheDuration(),new RequestListener<ListOfferFavoriteStatut>() {
                    @Override
                    public void onRequestFailure(SpiceException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onRequestSuccess(ListOfferFavoriteStatut listOfferFavoriteStatut) {
                        // Each status is checked against every offer, so duplicate ids all get the
                        // same status.
                        for(int i=0;i<listOfferFavoriteStatut.size();i++){

                            OfferFavoriteStatut off =listOfferFavoriteStatut.get(i);

                            if(offerHead!=null && offerHead.getId().equals(off.getId())){
                                offerHead.setStatutFavorite(off);
                            }

                            for(Offer o:offerList){
                                if(o.getId().equals(off.getId())){
                                    o.setStatutFavorite(off);
                                }
                            }
                        }

                        // Appending only after the statuses are set means shown items always carry
                        // a status. A failed status request appends nothing for that page.
                        offers.addAll(offerList);

                        callBack.onDisplaySuccess(offers,offerHead,requestMode);
                    }
                });
    }

    /**
     * Same flow as getStatusFavorite for subscriptions, matching each status against the id of the
     * subscription's offer.
     */
    private void getStatutFavoriteHistory(final ArrayList<OfferSubscription> offerList){
        spiceRequestIsFavorite = new SpiceRequestIsFavorite(offerList, global);

        spiceManager.execute(spiceRequestIsFavorite,spiceRequestIsFavorite.getClass().getName(),
                spiceRequestIsFavorite.getCacheDuration(),new RequestListener<ListOfferFavoriteStatut>() {
                    @Override
                    public void onRequestFailure(SpiceException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onRequestSuccess(ListOfferFavoriteStatut listOfferFavoriteStatut) {
                        for(int i=0;i<listOfferFavoriteStatut.size();i++){
                            OfferFavoriteStatut off =listOfferFavoriteStatut.get(i);

                            for(OfferSubscription o:offerList){
                                if(o.getOffer().getId().equals(off.getId())){
                                    o.getOffer().setStatutFavorite(off);
                                }
                            }
                        }

                        offerSubscriptions.addAll(offerList);

                        callBack.onDisplaySuccess(offerSubscriptions);
                    }
                });
    }

    public void setQuery(String query){
        this.query = query;
    }

    /**
     * Does not re-check GPS, so later pages keep whatever mode the first page ended in.
     */
    public void loadMoreOffer(int currentPage) {
        performData(currentPage);
    }

    public void onOfferHistoryClicked(OfferSubscription offerSubscription, int position) {
        callBack.onLaunchDetailOfferSuscription(provider,offerSubscriptions.get(position),position);
    }

    /**
     * Copies the favorite status to every stored copy with the same id, including the head offer
     * in list mode.
     */
    public void updateOffer(int position, Offer offer) {
        if(isHistory()) {
            for (OfferSubscription offerSub : offerSubscriptions) {
                if (offerSub.getOffer().getId().equals(offer.getId())) {
                    offerSub.getOffer().setStatutFavorite(offer.getStatutFavorite());
                }
            }
        }else{
            if(offerHead!=null && offerHead.getId().equals(offer.getId())){
                offerHead.setStatutFavorite(offer.getStatutFavorite());
            }

            for (Offer o : offers) {
                if (o.getId().equals(offer.getId())) {
                    o.setStatutFavorite(offer.getStatutFavorite());
                }
            }
        }
    }

    public int getProvider() {
        return provider;
    }

    public void clearData() {

    }

    public Category getCategory() {
        return category;
    }

    /**
     * Stores a 0,0 locality when none exists, which getDataWithLocalities later treats as missing.
     * The GPS flag passed on comes from requestMode being GPS, and lat and lng are the last
     * coordinates used.
     */
    public void goToMap(boolean gpsIsOn,int min_results,int zoom){
        if(global.getCurrentUser().getLocality()==null){
            Locality locality = new Locality();
            locality.setLatitude(0D);
            locality.setLongitude(0D);

            global.getCurrentUser().setLocality(locality);
        }

        callBack.launchMap(provider,allSubCategories,allSubCategoriesSelected,
                requestMode == RequestMode.GPS,offerHead,offers,   lat,  lng,min_results,zoom);
    }

    /**
     * Unlike goToMap, it passes the locality's coordinates and the given gpsIsOn flag.
     */
    public void goToList(boolean gpsIsOn,int min_results, int zoom){
        if(global.getCurrentUser().getLocality()==null){
            Locality locality = new Locality();
            locality.setLatitude(0D);
            locality.setLongitude(0D);

            global.getCurrentUser().setLocality(locality);
        }

        Double lat = global.getCurrentUser().getLocality().getLatitude();
        Double lng = global.getCurrentUser().getLocality().getLongitude();

        callBack.launchMap(provider,allSubCategories,allSubCategoriesSelected,
                gpsIsOn,offerHead,offers,   lat,  lng,min_results,zoom);
    }

    /**
     * Clears the accumulated offers, then asks for offers inside the screen bounds. The bounds are
     * passed as south latitude, west longitude, east longitude, north latitude. The result
     * replaces the paginator and goes through SpiceRequestListenerMap.
     */
    public void getDataWithCur(LatLngBounds currentScreen){
        offers.clear();

        spiceRequestMap = new SpiceRequestMap(currentScreen.southwest.latitude,currentScreen.southwest.longitude,
                currentScreen.northeast.longitude,currentScreen.northeast.latitude, getSelectedCategories(),global);

        spiceManager.execute(spiceRequestMap,spiceRequestMap.getClass().getName(),
                spiceRequestMap.getCacheDuration(),new SpiceRequestListenerMap(context));
    }
}
