/*
 * Shows a list of codes fetched from the server, with a placeholder text when the response has no
 * code list. onCreate builds the RecyclerView and its adapter, then starts one asynchronous
 * RoboSpice request through the spice manager inherited from BaseSpiceActivity. The inner listener
 * receives the parsed CodePage. It either swaps the adapter's list and hides the placeholder, or
 * clears the list and shows the placeholder. On failure it shows an alert with the exception's
 * message. The placeholder and adapter fields must be set before fetchHistory runs, because the
 * listener reads them when the result arrives.
 */
package com.evnetor.Cliiink.code.history;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.code.history.models.CodePage;
import com.evnetor.Cliiink.code.models.Code;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CodesHistoryActivity extends BaseSpiceActivity {

    /**
     * Shown instead of the list when the response carries no code list, and hidden as soon as a
     * list arrives.
     */
    private TextView placeholder;
    /**
     * Holds the rows on screen; each successful response replaces its whole list through
     * updateList.
     */
    private CodeHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_code_history);

        placeholder = (TextView) findViewById(R.id.textView_history_no_code);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_code);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CodeHistoryAdapter();
        recyclerView.setAdapter(adapter);


        // Runs last so that placeholder and adapter already exist when any callback reaches them.
        fetchHistory();
    }

    private void fetchHistory() {
        // The application object is cast to Global, so the app's application class must be Global
        // or a subclass, otherwise the cast throws ClassCastException.
        getSpiceManager().execute(new SpiceRequestCodeHistory((Global) getApplication()), new SpiceRequestCodeHistoryListener(this));
    }

    private class CodeHistoryAdapter extends RecyclerView.Adapter<CodeHistoryAdapter.ViewHolder> {

        /**
         * Starts empty, so getItemCount returns 0 and nothing is drawn before the first response.
         */
        private ArrayList<Code> codes = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_history_code, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // Each bind overwrites all three texts of the holder, so nothing from the row's
            // previous code stays visible.
            viewHolder.onBind(codes.get(i));

        }

        @Override
        public int getItemCount() {
            return codes.size();
        }

        /**
         * A null argument empties the current list. A non-null one becomes the backing list
         * itself, without a copy, so later changes to that list show up in the adapter. In both
         * cases the whole view is redrawn.
         */
        public void updateList(ArrayList<Code> array) {
            if (array == null) {
                codes.clear();
            } else {
                codes = array;
            }
            notifyDataSetChanged();

        }

        /**
         * Appends a further page to the current list and ignores null; no change notification is
         * sent here.
         */
        public void addPage(ArrayList<Code> array) {
            if (array != null)
                codes.addAll(array);
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            private TextView codeValue;
            private TextView description;
            private TextView dateTv;
            private Code code;

            public ViewHolder(View v) {
                super(v);
                codeValue = (TextView) v.findViewById(R.id.textView_item_code);
                description = (TextView) v.findViewById(R.id.textView_code_description);
                dateTv = (TextView) v.findViewById(R.id.textView_code_date);
            }

            public void onBind(Code code) {
                this.code = code;

                codeValue.setText(code.getValue());
                description.setText(code.getDescription());

                // DateFormat.parse reads only as far as the pattern needs, so trailing seconds or
                // a zone suffix after the minutes are ignored rather than rejected. The row then
                // shows only day, month and year.
                SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                try {
                    Date date = dtFormat.parse(code.getUse_date());

                    // Re-formats the parsed date as day-month-year with dashes, dropping the time
                    // of day.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    dateTv.setText(dateFormat.format(date));
                } catch (ParseException e) {
                    // An unparsable date is logged and shown as received, so a recycled row does
                    // not keep the date of the code it held before.
                    e.printStackTrace();
                    dateTv.setText(code.getUse_date());
                }
            }
        }
    }


    /**
     * Callbacks for the history request, which write straight into the enclosing activity's
     * adapter and placeholder.
     */
    private class SpiceRequestCodeHistoryListener extends RequesterListener<CodePage> {

        public SpiceRequestCodeHistoryListener(Context context) {
            super(context);
        }

        /**
         * Passes a progress dialog on to the superclass; onCreate uses the context-only
         * constructor instead.
         */
        public SpiceRequestCodeHistoryListener(Context context, ProgressDialog dialog) {
            super(context, dialog);
        }

        @Override
        public void onRequestSuccess(final CodePage codePage) {
            // The superclass handling runs before the list is touched.
            super.onRequestSuccess(codePage);

            // A null page and a page without code_list both count as empty: the list is cleared
            // and the placeholder shown. A present but empty list still hides the placeholder and
            // leaves the screen blank.
            if (codePage != null && codePage.getCode_list() != null) {
                placeholder.setVisibility(View.GONE);
                adapter.updateList(codePage.getCode_list());
            } else {
                adapter.updateList(null);
                placeholder.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Closes the progress dialog inherited from RequesterListener before the alert
            // appears.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The alert takes its title from the login error string and its text from the
            // exception's localized message; the OK button has no listener, so it only closes the
            // dialog.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    CodesHistoryActivity.this);
            alertDialog.setTitle(CodesHistoryActivity.this.getString(R.string.app_login_dialog_title_error));
            alertDialog.setMessage(spiceException.getLocalizedMessage());
            alertDialog.setPositiveButton(CodesHistoryActivity.this.getString(android.R.string.ok),
                    null);
            alertDialog.show();
        }
    }

}
