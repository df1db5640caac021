package com.e.a.b.b.a.resp;

import b.b.b_2;
import b.b.c_2;

public class CtmHeartBeatResp extends CtmBaseResp {
	private static final b_2 LOG = c_2.a(CtmHeartBeatResp.class.getSimpleName());
	private boolean valid;
	
	/**
	 * Any non-empty reply counts as valid; an empty one yields null and leaves valid false.
	 */
	public CtmHeartBeatResp check(String resData){
		if(resData.length() > 0){
			valid = true;
		} else{
			LOG.d("CtmHeartBeatResp resData error:{}!", resData);
			return null;
		}
		
		return this;
	}

	@Override
	public CtmBaseResp parseResp(String resData) {
		return check(resData);
	}
}
