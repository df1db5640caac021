/*
 * On successful pairing passes a new PairOkEvent to a.a.a.c_2.a().b, then a FlagHolder whose value
 * is true only when the speed mode is 3. For example, mode 3 gives FlagHolder(true) and modes 1 or
 * 2 give FlagHolder(false). isRetryDisabled returns true here, overriding the default false.
 */
package com.app.sdk.device.ble.state.impl;

import com.velraria.ble.conn.comm.BleComm;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.model.FlagHolder;
import com.meldavex.sdk.model.PairOkEvent;

public class PairOkState extends AbstractBleState {

    @Override
    public void onEnter(BleComm comm, BleDevice device) {
        a.a.a.c_2.a().b(new PairOkEvent());

        boolean isFastFirstTime = device.getSpeedMode().getMode() == 3;
        if (isFastFirstTime) {
            a.a.a.c_2.a().b(new FlagHolder(true));
        } else {
            a.a.a.c_2.a().b(new FlagHolder(false));
        }
    }

    @Override
    public boolean isRetryDisabled() {
        return true;
    }

    @Override
    public String getName() {
        return "PairOkState";
    }
}
