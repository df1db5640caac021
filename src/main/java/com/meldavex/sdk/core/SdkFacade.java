package com.meldavex.sdk.core;

import com.e.b.e.b.connect.BleCallback;
import com.e.b.e.b.connect.ConnectionApi;
import com.e.b.e.b.session.SessionHandle;
import com.e.b.e.b.session.apdu.ApduChannel;

/**
 * sdk入口
 */
public interface SdkFacade {

    /**
     * scanner
     */
    BleCallback getScanner();

    /**
     * connection
     */
    ConnectionApi getConnection();

    /**
     * session
     */
    SessionHandle getSession();

    /**
     * apdu channel
     */
    ApduChannel getApduChannel();

}
