/*
 * Makes the user accept the terms, the privacy policy and data sharing before going further. The
 * terms and policy texts end in a clickable link that opens the matching CMS page; the share text
 * gets no link. On submit, only when all three boxes are checked is a SpiceRequestCGU posted; on
 * success the current user is marked as no longer needing to validate the legal terms and the app
 * moves to MenuActivity, while a failure shows the error message in a dialog.
 */
package com.evnetor.Cliiink.cgu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.cms.CmsActivity;
import com.evnetor.Cliiink.language.LocaleManager;
import com.evnetor.Cliiink.menu.MenuActivity;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

public class CGUActivity extends BaseSpiceActivity {
	
	// DATA
	private CheckBox cguBox;
	private CheckBox confidentialityBox;
	private CheckBox shareBox;
	private TextView cgu;
	private TextView share;
	private TextView confidentiality;
	private Global global;
	
	// LAYOUT
	private Menu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cgu);
		global = (Global)getApplication();
		
		// Action bar
		ActionBar actionbar = getSupportActionBar();
		if (actionbar!=null){
			actionbar.setDisplayHomeAsUpEnabled(false);
		}
		
		cguBox = (CheckBox)findViewById(R.id.checkBoxCGU);
		confidentialityBox = (CheckBox)findViewById(R.id.checkBoxConfidentiality);
		shareBox = (CheckBox)findViewById(R.id.checkBoxShareData);
		
		cgu = (TextView)findViewById(R.id.textView_cgu);
		confidentiality = (TextView)findViewById(R.id.textView_confidentiality);
		share = (TextView)findViewById(R.id.textView_shareData);
		
		// Only the terms and policy texts get a link; the share-data text keeps its layout text.
		setSpannableTerms(cgu, getString(R.string.cgu_conditions_generales));
		setSpannableTerms(confidentiality, getString(R.string.cgu_politique_conf));
		
		findViewById(R.id.buttonSubmit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean cguState = cguBox.isChecked();
				boolean confidentialityState = confidentialityBox.isChecked();
				boolean shareState = shareBox.isChecked();
				
				// All three boxes must be checked; if any one is unchecked no request is sent and
				// a dialog shows the alert message instead.
				if(cguState && confidentialityState && shareState){
					getSpiceManager().execute(new SpiceRequestCGU(cguState, confidentialityState, shareState, (Global)getApplication()), new SpiceRequestListener(CGUActivity.this));
				}else{
					new AlertDialog.Builder(CGUActivity.this).setMessage(R.string.cgu_alert_message)
					.setPositiveButton(android.R.string.ok, null)
					.show();
				}
			}
		});
	}
	
	/**
	 * Builds the text as the common terms prefix, a space, then the link text, and makes only the
	 * link part clickable.
	 */
	private void setSpannableTerms(TextView textView, String link) {
		String unspannableTerms = getString(R.string.layout_register_terms);
		SpannableStringBuilder ssb = new SpannableStringBuilder(unspannableTerms + " " + link);
		// The +1 skips the space; for a 10-character prefix and a 5-character link the span covers
		// 11 to 16, the link text alone.
		int linkStart = unspannableTerms.length() + 1;
		int linkEnd = unspannableTerms.length() + link.length() + 1;
		
		ClickableSpan clickableSpan = new ClickableSpan() {
			public void onClick(View widget) {
				// One span handler serves both TextViews and picks the CMS page by the id of the
				// clicked view; any other id does nothing.
				switch (widget.getId()) {
				case R.id.textView_cgu:
					// The CMS address is built from a string resource with the current app
					// language inserted, so the page matches the user's locale.
					showCms(getString(R.string.cms_terms, LocaleManager.getLanguage(CGUActivity.this)), getString(R.string.layout_login_terms));
					break;
				case R.id.textView_confidentiality:
					showCms(getString(R.string.cms_policy, LocaleManager.getLanguage(CGUActivity.this)), getString(R.string.layout_login_policy));
					break;
				default:
					break;
				}
	        }
		};
		
		// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the link from becoming part of
		// it.
		ssb.setSpan(clickableSpan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ssb);
		// Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, so
		// the link would not respond.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Opens CmsActivity with the page address and screen title passed as the "url" and "title"
	 * extras.
	 */
	public void showCms(String url, String title){		
		Intent intent = new Intent(getApplicationContext(), CmsActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.addFlags(0);
		startActivity(intent);
	}
	
	// REQUEST LISTENER
	private class SpiceRequestListener extends RequesterListener<String>{
		public SpiceRequestListener(Context context){
			super(context);
		}
		
		public SpiceRequestListener(Context context, ProgressDialog progressDialog){
			super(context, progressDialog);
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// Stop spinner
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			// Alert dialog
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(CGUActivity.this);
			alertBuilder.setTitle(getString(R.string.app_login_dialog_title_error));
			// The exception's localized message is shown to the user as the dialog body.
			alertBuilder.setMessage(spiceException.getLocalizedMessage());
			alertBuilder.setPositiveButton(android.R.string.ok, null);
			alertBuilder.show();
		}

		@Override
		public void onRequestSuccess(String result) {
			super.onRequestSuccess(result);
			// Clears the flag on the in-memory user so the legal terms are not asked for again.
			global.getCurrentUser().setMust_validate_legals(false);
			
			Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
			// CLEAR_TOP removes activities above an existing MenuActivity in the task, and
			// NO_ANIMATION skips the transition.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// This screen is finished before MenuActivity starts, so Back does not return to the
			// acceptance form.
			finish();
			startActivity(intent);	
		}
	}
}
