/*
 * Operations on an APDU channel: open, close, send with or without timeout, switch to fast mode.
 */
package com.e.b.e.b.session.apdu;

import com.e.b.e.b.session.result.ApduResult;
import com.e.b.e.b.session.result.ApduStatus;

public interface ApduChannel {
    ApduStatus openChannel();

    ApduStatus closeChannel();

    ApduResult sendApdu(String apdu);

    ApduResult sendApduWithTimeout(String apdu, int timeout);

    ApduStatus turnToFastChannel();
}
