/*
 * Lets the user search cities by name and returns the chosen one to the caller. Text typed in the
 * search view is debounced, and each settled non-empty query starts a network request whose
 * listener fills the list adapter. Tapping a row goes through CityCallback back to the activity,
 * which puts a formatted city string in the result and finishes. The spice manager and the search
 * watcher are started in onStart and released in onStop, so requests only run while the activity
 * is visible.
 */
package com.evnetor.Cliiink.city;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.register.SpiceRequestCities;
import com.evnetor.Cliiink.register.model.Cities;
import com.evnetor.Cliiink.register.model.City;
import com.evnetor.Cliiink.utils.SearchViewDebounce;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class CitySearchActivity extends AppCompatActivity implements CityCallback {

    public static final int REQUEST_CITY = 256;
    /**
     * Extra key under which onCitySelected stores the formatted city in the result intent.
     */
    public static final String CITY = "result_city";
    private SearchViewDebounce searchHandler;
    private Global global;
    /**
     * Created with the activity but idle until start is called in onStart.
     */
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);
    /**
     * Replaced on every settled query, so it always holds the most recent request.
     */
    private SpiceRequestCities requestCities;
    private TextView placeholder;
    private CityAdapter adapter;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_selection);

        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
        // Leaving through the toolbar never calls setResult, so the caller gets RESULT_CANCELED
        // with no city extra.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Setup SearchView
        searchView = findViewById(R.id.city_searchView);
        // Focusing the search view lets the user type at once.
        searchView.requestFocus();

        // Init search handler
        searchHandler = SearchViewDebounce.create(searchView);

        // Init recycleView and adapter
        LinearLayoutManager llm = new LinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.rv_city);
        recyclerView.setLayoutManager(llm);
        // The activity itself is the callback, so a tapped row ends up in onCitySelected.
        adapter = new CityAdapter(this);
        recyclerView.setAdapter(adapter);

        // Get global
        global = (Global) getApplicationContext();

        // placeholder
        placeholder = findViewById(R.id.textView_city_no_result);
    }

    @Override
    protected void onStart() {
        super.onStart();
        spiceManager.start(this);
        // Search cities once the query has settled; onStop unwatches, so this runs at every start
        searchHandler.watch(new SearchViewDebounce.DebounceCallback() {
            @Override
            public void onFinished(String query) {
                // An empty query clears the list and also hides the no-result placeholder, so an
                // emptied search box shows a blank screen rather than "no result".
                if (!StringUtils.isEmpty(query)) {
                    // Evnetor API request
                    requestCities = new SpiceRequestCities(query, Constants.http_method_get, true, global);
                    // The cache key is the request class name and the listener is bound to this
                    // activity.
                    spiceManager.execute(requestCities,
                            requestCities.getClass().getName(),
                            requestCities.getCacheDuration(),
                            new SpiceRequestCitiesListener(CitySearchActivity.this));
                } else {
                    placeholder.setVisibility(View.GONE);
                    adapter.clearCities();
                }
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        // Undoes onStart in reverse order: the watcher is released first, then the spice manager
        // is asked to stop, and super.onStop runs last.
        searchHandler.unwatch();
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Same as the toolbar: finishing without setResult means the caller sees a cancelled
        // result.
        finish();
    }

    @Override
    public void onCitySelected(City city) {
        final Intent intent = new Intent();
        // Name and zip are fed, in that order, to the city_register_format resource string; that
        // string is the only data the caller receives.
        final String raw_city = String.format(getString(R.string.city_register_format), city.getName(), city.getZip());
        intent.putExtra(CITY, raw_city);
        // RESULT_OK is set only here, so it is the only path that returns a city.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Handles the city search response on the UI side: it dismisses the inherited progress dialog
     * and then shows either an error alert or the result list.
     */
    private final class SpiceRequestCitiesListener extends RequesterListener<Cities> {

        public SpiceRequestCitiesListener(Context context) {
            super(context);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(CitySearchActivity.this);
            alertDialog.setTitle(getString(R.string.app_login_dialog_title_error));
            // The raw exception message is shown to the user, and the current list is left as it
            // was.
            alertDialog.setMessage(spiceException.getMessage());
            alertDialog.setPositiveButton(getString(android.R.string.ok), null);
            alertDialog.show();
        }

        @Override
        public void onRequestSuccess(Cities cities) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null response or null list shows the placeholder and empties the list. A non-null
            // but empty list hides the placeholder and shows zero rows.
            if (cities != null && cities.getCity_zip_list() != null) {
                placeholder.setVisibility(View.GONE);
                adapter.setCities(cities.getCity_zip_list());
            } else {
                placeholder.setVisibility(View.VISIBLE);
                adapter.clearCities();
            }
        }
    }

    /**
     * Holds the rows shown for the current query and animates changes through DiffUtil instead of
     * redrawing the whole list.
     */
    private class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {

        final private CityCallback callback;
        /**
         * Starts as an empty list so the diff in setCities and clearCities always has an old list
         * to compare.
         */
        private ArrayList<City> cities = new ArrayList<>();

        private CityAdapter(CityCallback callback) {
            this.callback = callback;
        }

        @Override
        public CityAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.item_list_city, viewGroup, false);
            return new CityAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CityAdapter.ViewHolder holder, int position) {
            holder.onBind(cities.get(position));
        }

        @Override
        public int getItemCount() {
            // The null guard is only defensive, since the list is never assigned null.
            return cities != null ? cities.size() : 0;
        }

        /**
         * Computes the diff from the current rows to newCities, dispatches it, and only then
         * adopts newCities. The passed list object itself is kept, not a copy, so a later
         * clearCities empties the caller's list in place. A null argument falls back to
         * clearCities.
         */
        public void setCities(ArrayList<City> newCities) {
            if (newCities != null) {
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                        new CityDiffCallback(cities, newCities)
                );
                // The outer adapter field is the same instance as this adapter, so the updates
                // reach the RecyclerView showing these rows.
                diffResult.dispatchUpdatesTo(adapter);
                cities = newCities;
            } else {
                clearCities();
            }
        }

        /**
         * Diffs against a fresh empty list, so three current cities are reported as three
         * removals, and then the existing list is emptied in place.
         */
        public void clearCities() {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                    new CityDiffCallback(cities, new ArrayList<City>())
            );
            diffResult.dispatchUpdatesTo(adapter);
            cities.clear();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView cityView;
            public City city;

            public ViewHolder(View itemView) {
                super(itemView);
                cityView = itemView.findViewById(R.id.textView_city);

                // Select city
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onCitySelected(city);
                    }
                });
            }

            public void onBind(City city) {
                this.city = city;
                // The list text comes from City.formatted(), not the name and zip format used for
                // the result.
                this.cityView.setText(city.formatted());
            }
        }
    }

    /**
     * Compares city lists for DiffUtil, using equals for both identity and contents.
     */
    class CityDiffCallback extends DiffUtil.Callback {

        private final ArrayList<City> oldCities;
        private final ArrayList<City> newCities;

        CityDiffCallback(ArrayList<City> oldCities, ArrayList<City> newCities) {
            this.oldCities = oldCities;
            this.newCities = newCities;
        }

        @Override
        public int getOldListSize() {
            return oldCities.size();
        }

        @Override
        public int getNewListSize() {
            return newCities.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Because identity and contents both use equals, a city whose fields changed counts as
            // a different item. Going from [A, B] to [B, C] removes A, inserts C and keeps B.
            return oldCities.get(oldItemPosition).equals(newCities.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldCities.get(oldItemPosition).equals(newCities.get(newItemPosition));
        }
    }
}
