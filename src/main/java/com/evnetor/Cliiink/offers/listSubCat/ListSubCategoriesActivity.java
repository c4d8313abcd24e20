/*
 * Full-screen picker that lets the user tick sub-categories and send the ticked list back to the
 * caller. newInstance packs all sub-categories and the ones already selected into the intent.
 * onCreate unpacks both into the adapter, which marks the matching rows. The save button returns
 * the adapter's ticked categories with RESULT_OK under ALL_CATEGORIE_SELECTED. Closing by home or
 * back finishes with no result data. Every exit plays the slide-out-bottom animation.
 */
package com.evnetor.Cliiink.offers.listSubCat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.categories.model.SCategory;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;

import java.util.ArrayList;

public class ListSubCategoriesActivity extends BaseSpiceActivity {


    public static final int RESULT_CAT = 12;
    /**
     * Public so the caller can read the selected categories from the result intent.
     */
    public static final String ALL_CATEGORIE_SELECTED = "ALL_CATEGORIE_SELECTED";
    private static final String ALL_SUBCAT_EXTRA = "categories";
    private static final String ALL_SUBCAT_SELECTED_EXTRA = "all_sub_category_selected_extra";
    /**
     * Holds which rows are ticked. It is the only source for the list that gets returned.
     */
    SubCategoriesAdapter mAdapter;
    private ArrayList<SCategory> categories;
    private ArrayList<SCategory> categoriesSelected;
    private RecyclerView mRecyclerView;


    public static Intent newInstance(final Context context, final ArrayList<SCategory> allSubCategories, ArrayList<SCategory> category_selected) {
        Intent intent = new Intent(context, ListSubCategoriesActivity.class);
        intent.putExtra(ALL_SUBCAT_EXTRA, allSubCategories);
        intent.putExtra(ALL_SUBCAT_SELECTED_EXTRA, category_selected);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The orientation is fixed before super.onCreate runs, in the same order as the other
        // activities here.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_sub_categories);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_close_24px);
        categories = getIntent().getParcelableArrayListExtra(ALL_SUBCAT_EXTRA);
        // May be null. The adapter then starts with nothing ticked.
        categoriesSelected = getIntent().getParcelableArrayListExtra(ALL_SUBCAT_SELECTED_EXTRA);
        mAdapter = new SubCategoriesAdapter();
        mAdapter.addAll(categories, categoriesSelected);

        mRecyclerView = (RecyclerView) findViewById(R.id.listCategoriesOffers);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        findViewById(R.id.save_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the list at the moment of the click, so it holds whatever is ticked then.
                returnWithCategories(mAdapter.getListCategoryCheck());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.categories, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // The transition is overridden right after finish so the screen slides down
                // instead of using the default exit animation.
                overridePendingTransition(R.anim.stay, R.anim.slide_out_bottom);
                return true;
            case R.id.action_all:
                // Only ticks and redraws every row. The user still has to press save to send the
                // selection back.
                mAdapter.selectAllCategory();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves without setting a result, like the home button, so any change to the ticks
        // is dropped.
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_bottom);
    }

    /**
     * The list is returned in the adapter's tick order.
     */
    private void returnWithCategories(final ArrayList<SCategory> catSelected) {
        final Intent data = new Intent();
        data.putParcelableArrayListExtra(ALL_CATEGORIE_SELECTED, catSelected);
        setResult(Activity.RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_bottom);
    }


}
