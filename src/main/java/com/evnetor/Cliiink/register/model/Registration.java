/*
 * Parcelable holder for a response code, message and errors. writeToParcel and the Parcel
 * constructor must keep the same order: code written as text, then message, then errors.
 */
package com.evnetor.Cliiink.register.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class Registration implements Parcelable {
	
	@Key
	private Integer code;
	@Key
	private String message;
	@Key
	private String errors;

	public Registration() {}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Code must be non-null here, because toString on null throws NullPointerException.
		dest.writeString(code.toString());
		dest.writeString(message);
		dest.writeString(errors);
	}

	public static final Parcelable.Creator<Registration> CREATOR = new Parcelable.Creator<Registration>() {
		@Override
		public Registration createFromParcel(Parcel in) {
			return new Registration(in);
		}

		@Override
		public Registration[] newArray(int size) {
			return new Registration[size];
		}
	};

	public Registration(Parcel in) {
		// The text written for code is parsed back into an Integer, so "200" returns to 200.
		this.code = Integer.valueOf(in.readString());
		this.message = in.readString();
		this.errors = in.readString();
	}
}
