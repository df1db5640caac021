/*
 * Holds process-wide static state for one APDU channel: open records its name, and close clears
 * it.
 */
package com.lorberia.ble.conn.apdu;

public class ApduChannel {
	private static ChannelState state;
	private static String        channelName;

	public enum ChannelState {
		OPEN_STATE, CLOSE_STATE
	}

	public static void open(String name) {
		ApduChannel.state = ChannelState.OPEN_STATE;
		ApduChannel.channelName = name;
	}

	public static void close() {
		ApduChannel.state = ChannelState.CLOSE_STATE;
		ApduChannel.channelName = null;
	}
}
