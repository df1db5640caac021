/*
 * OTA flag query request with one fixed command string; newResp supplies a CtmOtaFlagQueryResp for
 * the reply.
 */
package com.e.a.b.b.a.resp;

public class CtmOtaFlagQueryReq extends CtmBaseReq {
	public CtmOtaFlagQueryReq(){
		cmd = "FD00000000";
	}
	
	public CtmOtaFlagQueryResp newOtaFlagResp(){
		return new CtmOtaFlagQueryResp();
	}

	@Override
	public CtmBaseResp newResp() {
		return newOtaFlagResp();
	}
}
