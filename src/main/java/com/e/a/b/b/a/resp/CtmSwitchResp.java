/*
 * Switch-mode reply parsed in its constructor; result stays -1 for blank input or input that is
 * not twelve characters long. Otherwise the two-character tail decides it: 00 gives 0, FE gives 2
 * and passes a new DisconnectEvent to a.a.a.c_2.a().b, and FF or anything else gives 1.
 */
package com.e.a.b.b.a.resp;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.e.a.b.c.event.DisconnectEvent;

public class CtmSwitchResp extends CtmBaseResp {
	private static final Logger LOG = LoggerFactory.getLogger(CtmSwitchResp.class.getSimpleName());
	private int result = -1;
	
	public CtmSwitchResp(String resData){
		this.resData = resData;
		if(StringUtils.isBlank(resData)){
			LOG.error("resData is blank!");
			return;
		}
		
		if(resData.length() == 12){
			if(!StringUtils.equalsIgnoreCase("FE00000101", StringUtils.substring(resData, 0, 10))){
				LOG.error("resData formate error:{}!", this.resData);
			}
			
			String modeCode = StringUtils.substring(resData, 10);
			// The tail comparison is case-sensitive, so a lower-case "fe" lands in the final
			// branch with result 1.
			if(StringUtils.equals("00", modeCode)){
				LOG.info("switch succ!");
				result  = 0;
			} else if(StringUtils.equals("FE", modeCode)){
				result = 2;
				LOG.error("OTA FAILED cannot switch!");
				a.a.a.c_2.a().b(new DisconnectEvent());
			} else if(StringUtils.equals("FF", modeCode)){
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
