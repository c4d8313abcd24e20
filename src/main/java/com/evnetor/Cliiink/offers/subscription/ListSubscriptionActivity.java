/*
 * Shows the user's subscriptions as two swipeable tabs, current first and history second, each a
 * SubscriptionListFragment created by the inner FragmentStateAdapter and titled by a
 * TabLayoutMediator. Detail screens started from a row return their result here. When that result
 * reports a consumed coupon or a bookmark change, the refresh counter is bumped. This gives both
 * pages new item ids, so the adapter throws away the old fragments and builds new ones that load
 * again from page 1.
 */
package com.evnetor.Cliiink.offers.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.offers.detail.DetailOfferActivity;
import com.evnetor.Cliiink.utils.spice.BaseSpiceCompatActivity;

public class ListSubscriptionActivity extends BaseSpiceCompatActivity {

    private ViewPager2 viewPager;
    private SubscriptionPageAdapter adapter;
    private TabLayout tabLayout;
    /** Counts the refreshes: each one gives the pages new ids, so that the adapter makes new fragments that load again. */
    private long refreshes;

    public static Intent newInstance(Context context) {
        return new Intent(context, ListSubscriptionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is locked before super.onCreate and before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_subscriptions);

        // Init toolbar & viewPager & tabLayout
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show back button
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        initViewPager();
    }

    // region Init viewPager
    private void initViewPager() {

        // The adapter keeps its fragments in the activity's fragment manager and follows the
        // activity lifecycle.
        adapter = new SubscriptionPageAdapter(getSupportFragmentManager(), getLifecycle());

        // Bind viewPager and fragments
        viewPager.setAdapter(adapter);

        // Bind viewPager and tabs
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Titles must follow the same order as createFragment: position 0 is CURRENT and any other
        // position is HISTORY.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            if(position == 0) {
                tab.setText(getString(SubscriptionListFragment.SubscriptionTypeEnum.CURRENT.title));
            } else {
                tab.setText(getString(SubscriptionListFragment.SubscriptionTypeEnum.HISTORY.title));
            }
        }).attach();
    }

    /**
     * Builds one fragment per tab and gives each page an id that changes with every refresh, so
     * stale fragments are dropped.
     */
    private class SubscriptionPageAdapter extends FragmentStateAdapter {

        public SubscriptionPageAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            if(position == 0) {
                return SubscriptionListFragment.getInstance(SubscriptionListFragment.SubscriptionTypeEnum.CURRENT);
            } else {
                return SubscriptionListFragment.getInstance(SubscriptionListFragment.SubscriptionTypeEnum.HISTORY);
            }
        }

        /**
         * Ids come in pairs per refresh: with refreshes at 0 the pages are 0 and 1, and after one
         * refresh they are 2 and 3.
         */
        @Override
        public long getItemId(int position) {
            return refreshes * 2 + position;
        }

        /**
         * Only ids from the current refresh are kept. For example, with refreshes at 1, old ids 0
         * and 1 give 0, so their fragments are removed; new ids 2 and 3 give 1 and are kept.
         */
        @Override
        public boolean containsItem(long itemId) {
            return itemId / 2 == refreshes;
        }

        @Override
        public int getItemCount() {
            // The page count is fixed: one current tab and one history tab.
            return 2;
        }
    }
    // endregion

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar back arrow closes the screen.
        if(id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code matches the one the fragments use to start the detail screen from this
        // activity. Non-matching results go to super, while an OK result with no change does
        // nothing.
        if(data != null && requestCode == DetailOfferActivity.RESULT_COUPON_CONSUMPTION && resultCode == Activity.RESULT_OK) {
            boolean consumed = data.getBooleanExtra(DetailOfferActivity.COUPON_CONSUMED, false);
            boolean updateBookmark = data.getBooleanExtra(DetailOfferActivity.UPDATE_BOOKMARK, false);

            if(consumed || updateBookmark) {
                // A new refresh value means getItemId gives ids that none of the existing
                // fragments own.
                refreshes++;
                // After this, the adapter asks for ids again, finds none contained, and creates
                // fresh fragments whose page counter starts at 0.
                adapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
