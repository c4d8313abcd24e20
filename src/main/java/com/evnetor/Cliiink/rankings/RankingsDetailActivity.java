package com.evnetor.Cliiink.rankings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.rankings.model.Rank;
import com.evnetor.Cliiink.rankings.model.Rankings;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

/**
 * Classe Activity d'affichage du rang de l'utilisateurs et permettant d'afficher le détail du classement
 */
public class RankingsDetailActivity extends BaseSpiceActivity {

    private SpiceRequestRankings  spiceRequestRankings;
    private Rank userRank;

    /**
     * The user's rank may be null. In that case the detail views stay as defined in the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_detail);

        // Affichage de la description du rang de l'utilisateur
        userRank = global.getCurrentUser().getRank();

        if (userRank != null) {
            ((TextView) findViewById(R.id.textViewRankDetailName)).setText(userRank.getName());
            ((TextView) findViewById(R.id.textViewRankDetailPoints)).setText(String.format(getString(R.string.app_points), global.getCurrentUser().getAccumulated_point_count()));
            ((TextView) findViewById(R.id.textViewRankDetailDescription)).setText(userRank.getDescription());
            // Photo du rang
            ImageLoader.getInstance().displayImage(userRank.getPicto().getPath(), (ImageView) findViewById(R.id.imageViewRankDetailPicto));
        }
    }

    /**
     * The rank is read again from global at click time, so the share uses the current rank rather
     * than the one shown in onCreate.
     */
    public void sharingOnClick(View view) {

        Rank userRank = global.getCurrentUser().getRank();


        if (userRank != null) {

            String subject = getString(R.string.app_share_subject);

            // Civility must be non-null. Only "M" selects the male wording; any other value gets
            // the female wording.
            String messageGender = global.getCurrentUser().getCivility().equals("M") ? getString(R.string.app_share_gender_male) : getString(R.string.app_share_gender_female);
            // The app_share_rank resource supplies the first placeholders, and the two appended %s
            // consume the following arguments in order. String.format ignores any extra arguments.
            String message = String.format(getString(R.string.app_share_rank) + " %s %s", global.getCurrentUser().getFirst_name(), userRank.getName(), messageGender, getString(R.string.app_share_tag), getString(R.string.app_share_homepage));

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(intent, subject));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rank_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()){
            // This case breaks instead of returning, so the click also reaches the superclass
            // handler.
            case R.id.action_ranklist:
                // Chargement du classement des rang
                showRankings();
                break;
            case R.id.action_settings:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    *   Chargement du classement des rangs
    */
    public void showRankings(){

        // A new requester is built on each call. The cache key is the requester's class name, so
        // every rankings request shares one cache entry.
        spiceRequestRankings = new SpiceRequestRankings(global);

        getSpiceManager().execute(spiceRequestRankings, spiceRequestRankings.getClass().getName(), spiceRequestRankings.getCacheDuration(), new SpiceRequestListenerRankings(this));

    }

    /*
    /*  Classe de traitement des informations retournées par la requête (ou de gestion des erreurs)
     */
    public final class SpiceRequestListenerRankings extends RequesterListener<Rankings> {

        public SpiceRequestListenerRankings(Context context){

            super(context);
        }

        @Override
        public void onRequestSuccess(Rankings ranking) {

            super.onRequestSuccess(ranking);

            // RankingsListActivity reads the list back under the same "rankings" key. CLEAR_TOP
            // reuses an existing instance higher in the stack.
            Intent intentRankingsList = new Intent(getApplicationContext(), RankingsListActivity.class);

            intentRankingsList.putParcelableArrayListExtra("rankings", ranking.getRanking_list());
            intentRankingsList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

            startActivity(intentRankingsList);


        }

    }
}
