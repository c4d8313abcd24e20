/*
 * Shows the signed-in user's points, rank and personal details, and lets them edit the profile or
 * password, open rankings or delete their data. onCreate fills the header from the current user
 * held by global. If the rank or its picture is missing, it fetches the rank through the spice
 * manager, and SpiceRequestListenerRank stores it on the user and redraws the header through
 * setTextPointAndRank. setUserDetails rebuilds the shared userDetails list, which
 * StableArrayAdapter displays and onResume refreshes after edits. Deleting data asks for
 * confirmation and sends a delete request; on success or failure it logs out and returns to the
 * login screen.
 */
package com.evnetor.Cliiink.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.login.LoginActivity;
import com.evnetor.Cliiink.login.SpiceRequestDelete;
import com.evnetor.Cliiink.login.model.User;
import com.evnetor.Cliiink.rankings.RankingsDetailActivity;
import com.evnetor.Cliiink.rankings.SpiceRequestRank;
import com.evnetor.Cliiink.rankings.model.Rank;
import com.evnetor.Cliiink.register.EditPasswordActivity;
import com.evnetor.Cliiink.register.RegisterActivity;
import com.evnetor.Cliiink.utils.NetworkUtil;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AccountActivity extends BaseSpiceActivity {
    private ListView listViewUserDetails;
    private StableArrayAdapter adapter;
    /**
     * Row strings shown by the adapter. The adapter is built over this same list object, so the
     * list is refilled in place rather than replaced.
     */
    final ArrayList<String> userDetails = new ArrayList<String>();
    private SpiceRequestDelete spiceRequestDelete;
    private SpiceRequestRank mSpiceRequestRank;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        TextView points = (TextView) findViewById(R.id.textViewRankPoints);
        // Points are set outside the try below, so they show even when the rank part fails.
        points.setText(String.format(getString(R.string.app_points), global.getCurrentUser().getCurrent_point_count()));

        // Any exception here, such as a user with no rank or no picto yet, skips the display and
        // falls through to fetching the rank from the server.
        try {
            TextView rank = (TextView) findViewById(R.id.textViewRankName);
            rank.setText(global.getCurrentUser().getRank().getName());
            ImageLoader.getInstance().displayImage(global.getCurrentUser().getRank().getPicto().getPath(), (ImageView) findViewById(R.id.imageViewRankPicto));
        } catch (Exception e) {

            mSpiceRequestRank = new SpiceRequestRank(global);
            // The listener gets no progress dialog, so the fetch runs without one; on success it
            // stores the rank and fills the same two views.
            getSpiceManager().execute(mSpiceRequestRank, mSpiceRequestRank.getClass().getName(), mSpiceRequestRank.getCacheDuration(), new SpiceRequestListenerRank(getApplicationContext(), null));

            e.printStackTrace();
        }

        listViewUserDetails = (ListView) findViewById(R.id.listViewAccountDetails);

        setUserDetails();

        adapter = new StableArrayAdapter(this, R.layout.layoutitem_userdetails, userDetails);
        listViewUserDetails.setAdapter(adapter);

        findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userDeleteData();
            }
        });
    }

    public void userDeleteData() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.app_menu_delete_alert_title));
        alert.setMessage(getString(R.string.app_menu_delete_alert_message));
        alert.setPositiveButton(getString(R.string.app_menu_logout_alert_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Without a connection only a toast is shown, and nothing is deleted or cleared.
                if (NetworkUtil.isNetworkConnected(AccountActivity.this)) {
                    spiceRequestDelete = new SpiceRequestDelete(global);
                    getSpiceManager().execute(spiceRequestDelete, spiceRequestDelete.getClass().getName(), spiceRequestDelete.getCacheDuration(), new SpiceRequestListenerDelete(AccountActivity.this));
                    // Stored preferences are cleared right after the request is queued, before its
                    // result is known.
                    PreferenceManager.getDefaultSharedPreferences(AccountActivity.this).edit().clear().apply();
                } else {
                    Toast.makeText(AccountActivity.this, getResources().getString(R.string.app_error_no_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        alert.setNegativeButton(getString(R.string.app_menu_logout_alert_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert.show();
    }

    public void rankOnClick(View view) {

        Intent intent = new Intent(getApplicationContext(), RankingsDetailActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing rankings screen in the task and finishes the
        // activities above it instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Rows come in a fixed order: last name, first name, then the optional birth date and address
     * lines, then "zip, city" and email. Optional rows are left out rather than left blank, so a
     * row's position depends on which fields are set.
     */
    public void setUserDetails() {
        user = global.getCurrentUser();
        userDetails.clear();
        userDetails.add(user.getLast_name());
        userDetails.add(user.getFirst_name());

        // A stored birth date such as "1990-05-17T08:30" is shown as "17-05-1990"; a value that
        // does not parse is logged and its row is skipped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        if (user.getDate_of_birth() != null) {
            try {
                Date date = sdf.parse(user.getDate_of_birth());
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                userDetails.add(formatter.format(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (user.getAddress_line1() != null) {
            userDetails.add(user.getAddress_line1());
        }
        if (user.getAddress_line2() != null) {
            userDetails.add(user.getAddress_line2());
        }
        // Always added; string concatenation writes a null zip code or city as the text null.
        userDetails.add(user.getZip_code() + ", " + user.getCity());
        userDetails.add(user.getEmail());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate as well and again on returning from the edit screens, so the rows
        // pick up profile changes.
        setUserDetails();
        // reloadData only rebuilds the id map; the rows have already changed because
        // setUserDetails refilled the list the adapter holds.
        adapter.reloadData(userDetails);
        adapter.notifyDataSetChanged();
        listViewUserDetails.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation closes this screen.
                this.finish();
                return true;
            case R.id.ic_account_edit:
                editAction();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void editAction() {
        // The popup is anchored to the edit icon, and each choice opens the matching edit screen
        // through show.
        PopupMenu popup = new PopupMenu(this, findViewById(R.id.ic_account_edit));
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.account_edit_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.accountEditProfile:
                        show(RegisterActivity.class);
                        break;
                    case R.id.accountEditPassword:
                        show(EditPasswordActivity.class);
                        break;
                }
                return true;
            }
        });

        popup.show(); //showing popup menu
    }

    public void show(Class<?> cls) {
        Intent intent = new Intent(getApplicationContext(), cls);
        // A flag value of 0 adds no flags, so the screen opens with the default launch behaviour.
        intent.addFlags(0);
        startActivity(intent);
    }

    /**
     * Renders each detail string as a row with alternating backgrounds and gives rows ids from
     * their text, so an id stays tied to its content across reloads.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        /**
         * Maps each row text to its index; duplicate texts share one key and keep the index of
         * their last occurrence.
         */
        HashMap<String, Integer> mIdMap = new HashMap<>();

        public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            // Odd positions (1, 3, ...) get the global background colour and even ones get white;
            // both branches set a colour because recycled views keep the previous one.
            if (position % 2 == 1) {
                view.setBackgroundColor(getResources().getColor(R.color.TDglobalBackground));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }

            return view;
        }

        public void reloadData(List<String> objects) {
            mIdMap.clear();
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            // The id is looked up by text, so rows with equal text report the same id.
            String item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

    /**
     * Same header update as in onCreate but without the fallback fetch; a failure here is only
     * logged.
     */
    private void setTextPointAndRank() {
        try {
            TextView rank = (TextView) findViewById(R.id.textViewRankName);
            rank.setText(global.getCurrentUser().getRank().getName());
            ImageLoader.getInstance().displayImage(global.getCurrentUser().getRank().getPicto().getPath(), (ImageView) findViewById(R.id.imageViewRankPicto));
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    public final class SpiceRequestListenerRank extends RequesterListener<Rank> {

        public SpiceRequestListenerRank(Context context, ProgressDialog dialog) {
            super(context, dialog);
        }

        @Override
        public void onRequestSuccess(Rank rank) {
            super.onRequestSuccess(rank);

            // The fetched rank is stored on the current user first, because setTextPointAndRank
            // reads it from there.
            global.getCurrentUser().setRank(rank);

            setTextPointAndRank();
        }
    }

    /**
     * Listener for the user data deletion request.
     */
    public final class SpiceRequestListenerDelete extends RequesterListener<String> {

        public SpiceRequestListenerDelete(Context context) {
            super(context);
        }

        @Override
        public void onRequestSuccess(String result) {
            super.onRequestSuccess(result);

            // The user is logged out locally before the login screen opens.
            global.logoutUser();
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);

            // finishAffinity closes this activity and those below it in the task with the same
            // affinity, so Back cannot return to the deleted account.
            finishAffinity();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Failure handling dismisses any progress dialog itself instead of calling the parent
            // handler, then takes the same logout path as success, so the user ends up signed out
            // either way.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            global.logoutUser();
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);

            finishAffinity();
        }
    }
}
