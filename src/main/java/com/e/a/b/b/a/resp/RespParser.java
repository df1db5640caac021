/*
 * Runs a request's command string through DataCommand. For a response that ResponseChecker
 * accepts, it hex-encodes the bytes and hands them to a fresh response from req.newResp(); any
 * other response gives null.
 */
package com.e.a.b.b.a.resp;

import com.sdk.device.core.protocol.ResponseChecker;
import com.ixreno.cmd.DataCommand;
import com.ixreno.cmd.DataResponse;
import com.meldavex.sdk.util.HexUtil;

public class RespParser {
	
	static final CtmBaseResp parse(CtmBaseReq req){
		String cmd = req.getCmd();
		DataResponse response = new DataCommand(cmd).execute();
		if(ResponseChecker.isValid(response)){
			String resHex = HexUtil.bytesToHex(response.getData());
			return req.newResp().parseData(resHex);
		}
		
		return null;
	}
}
