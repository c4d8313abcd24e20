/*
 * Shows the user's favourite offers in a paged list and opens an offer's detail screen when one is
 * tapped. Each resume clears the list and fetches page 1 again. Scrolling near the end fetches the
 * next page, and each successful response is appended to the shared offers list. That response
 * also updates the current page and the max page count. The controller is given that same list to
 * rebuild its rows. When the detail screen returns, an offer that is no longer a favourite is
 * removed at the position it reported.
 */
package com.evnetor.Cliiink.offers.listFav;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.EndlessScrollListener;
import com.evnetor.Cliiink.offers.detail.DetailOfferActivity;
import com.evnetor.Cliiink.offers.listoffer.OfferCallback;
import com.evnetor.Cliiink.offers.model.Offer;
import com.evnetor.Cliiink.offers.model.OfferFavoriteStatut;
import com.evnetor.Cliiink.offers.model.Offers;
import com.evnetor.Cliiink.offers.model.Paginator;
import com.evnetor.Cliiink.offers.request.SpiceRequestListFav;
import com.evnetor.Cliiink.utils.NetworkUtil;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.util.ArrayList;

public class ListFavOffersActivity extends BaseSpiceActivity {

    private SpiceRequestListFav spiceRequestListFav;
    /**
     * Not read or written anywhere in this class.
     */
    private Offer head;
    /**
     * Owned by the activity. The same instance is handed to the controller, so changes here appear
     * on the controller's next model build.
     */
    private ArrayList<Offer> offers = new ArrayList<>();

    /**
     * Set only from a successful response's paginator, so it has no value until the first page has
     * loaded.
     */
    private Integer paginatorMaxPageCount;
    /**
     * The page the next request asks for. A successful response overwrites it with the server's
     * current page.
     */
    private Integer pageIndex;
    private ListFavOffersController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_fav_offer);

        RecyclerView recyclerViewFav = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewFav.setLayoutManager(layoutManager);
        // Loads another page only while the page is below the max page count taken from the last
        // successful response. The listener counts from 0, so its page 1 is the server's page 2.
        recyclerViewFav.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (page < paginatorMaxPageCount) {
                    pageIndex = page + 1;
                    getListFav();
                }
            }
        });

        controller = new ListFavOffersController(new OfferCallback() {
            @Override
            public void onOfferClicked(Offer offer, int position) {
                // Every row here comes from the favourites list, so the offer is marked as a
                // favourite before the detail screen opens.
                offer.setStatutFavorite(new OfferFavoriteStatut(true));

                Intent intent = new Intent(getApplicationContext(), DetailOfferActivity.class);
                intent.putExtra("provider", Constants.provider_offerslist_map);
                intent.putExtra("offer", offer);
                // The row index goes out with the offer so the result can name which entry to
                // remove.
                intent.putExtra("position", position);
                intent.putExtra("categoryName", getTitle());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // RESULT_FAV is used as the request code. onActivityResult does not check it and
                // acts on any RESULT_OK.
                startActivityForResult(intent, DetailOfferActivity.RESULT_FAV);
            }
        });

        recyclerViewFav.setAdapter(controller.getAdapter());


        // Starts the first fetch at page 1. onResume sets this again before each reload.
        pageIndex = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the fetch, which starts again from page 1, so that resuming does not
        // append copies of offers already shown.
        offers.clear();
        pageIndex = 1;
        getListFav();
    }

    void getListFav() {
        // With no connection, a toast is shown and no request is made. The list keeps whatever it
        // already holds.
        if (NetworkUtil.isNetworkConnected(this)) {
            spiceRequestListFav = new SpiceRequestListFav(pageIndex,global);
            // ALWAYS_EXPIRED makes RoboSpice treat any cached copy under the "json" key as stale,
            // so each call goes to the network.
            getSpiceManager().execute(spiceRequestListFav, "json", DurationInMillis.ALWAYS_EXPIRED, new SpiceRequestListenerListFav(this));

        } else {
            Toast.makeText(this, getResources().getString(R.string.app_error_no_connection), Toast.LENGTH_SHORT).show();
        }
    }


    public static Intent newInstance(final Context context) {
        return new Intent(context, ListFavOffersActivity.class);
    }

    /**
     * Takes the current page and the max page count from the response. The scroll listener
     * compares against that count to decide whether another page exists.
     */
    public void reloadListOnSuccess(final Paginator paginator) {
        pageIndex = paginator.getCurrent_page();
        paginatorMaxPageCount = paginator.getMax_page_count();
        reloadListOnSuccess();
    }

    /**
     * Passes the same list object again. The controller then requests a new model build.
     */
    public void reloadListOnSuccess() {
        controller.setOffers(offers);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Assumes the detail screen put back the offer and its position. If the offer is no
            // longer a favourite, the row at that position is dropped.
            Offer offer = data.getParcelableExtra("offer");
            if (!offer.getStatutFavorite().isFav()) {
                final int position = data.getIntExtra("position", 0);
                offers.remove(position);
            }
            controller.setOffers(offers);
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public final class SpiceRequestListenerListFav extends RequesterListener<Offers> {

        public SpiceRequestListenerListFav(final Context context) {
            super(context);
        }

        @Override
        public void onRequestSuccess(final Offers result) {
            super.onRequestSuccess(result);
            // A page 1 response replaces the list instead of adding to it. Example: resume fetches
            // page 1 with 10 offers and a max of 3 pages. Scrolling asks for page 2, and its
            // offers are appended after the first 10.
            if (pageIndex == 1) {
                offers.clear();
            }
            offers.addAll(result.getOffer_list());
            reloadListOnSuccess(result.getPaginator());
        }

        @Override
        public void onRequestFailure(final SpiceException error) {
            // The base class's success path is not called here, so the inherited progress dialog
            // is closed directly if it is showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The toast appears only when handle401Error returns false for the failure's cause.
            if (!handle401Error(error.getCause())) {
                Toast.makeText(context, getResources().getString(R.string.error_loading_fav), Toast.LENGTH_SHORT).show();
            }
        }


    }

}
