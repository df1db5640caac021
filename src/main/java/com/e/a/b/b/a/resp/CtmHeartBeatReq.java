/*
 * Heartbeat request with one fixed command string; newResp supplies a CtmHeartBeatResp for the
 * reply.
 */
package com.e.a.b.b.a.resp;

public class CtmHeartBeatReq extends CtmBaseReq {
	public CtmHeartBeatReq(){
		cmd = "1900000000";
	}
	
	public CtmHeartBeatResp newHeartBeatResp(){
		return new CtmHeartBeatResp();
	}

	@Override
	public CtmBaseResp newResp() {
		return newHeartBeatResp();
	}
}
