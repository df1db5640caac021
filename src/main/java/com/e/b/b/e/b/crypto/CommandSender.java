package com.e.b.b.e.b.crypto;

import com.velraria.ble.command.BleCommand;
import com.velraria.ble.command.ResponseCallback;

public interface CommandSender {
   CommandSender next();

   void send(ResponseCallback callback);

   void setCommand(BleCommand command);
}
