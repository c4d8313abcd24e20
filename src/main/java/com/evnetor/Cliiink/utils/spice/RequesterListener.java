/*
 * Request listener that dismisses an optional progress dialog when a request ends and, on failure,
 * shows a toast whose text depends on whether the device has a network connection.
 */
package com.evnetor.Cliiink.utils.spice;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.utils.NetworkUtil;

public class RequesterListener<T> implements RequestListener<T> {
    protected ProgressDialog progressDialog;
    protected Context context;
    protected boolean showProgress = true;
    
    public RequesterListener() {
    	
    }
    
    /**
     * Shows the dialog at once with a transparent window and custom layout; it cannot be cancelled
     * by back or outside touch, so it stays until a success or failure callback dismisses it.
     */
    public RequesterListener(Context context) {
    	if(progressDialog==null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.show();
			Window window = progressDialog.getWindow();
		    if (window!=null)
		    	window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressDialog.setContentView(R.layout.progressdialog);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
    	}
    	this.context = context;
    }

	public RequesterListener(Context context, ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	@Override
	public void onRequestFailure(SpiceException e) {
		if(progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Toasts need a context; without one, failure only dismisses the dialog.
		if (context != null) {
			// Connected means the request itself failed, so a generic network error is shown;
			// otherwise the no-connection message.
			if (NetworkUtil.isNetworkConnected(context)) {
				Toast.makeText(context, context.getResources().getString(R.string.app_global_network_error), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_error_no_connection), Toast.LENGTH_SHORT).show();
			}
		}
    }

    /**
     * Subclasses that handle the result should call super so the dialog is closed.
     */
    @Override
    public void onRequestSuccess(T result) {
		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
    }

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}
}
