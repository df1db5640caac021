/*
 * Callback interface receiving a single Response through onResp.
 */
package com.ixreno.cmd;

public interface RespListener {

    void onResp(Response resp);
}
