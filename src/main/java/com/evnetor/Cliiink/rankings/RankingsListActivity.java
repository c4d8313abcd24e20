/*
 * Shows the full list of ranks. The list arrives as the "rankings" parcelable extra, which
 * RankingsDetailActivity puts on its intent after the rankings request succeeds, and is handed to
 * a ListAdapterRankings set on the screen's ListView.
 */
package com.evnetor.Cliiink.rankings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.rankings.model.Rank;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;

import java.util.ArrayList;

/**
 * Classe Activity d'affichage de la liste des classements
 */
public class RankingsListActivity extends BaseSpiceActivity {

    private ArrayList<Rank> rankings;
    private ListView list;
    private ListAdapterRankings adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_rankings);

        list    = (ListView) findViewById(R.id.listViewRankings);
        // The intent must carry this extra, because the adapter reads the list's size as soon as
        // the ListView lays out its rows.
        rankings  = this.getIntent().getParcelableArrayListExtra("rankings");

        adapter = new ListAdapterRankings(this, rankings);

        list.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true keeps the options menu enabled, though no items are added to it.
        return true;
    }
}
