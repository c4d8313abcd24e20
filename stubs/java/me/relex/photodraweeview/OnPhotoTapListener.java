// Stand-in for PhotoDraweeView's me.relex.photodraweeview.OnPhotoTapListener (me.relex:photodraweeview).
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {

    void onPhotoTap(View view, float x, float y);
}
