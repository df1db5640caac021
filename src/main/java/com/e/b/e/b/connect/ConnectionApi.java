/*
 * Connection operations: connect from a config, disconnect, query status, register a status
 * listener.
 */
package com.e.b.e.b.connect;

import com.meldavex.sdk.core.SdkConfig;

public interface ConnectionApi {
    void connect(SdkConfig config);

    void disconnect();

    int getConnStatus();

    void setConnStatusListener(ConnStatusListener listener);
}
