/*
 * Static Bluetooth helpers: turning raw UUID bytes into the 36-character text form, reading the
 * local adapter's address, and spotting blank or all-F MAC strings.
 */
package com.meldavex.sdk.util;

import android.bluetooth.BluetoothAdapter;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BluetoothUtils {
	private final static Logger log = LoggerFactory
			.getLogger(BluetoothUtils.class.getSimpleName());
	private static final SynchUtils<Boolean> btSwitchSyncFlag = new SynchUtils<Boolean>(
			"btSwitchSycn");

	private BluetoothUtils() {

	}

	/** Bluetooth base UUID, short UUIDs are written into it. */
	private static final String BASE_BT_UUID = "00000000-0000-1000-8000-00805F9B34FB";

	/**
	 * 2-byte and 4-byte short UUIDs are written as hex over the first eight characters of
	 * BASE_BT_UUID, and the 2-byte form keeps the leading "0000". 16 bytes are split 8-4-4-4-12 in
	 * the order given. Example: bytes 0x18 0x0D yield "0000180D-0000-1000-8000-00805F9B34FB", with
	 * the hex case set by HexUtil. Null, empty or other lengths return null.
	 */
	public static final String bytesToUuid(byte[] data) {
		StringBuilder sb;
		String bytes;
		if (ArrayUtils.isEmpty(data)) {
			log.error("bt arg is empty!");
			return null;
		}
		int dataLen = data.length;
		switch (dataLen) {
		case 2:
			bytes = HexUtil.bytesToHex(data);
			return StringUtils.overlay(BASE_BT_UUID, bytes, 4, 8);
		case 4:
			bytes = HexUtil.bytesToHex(data);
			return StringUtils.overlay(BASE_BT_UUID, bytes, 0, 8);
		case 16:
			sb = new StringBuilder(36);// 32+4=36
			// 8-4-4-4-12
			sb.append(HexUtil.bytesToHex(ArrayUtils.subarray(data, 0, 4)));
			sb.append('-');
			sb.append(HexUtil.bytesToHex(ArrayUtils.subarray(data, 4, 6)));
			sb.append('-');
			sb.append(HexUtil.bytesToHex(ArrayUtils.subarray(data, 6, 8)));
			sb.append('-');
			sb.append(HexUtil.bytesToHex(ArrayUtils.subarray(data, 8, 10)));
			sb.append('-');
			sb.append(HexUtil.bytesToHex(ArrayUtils.subarray(data, 10, 16)));

			return sb.toString();
		default:
			log.error("bt arg len is {}!", dataLen);
			return null;
		}
	}

	/**
	 * 获取蓝牙设备硬件地址
	 */
	public static String getBluetoothAddress() {
		// Returns null when there is no adapter, when it is switched off, or when its address is
		// blank.
		BluetoothAdapter adapter = getDefaultAdapter();
		if (!isAdapterEnabled(adapter)) {
			return null;
		}
		String address = adapter.getAddress();
		if (StringUtils.isBlank(address)) {
			return null;
		}
		return address;
	}

	public static boolean isAdapterEnabled(BluetoothAdapter adapter) {
		if (null == adapter) {
			return false;
		}
		return adapter.isEnabled();
	}

	public static BluetoothAdapter getDefaultAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Strips 'f', 'F' and ':' from both ends only. So "FF:FF:FF:FF:FF:FF" becomes empty and counts
	 * as fake, while "FF:12:FF" leaves "12" and is not fake.
	 */
	public static final boolean isEmptyOrFake(String mac) {
		if (StringUtils.isBlank(mac)) {
			return true;
		}
		mac = StringUtils.strip(mac, "fF:");
		if (StringUtils.isBlank(mac)) {
			return true;
		}
		return false;
	}
}
