/*
 * Reuses CurrDeviceInfoCmd parsing unchanged: an action byte followed by zero-terminated text.
 */
package com.app.sdk.device.ble.command.cmd.ota;

public class OtaDataResponse extends CurrDeviceInfoCmd {

}
