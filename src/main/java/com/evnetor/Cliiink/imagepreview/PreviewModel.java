/*
 * Parcelable wrapper around one image Uri so it can travel as an Intent extra. writeToParcel and
 * the Parcel constructor must write and read the same single field in the same order.
 */
package com.evnetor.Cliiink.imagepreview;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PreviewModel implements Parcelable {
    private Uri uri;

    public PreviewModel(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(uri, flags);
    }

    protected PreviewModel(Parcel in) {
        // The Uri class loader is needed to unmarshal the nested Parcelable.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Parcelable.Creator<PreviewModel> CREATOR = new Parcelable.Creator<PreviewModel>() {
        @Override
        public PreviewModel createFromParcel(Parcel source) {
            return new PreviewModel(source);
        }

        @Override
        public PreviewModel[] newArray(int size) {
            return new PreviewModel[size];
        }
    };
}
