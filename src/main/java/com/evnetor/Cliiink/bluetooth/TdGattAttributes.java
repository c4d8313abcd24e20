/*
 * Maps the Bluetooth service and characteristic identifiers held in Constants to readable labels,
 * filled once in the static block; lookup returns the label for a UUID or the caller's fallback
 * when the UUID is not registered.
 */
package com.evnetor.Cliiink.bluetooth;

import com.evnetor.Cliiink.constants.Constants;

import java.util.HashMap;

public class TdGattAttributes {
	private static HashMap<String, String> attributes = new HashMap<String, String>();
	public static final String CHARACTERISTIC_CONFIG_DESCRIPTOR = "0x2902";

	static {
		// Services.
		attributes.put(Constants.BT_SERVICE_DEPOSIT, "Service Deposit");

		// Characteristics.
		attributes.put(Constants.BT_CHARACTERISTIC_WASTEOK, "Characteristics Waste Ok");
		attributes.put(Constants.BT_CHARACTERISTIC_WASTESIZE, "Characteristics Waste Size");
		attributes.put(Constants.BT_CHARACTERISTIC_ID, "Characteristics Waste Id");
	}

	/**
	 * A null result from the map means the UUID is unknown, so defaultName is returned as-is, even
	 * if it is null.
	 */
	public static String lookup(String uuid, String defaultName) {
		String name = attributes.get(uuid);
		return name == null ? defaultName : name;
	}
}
