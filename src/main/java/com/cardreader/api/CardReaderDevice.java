package com.cardreader.api;

/**
 * A card reader: power the card on, exchange APDUs with it, power it off. Implemented by the NFC
 * tag reader and the BLE reader session.
 */
public interface CardReaderDevice {

    byte[] powerOn(long timeout);

    boolean isPowerOn();

    byte[] exchangeWithData(byte[] payloads, long timeout);

    boolean powerOff();

    interface BindCallback {
    }
}
