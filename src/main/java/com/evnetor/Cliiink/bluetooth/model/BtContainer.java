/*
 * Holds the state a container box reports over Bluetooth: company, box identifier, version, packed
 * waste-type flags, filling and battery levels and system state. The waste-type accessors split
 * one packed integer into a 5-bit type and two flag bits. Instances move between Android
 * components as a Parcel, written and read field by field in one fixed order, and the
 * BluetoothDevice is not part of that Parcel.
 */
package com.evnetor.Cliiink.bluetooth.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class BtContainer implements Parcelable{
	@Key private Integer companyIdentifier;
	@Key private String boxIdentifier;
	@Key private Integer version;
	/**
	 * Packed value: the low five bits are the waste type, bit 5 (0x20) is the PMR flag and bit 6
	 * (0x40) is the fill-probe flag.
	 */
	@Key private Integer wasteType;			// 		= box waste type	: ( Bit 0 to Bit 4 ) ( Bit 5 : pmr	)( Bit 6 : fill probe )
	@Key private Integer fillingLevel;
	@Key private Integer batteryLevel;
	@Key private Integer systemState;
	
	/**
	 * Not parcelled, so a BtContainer rebuilt from a Parcel always has a null device until
	 * setDevice is called.
	 */
	private BluetoothDevice device;
	
	// GETTER
	public Integer getCompanyIdentifier() {
		return companyIdentifier;
	}
	
	public void setCompanyIdentifier(Integer companyIdentifier) {
		this.companyIdentifier = companyIdentifier;
	}

	public String getBoxIdentifier() {
		return boxIdentifier;
	}
	
	public void setBoxIdentifier(String boxIdentifier) {
		this.boxIdentifier = boxIdentifier;
	}

	public Integer getVersion() {
		return version;
	}
	
	public void setVersion(Integer version) {
		this.version = version;
	}

	public Integer getWasteType() {
		return wasteType;
	}
	
	/**
	 * Masks off the flag bits; for wasteType 101 (64 + 32 + 5) this returns 5. Unboxing throws
	 * NullPointerException if wasteType was never set.
	 */
	public Integer getWasteTypeToDisplay(){
		return wasteType & 0x1F;
	}
	
	/**
	 * For wasteType 101, 101 & 0x20 is 32, so the box is PMR.
	 */
	public boolean isPMR(){
		return (wasteType & 0x20) == 32;
	}
	
	/**
	 * For wasteType 101, 101 & 0x40 is 64, so the box has a fill probe.
	 */
	public boolean hasFillProbe(){
		return (wasteType & 0x40) == 64;
	}
	
	public void setWasteType(Integer wasteType) {
		this.wasteType = wasteType;
	}

	public Integer getFillingLevel() {
		return fillingLevel;
	}
	
	public void setFillingLevel(Integer fillingLevel) {
		this.fillingLevel = fillingLevel;
	}

	public Integer getBatteryLevel() {
		return batteryLevel;
	}
	
	public void setBatteryLevel(Integer batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
	
	public Integer getSystemState() {
		return systemState;
	}
	
	public void setSystemState(Integer systemState) {
		this.systemState = systemState;
	}
	
	public BluetoothDevice getDevice() {
		return device;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}
	
	// CONSTRUCTOR
	public BtContainer(){
		
	}
	
	// PARCELABLE
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Every Integer is written as its decimal string, so all six Integer fields must be
		// non-null here or toString throws NullPointerException.
		dest.writeString(companyIdentifier.toString());
		dest.writeString(boxIdentifier);
		dest.writeString(version.toString());
		dest.writeString(wasteType.toString());
		dest.writeString(fillingLevel.toString());
		dest.writeString(batteryLevel.toString());
		dest.writeString(systemState.toString());
	}
	
	/**
	 * Reads the strings back in exactly the order writeToParcel wrote them; reordering either side
	 * shifts every value into the wrong field.
	 */
	public BtContainer(Parcel in){
		companyIdentifier = Integer.valueOf(in.readString());
		boxIdentifier = in.readString();
		version = Integer.valueOf(in.readString());
		wasteType = Integer.valueOf(in.readString());
		fillingLevel = Integer.valueOf(in.readString());
		batteryLevel = Integer.valueOf(in.readString());
		systemState = Integer.valueOf(in.readString());
	}
	
	public static final Parcelable.Creator<BtContainer> CREATOR = new Parcelable.Creator<BtContainer>() {
        public BtContainer createFromParcel(Parcel in) {
            return new BtContainer(in);
        }
        
        public BtContainer[] newArray(int size) {
            return new BtContainer[size];
        }
    };
}
