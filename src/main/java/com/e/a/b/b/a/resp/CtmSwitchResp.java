package com.e.a.b.b.a.resp;

import b.a.a.b.d;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.e.a.b.c.event.DisconnectEvent;

public class CtmSwitchResp extends CtmBaseResp {
	private static final Logger LOG = LoggerFactory.getLogger(CtmSwitchResp.class.getSimpleName());
	/**
	 * -1 means no recognisable reply; 0 success; 1 rejected or unknown flag; 2 OTA failed.
	 */
	private int result = -1;
	
	public CtmSwitchResp(String resData){
		this.resData = resData;
		if(d.b(resData)){
			LOG.error("resData is blank!");
			return;
		}
		
		if(resData.length() == 12){
			// A header mismatch is only logged; the mode code is still read.
			if(!d.b("FE00000101", d.a(resData, 0, 10))){
				LOG.error("resData formate error:{}!", this.resData);
			}
			
			String modeCode = d.a(resData, 10);
			if(d.a("00", modeCode)){
				LOG.info("switch succ!");
				result  = 0;
			} else if(d.a("FE", modeCode)){
				result = 2;
				LOG.error("OTA FAILED cannot switch!");
				a.a.a.c_2.a().b(new DisconnectEvent());
			} else if(d.a("FF", modeCode)){
				result = 1;
				LOG.error("switch cmd error!");
			} else{
				result = 1;
				LOG.error("res flag error:{}!", modeCode);
			}
		} else{
			LOG.error("resData len error:{}!", this.resData);
		}
	}

	public int getResult() {
		return result;
	}
}
