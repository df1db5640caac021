/*
 * Heartbeat reply: check marks the response valid and returns itself for any non-empty string, or
 * logs and returns null for an empty one; parseResp routes base parsing to check.
 */
package com.e.a.b.b.a.resp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CtmHeartBeatResp extends CtmBaseResp {
	private static final Logger LOG = LoggerFactory.getLogger(CtmHeartBeatResp.class.getSimpleName());
	private boolean valid;
	
	public CtmHeartBeatResp check(String resData){
		if(resData.length() > 0){
			valid = true;
		} else{
			LOG.error("CtmHeartBeatResp resData error:{}!", resData);
			return null;
		}
		
		return this;
	}

	@Override
	public CtmBaseResp parseResp(String resData) {
		return check(resData);
	}
}
