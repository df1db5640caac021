/*
 * Adapts an Android IsoDep NFC tag to the CardReaderDevice interface as one shared instance. A
 * caller passes the tag-discovery Intent to getInstance. powerOn then pulls the Tag from that
 * Intent and connects, exchangeWithData sends raw command bytes through transceive, and powerOff
 * or close ends the link. The Intent is a static field and the IsoDep an instance field, so every
 * user of the singleton shares one tag and one connection.
 */
package com.mellebex.cttic.pay.device;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.cardreader.api.CardReaderDevice;
import com.cardreader.api.ConnectCallback;
import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;

/**
 * Singleton card-reader backed by an NFC IsoDep tag. Only powerOn, isPowerOn, exchangeWithData,
 * powerOff and close (a powerOff) do work; the other interface methods return fixed values.
 */
public class SmartCardNfcTag implements CardReaderDevice {

    private String TAG = "SmartCardNfcTag";
    private long timeOut = 3000;//超时时间
    private static Intent mNfcTagIntent;
    private SmartCardNfcTag() {
    }

    /**
     * Each call overwrites the stored Intent of the shared instance, so the next powerOn reads its
     * tag from the Intent passed here most recently.
     */
    public static SmartCardNfcTag getInstance(Intent nfcTagIntent) {
        mNfcTagIntent = nfcTagIntent;
        return SmartCardNfcTag.SmartCardNfcTagHolder.nfcTag;
    }

    public byte[] open(String devName, long timeout, byte[] payloadsHex) {
        return new byte[0];
    }

    public void close() {
        powerOff();
    }

    public boolean reopen(long timeout) {
        return false;
    }

    public void registerConnectCallback(ConnectCallback connectCallback) {

    }

    public boolean bind(BindCallback bindCallback, String deviceId, String clientId) {
        return false;
    }

    public String getAPIVersion() {
        return null;
    }

    public String getDeviceVersion() {
        return null;
    }

    public byte[] getDeviceId() {
        return new byte[0];
    }

    private IsoDep isodep;

    @Override
    public byte[] powerOn(long timeout) {
        // Null comes back in three cases: no Intent was supplied, the tag has no IsoDep support
        // (IsoDep.get returns null), or connect fails.
        if (mNfcTagIntent == null)
            return null;
        Tag tag = mNfcTagIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        isodep = IsoDep.get(tag);
        if (isodep != null) {
            // Transceive timeout in milliseconds for each exchange on this tag.
            isodep.setTimeout(2000);
            try {
                // Skips connect when the link is already up, so a repeated powerOn reuses it.
                if (!isodep.isConnected())
                    isodep.connect();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // Success is signalled only by a non-null return; the array's bytes are all zero.
            byte[] atr = new byte[36864];
            return atr;
        }
        return null;
    }

    @Override
    public boolean isPowerOn() {
        if (isodep == null)
            return false;
        return isodep.isConnected();
    }

    @Override
    public byte[] exchangeWithData(byte[] payloadsHex, long timeout) {
        byte[] data = null;
        try {
            // Returns null without sending anything when powerOn has not succeeded or the link has
            // dropped.
            if (isodep != null && isodep.isConnected()) {
                data = isodep.transceive(payloadsHex);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
            return null;
        }
        return data;
    }

    @Override
    public boolean powerOff() {
        LogUtils.a(TAG, "关闭通道");
        try {
            // The closed IsoDep stays in the field, so isPowerOn reads its disconnected state
            // until a later powerOn replaces it.
            if (isodep != null) {
                isodep.close();
            } else {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean deleteDevice(String deviceName) {
        return false;
    }

    /**
     * The holder builds the instance when getInstance first touches it, and JVM class
     * initialisation makes that happen exactly once.
     */
    private static class SmartCardNfcTagHolder {
        private static final SmartCardNfcTag nfcTag = new SmartCardNfcTag();
    }

}
