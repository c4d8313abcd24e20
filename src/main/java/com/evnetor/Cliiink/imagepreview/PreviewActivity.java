/*
 * Full-screen image viewer that reads a PreviewModel from the "ARGS" extra and shows its Uri in a
 * zoomable drawee view. Each tap on the photo toggles immersive mode, and regaining window focus
 * hides the bars again. The decor view's system UI flags are the shared state: hide and show only
 * set flags, and a listener on those flags animates the toolbar and shows or hides the action bar
 * to match. Any drag on the image finishes the activity after its transition.
 */
package com.evnetor.Cliiink.imagepreview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.EvnetorAppCompatActivity;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class PreviewActivity extends EvnetorAppCompatActivity {

    private PhotoDraweeView photoDraweeView;
    private Toolbar toolbar;
    private View decorView;
    private Animation appear;
    private Animation disappear;
    /**
     * Fires on every system UI change, whether caused by a tap, a focus change or the user swiping
     * the bars in; a clear FULLSCREEN bit means the status bar is showing, so the toolbar is shown
     * with it.
     */
    private View.OnSystemUiVisibilityChangeListener onSystemUiVisibilityChangeListener = (visibility) -> {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            toolbar.startAnimation(appear);
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
            toolbar.startAnimation(disappear);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        photoDraweeView = (PhotoDraweeView) findViewById(R.id.photo_drawee_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener((view) -> finish());

        final Intent intent = getIntent();
        // Callers must pass a PreviewModel under "ARGS", because getUri is called on it below
        // without a null check.
        PreviewModel previewModel = intent.getParcelableExtra("ARGS");
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(onSystemUiVisibilityChangeListener);
        disappear = AnimationUtils.loadAnimation(this, R.anim.disappear);
        appear = AnimationUtils.loadAnimation(this, R.anim.appear);

        setImageUri(previewModel.getUri());

        photoDraweeView.setOnPhotoTapListener((imageview, x, y) -> toggleUIVisibility());

        // Returning false leaves the drag event unconsumed, but the first drag event of any kind
        // already starts finishing the activity.
        photoDraweeView.setOnDragListener((view, dragEvent) -> {
            ActivityCompat.finishAfterTransition(this);
            return false;
        });

        // On a fresh window the hide-navigation flag is clear, so this first toggle hides the bars
        // and the viewer opens in immersive mode.
        toggleUIVisibility();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Hide the system bars again when the window regains focus.
            hideSystemUI();
        }
    }

    /**
     * Toggle the visibility of the UI.
     */
    private void toggleUIVisibility() {
        // HIDE_NAVIGATION serves as the "hidden" marker because hideSystemUI sets it and
        // showSystemUI clears it.
        final boolean isUIHidden = (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (isUIHidden) {
            showSystemUI();
        } else {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        // IMMERSIVE_STICKY lets the user swipe the bars in for a moment, after which they hide
        // again on their own. The LAYOUT_* flags lay content out behind the bars so the image does
        // not resize when they come and go.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void showSystemUI() {
        // The same LAYOUT_* flags as in hideSystemUI are kept, so showing the bars only drops the
        // hiding flags and the image keeps its size.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void setImageUri(Uri uri) {
        photoDraweeView.setPhotoUri(uri);
    }
}
