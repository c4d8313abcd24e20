package com.evnetor.Cliiink.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;

/**
 * Reports a SearchView's query once it has stopped changing: each change restarts the delay, and
 * the callback runs on the main thread with the last text when the delay passes untouched.
 */
public class SearchViewDebounce {

    public interface DebounceCallback {
        void onFinished(String query);
    }

    private final SearchView searchView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    private SearchViewDebounce(SearchView searchView) {
        this.searchView = searchView;
    }

    public static SearchViewDebounce create(SearchView searchView) {
        return new SearchViewDebounce(searchView);
    }

    public void watch(final DebounceCallback callback, final int ms) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                handler.removeCallbacks(pending);
                pending = new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished(newText);
                    }
                };
                handler.postDelayed(pending, ms);
                return true;
            }
        });
    }

    /**
     * Stops listening and drops a query still waiting for its delay.
     */
    public void unwatch() {
        searchView.setOnQueryTextListener(null);
        handler.removeCallbacks(pending);
    }
}
