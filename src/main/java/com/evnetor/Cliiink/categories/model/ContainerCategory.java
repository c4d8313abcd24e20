/*
 * A category that also carries a full-size picto, both as its Photo description and as a loaded
 * Bitmap. It parcels the SCategory fields first and then its own two fields, and the Parcel
 * constructor reads them back in the same order.
 */
package com.evnetor.Cliiink.categories.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;
import com.evnetor.Cliiink.offers.model.Photo;

public class ContainerCategory extends SCategory implements Parcelable{
	@Key private Photo picto_full;
	
	private Bitmap bitmapPictoFull;
	public Photo getPicto_full() {
		return picto_full;
	}
	public void setPicto_full(Photo picto_full) {
		this.picto_full = picto_full;
	}
	public Bitmap getBitmapPictoFull() {
		return bitmapPictoFull;
	}
	public void setBitmapPictoFull(Bitmap bitmapPictoFull) {
		this.bitmapPictoFull = bitmapPictoFull;
	}
	
	// PARCELABLE
		public ContainerCategory() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Superclass fields go first; the Parcel constructor calls super(in) first so both
			// sides stay aligned.
			super.writeToParcel(dest, flags);
			dest.writeParcelable(picto_full, flags);
			dest.writeParcelable(bitmapPictoFull, flags);
		}
		
		public ContainerCategory(Parcel in) {
			super(in);
			picto_full =  in.readParcelable(Photo.class.getClassLoader());
			// Bitmap is itself Parcelable, so it can be read back with readParcelable.
			bitmapPictoFull = in.readParcelable(getClass().getClassLoader());

		}

		public static final Parcelable.Creator<ContainerCategory> CREATOR = new Parcelable.Creator<ContainerCategory>() {
			public ContainerCategory createFromParcel(Parcel in) {
				return new ContainerCategory(in);
			}

			public ContainerCategory[] newArray(int size) {
				return new ContainerCategory[size];
			}
		};
}
