/*
 * Shows the current user's QR code image, or a no-partner view when the user's isDisposal flag is
 * false. If the stored user has no QR code URL, the user is fetched again with a RoboSpice
 * request, and the listener saves the returned user globally before loading the image. Loading
 * goes through Universal Image Loader, whose listener hides the progress bar on success, failure
 * or cancel. Failures show the same toast, except request errors that the 401 handling takes care
 * of.
 */
package com.evnetor.Cliiink.qrcode;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.login.SpiceRequestUser;
import com.evnetor.Cliiink.login.model.User;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;

public class QrCodeActivity extends BaseSpiceActivity {

    /**
     * Shown both while the user request runs and while the image loads; hidden when either ends.
     */
    private ProgressBar progressBar;
    private ImageView image;
    private View legendQRcode;
    private View noPartner; //user no partner
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        image = findViewById(R.id.imageViewQrCode);
        progressBar = findViewById(R.id.progressBarQrCode);
        legendQRcode = findViewById(R.id.textView);

        noPartner = findViewById(R.id.no_partner);

        // getCurrentUser() must be non-null when this screen opens.
        if(global.getCurrentUser().isDisposal()){
            legendQRcode.setVisibility(View.VISIBLE);
            String qrCode = global.getCurrentUser().getQrCode();  //QR code image URL of the current user

            if(qrCode == null){ //no QR code stored yet: fetch the user from the server

                SpiceRequestUser requestUser = new SpiceRequestUser(global);
                // The request is cached under its class name for the request's own cache duration,
                // so a repeat within that time may be answered from the cache; a null progress
                // dialog is passed because the progress bar is used instead.
                getSpiceManager().execute(requestUser, requestUser.getClass().getName(), requestUser.getCacheDuration(), new SpiceRequestListenerUser(getApplicationContext(), null));
                progressBar.setVisibility(View.VISIBLE);
            }else {
                loadImage(qrCode);
            }
        }else {

            // These ids are the same views held in legendQRcode and image, looked up again here.
            findViewById(R.id.textView).setVisibility(View.GONE);
            findViewById(R.id.imageViewQrCode).setVisibility(View.GONE);
            noPartner.setVisibility(View.VISIBLE);

        }

    }



    private void loadImage(final String qrCode) {
        // The listener callbacks drive the progress bar; the bitmap itself is placed into the
        // image view by the loader.
        ImageLoader.getInstance().displayImage(qrCode, image, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load hides the spinner and shows a toast, with no retry.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(view.getContext(), getResources().getString(R.string.error_loading_qr_code), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadingComplete(String qrCode, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Inner class so it can reach the activity's progress bar, global state and 401 handling.
     */
    public final class SpiceRequestListenerUser extends RequesterListener<User> {
        public SpiceRequestListenerUser(Context context, ProgressDialog progressDialog) {
            super(context, progressDialog);
            this.context = context;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressBar.setVisibility(View.GONE);
            // handle401Error returns true when it has dealt with the error, and the toast is then
            // skipped.
            if(!handle401Error(spiceException.getCause())) {

                Toast.makeText(context, getResources().getString(R.string.error_loading_qr_code), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRequestSuccess(User user) {
            // Copies the rank from the user held before the refresh onto the fetched user, so
            // replacing the stored user keeps the local rank.
            user.setRank(global.getCurrentUser().getRank());
            global.setUser(user); //store the refreshed user
            global.setUserUniqueId(user.getUnique_id());
            // A refreshed user still without a QR code ends the attempt with a toast; no further
            // request is made.
            if(user.getQrCode() == null){

                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.error_loading_qr_code), Toast.LENGTH_SHORT).show();
            }else {

                loadImage(user.getQrCode());
            }
        }
    }
}
