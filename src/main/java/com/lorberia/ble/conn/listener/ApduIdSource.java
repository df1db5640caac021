package com.lorberia.ble.conn.listener;

import java.util.List;

/**
 * Provides the list of APDU message ids that a caller is tracking.
 */
public interface ApduIdSource {
	public List<Integer> getIds();
}
