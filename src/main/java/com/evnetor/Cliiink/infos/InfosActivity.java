/*
 * Builds an info menu from a string array, turning entries that start with '~' into section
 * headers, and maps each tapped row to an action: the account screen, a history request, the
 * how-to screen or a CMS page. The "from_menu_manager" extra drops the first three array entries,
 * and the click handler adds the same offset back, so each choice is the row's index in the full
 * array. History and CMS actions check connectivity first and show a toast when offline. Up
 * returns a result code that says whether the manager view was used.
 */
package com.evnetor.Cliiink.infos;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.account.AccountActivity;
import com.evnetor.Cliiink.cms.CmsActivity;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.infos.howto.HowtoActivity;
import com.evnetor.Cliiink.offers.request.SpiceRequestHistory;
import com.evnetor.Cliiink.offers.request.SpiceRequestListenerHistory;
import com.evnetor.Cliiink.utils.NetworkUtil;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;

/**
 * Display custom info page.
 */
public class InfosActivity extends BaseSpiceActivity {

    private ListView listViewInfos;
    private InfosListAdapter infosListAdapter;
    private SpiceRequestHistory spiceRequestHistory;
    /**
     * Set once in onCreate from the intent, then read by the click listener and by the Up
     * handling.
     */
    private Boolean managerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infos);

        // The click switch works on indexes into this array, so the order of entries in the
        // resource decides which row triggers which action.
        String[] values = getResources().getStringArray(R.array.app_account_list);

        // Get ListView object from xml
        listViewInfos = (ListView) findViewById(R.id.listViewInfos);

        infosListAdapter = new InfosListAdapter(this);

        // When opened from the manager menu, the first three entries are skipped
        int startFrom = (managerView = getIntent().getBooleanExtra("from_menu_manager", false)) ? 3 : 0;

        // Add items to the adapter; entries starting with '~' are section headers
        for (int i = startFrom; i < values.length; ++i) {
            // Each array entry must be non-empty, since its first character is read without a
            // length check.
            if(values[i].charAt(0)=='~')
                infosListAdapter.addSectionHeaderItem(values[i].substring(1));
            else
                infosListAdapter.addItem(values[i]);
        }
        listViewInfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                int startFrom = managerView ? 3 : 0;
                // Each array entry from startFrom onward becomes exactly one row, so position plus
                // the offset equals the array index. For example, in the manager view row 1 gives
                // choice 4 and opens the how-to screen; indexes with no case, such as 0, 3 and 7,
                // do nothing.
                int choice = position + startFrom;
                switch (choice) {
                    case 1:
                            // The account screen is blocked only when no ranked current user is
                            // known and the device is offline; either one alone is enough to open
                            // it.
                            if ((global.getCurrentUser() == null || global.getCurrentUser().getRank() == null) && !NetworkUtil.isNetworkConnected(InfosActivity.this)) {
                                Toast.makeText(InfosActivity.this, getResources().getString(R.string.app_error_no_connection), Toast.LENGTH_SHORT).show();
                            } else {
                                show(AccountActivity.class);
                            }
                            break;

                        case 2:
                            showHistory();
                            break;

                        case 4:
                            show(HowtoActivity.class);
                            break;

                        case 5:
                            // getItem takes the row position, not choice, because the adapter
                            // holds only the shown rows; the row's own text becomes the CMS page
                            // title.
                            showCms(Constants.CMS_OUR_COMPANY, infosListAdapter.getItem(position));
                            break;

                        case 6:
                            showCms(Constants.CMS_MORE_INFO, infosListAdapter.getItem(position));
                            break;

                        case 8:
                            showCms(Constants.CMS_TERMS, infosListAdapter.getItem(position));
                            break;

                        case 9:
                            showCms(Constants.CMS_POLICY, infosListAdapter.getItem(position));
                            break;
                    }

                }
        });
        listViewInfos.setAdapter(infosListAdapter);
    }

    public void show(Class<?> clazz) {
        Intent intent = new Intent(getApplicationContext(), clazz);
        intent.addFlags(0);
        InfosActivity.this.startActivity(intent);
    }

    public void showCms(String endpoint, String title) {
        if (NetworkUtil.isNetworkConnected(this)) {
            Intent intent = new Intent(getApplicationContext(), CmsActivity.class);
            intent.putExtra("url", endpoint);
            intent.putExtra("title", title);
            intent.addFlags(0);
            InfosActivity.this.startActivity(intent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.app_error_no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    public void showHistory() {
        if (NetworkUtil.isNetworkConnected(this)) {
            // create the history request
            this.spiceRequestHistory = new SpiceRequestHistory(1, global);
            SpiceManager spiceManager = getSpiceManager();
            spiceManager.execute(spiceRequestHistory, spiceRequestHistory.getClass().getName(), spiceRequestHistory.getCacheDuration(), new SpiceRequestListenerHistory(this));
        } else {
            Toast.makeText(this, getResources().getString(R.string.app_error_no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.infos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home) {
            // Result code 1 tells the caller the screen was opened from the manager menu, and 0
            // that it was not.
            setResult(managerView ? 1 : 0 );
            finish();
            return true;
        }
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
