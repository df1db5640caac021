package com.e.a.b.b.a.resp;

import b.a.a.b.d;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CtmModeResp extends CtmBaseResp {
	private static final Logger LOG = LoggerFactory.getLogger(CtmModeResp.class.getSimpleName());
	private int mode;
	
	public CtmModeResp(String resData){
		this.resData = resData;
		if(d.b(resData)){
			LOG.error("resData is blank!");
			mode = -1;
			return;
		}
		
		// A valid reply is 12 hex chars: the 10-char header "FE00000101" plus a 2-char mode code.
		if(resData.length() == 12){
			if(!d.b("FE00000101", d.a(resData, 0, 10))){
				LOG.error("resData formate error:{}!", resData);
				mode = -1;
				return;
			}
			
			String modeCode = d.a(resData, 10);
			if(d.a("01", modeCode)){
				LOG.info("curr mode is A");
				mode = 1;
			} else if(d.a("02", modeCode)){
				LOG.info("curr mode is B");
				mode = 2;
			} else{
				LOG.info("curr mode is error:{}", modeCode);
				mode = -1;
			}
		} else{
			LOG.error("resData len error:{}!", this.resData);
			mode = -1;
		}
	}

	public int getMode() {
		return mode;
	}
}
