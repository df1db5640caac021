package com.meldavex.sdk.util;

public class ByteUtils {

	/** convert two length byte array to short. */
	public static short bytesToShort(byte bytes[]) {
		return (short) ((0xff & bytes[0])| (0xff00 & (bytes[1] << 8)));
	}

	/** convert four length byte array to int. */
	public static int bytesToInt(byte bytes[]) {
		return (0xff & bytes[0])|(0xff00 & (bytes[1] << 8))|(0xff0000 & (bytes[2] << 16))|(0xff000000 & (bytes[3] << 24));
	}

	/** convert four length byte array to float. */
	public static float bytesToFloat(byte bytes[]) {
		return Float.intBitsToFloat(bytesToInt(bytes));
	}
}
