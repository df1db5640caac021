package com.e.b.b.e.b.crypto;

import com.velraria.ble.command.BleCommand;
import com.velraria.ble.command.ResponseCallback;

public interface PacketFilter {
   PacketFilter next();

   void handleResponse(ResponseCallback callback);

   void handleError(BleCommand e);
}
