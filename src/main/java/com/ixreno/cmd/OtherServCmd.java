/*
 * Marks commands that CmdTransceiver answers locally instead of writing to the device.
 */
package com.ixreno.cmd;

public interface OtherServCmd {
}
