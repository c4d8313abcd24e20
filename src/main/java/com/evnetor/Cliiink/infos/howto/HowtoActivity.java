/*
 * Shows a five-page swipeable how-to guide. onCreate hands a ViewPager2 a FragmentStateAdapter,
 * which builds one PageHowTo fragment per position. Each fragment shows a single drawable passed
 * to it through its arguments Bundle. A TabLayoutMediator links the tab strip to the pager so the
 * tabs follow the pages, and the toolbar's home action closes the screen.
 */
package com.evnetor.Cliiink.infos.howto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.EvnetorActivity;

public class HowtoActivity  extends EvnetorActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howto);

        ViewPager2 viewPager = findViewById(R.id.viewPagerHowTo);
        // The adapter is tied to this activity's FragmentManager and lifecycle, so the page
        // fragments it creates are kept and restored along with the activity.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), this.getLifecycle());
        viewPager.setAdapter(adapter);
        TabLayout tabLayout =findViewById(R.id.tabLayout);

        // The number of pages kept built on each side of the visible one depends on login: 2 when
        // the user is authenticated, 3 otherwise.
        if(global.isUserAuthenticated()) {
            viewPager.setOffscreenPageLimit(2);
        }else
            viewPager.setOffscreenPageLimit(3);

        global = (Global) getApplicationContext();
        // The tab configuration lambda sets nothing on each tab. attach() then creates one tab per
        // adapter item (five here) and keeps the selected tab and the current page in step.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {

        });
        mediator.attach();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.howto, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button ends this activity. Every other item is left to the parent's
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps pager positions to pages: positions 1 to 4 pick howto02 to howto05, and position 0, or
     * any value without a case, falls through to howto01.
     */
    private static class PagerAdapter extends FragmentStateAdapter {
        public PagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 1:
                    return PageHowTo.newInstance(R.drawable.howto02);
                case 2:
                    return PageHowTo.newInstance(R.drawable.howto03);
                case 3:
                    return PageHowTo.newInstance(R.drawable.howto04);
                case 4:
                    return PageHowTo.newInstance(R.drawable.howto05);
            }
            return PageHowTo.newInstance(R.drawable.howto01);
        }

        @Override
        public int getItemCount() {
            // Fixed at five, so positions 0 to 4 each match one image in createFragment.
            return 5;
        }
    }

    /**
     * One guide page. The image id travels in the arguments Bundle, which the fragment manager
     * keeps when it recreates the fragment, so pages are built through newInstance.
     */
    public static class PageHowTo extends Fragment {
        public static final String RESOURCE_ID= "RESOURCE_ID";
        private int resourceId;

        /**
         * Mandatory empty constructor for the fragment manager to instantiate the
         * fragment (e.g. upon screen orientation changes).
         */
        public PageHowTo() {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments resourceId stays 0, and setImageResource(0) leaves the ImageView
            // with no image.
            if (getArguments() != null) {
                resourceId = getArguments().getInt(RESOURCE_ID);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // attachToRoot is false because the pager adds the returned view to the container
            // itself.
            View rootView = inflater.inflate(R.layout.activity_page_howto, container, false);
            ImageView myImageView = rootView.findViewById(R.id.imageViewHowTo);
            myImageView.setImageResource(resourceId);
            return rootView;
        }

        public static PageHowTo newInstance(int resourceId) {
            PageHowTo pageHowTo = new PageHowTo();

            Bundle args = new Bundle();
            args.putInt(RESOURCE_ID, resourceId);
            pageHowTo.setArguments(args);

            return pageHowTo;
        }
    }
}
