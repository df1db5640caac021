/*
 * Mode reply parsed in its constructor rather than through parseResp. mode ends up 1 or 2 for a
 * recognised twelve-character reply, and -1 for input that is blank, of another length, has the
 * wrong prefix or has an unknown tail.
 */
package com.e.a.b.b.a.resp;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CtmModeResp extends CtmBaseResp {
	private static final Logger LOG = LoggerFactory.getLogger(CtmModeResp.class.getSimpleName());
	private int mode;
	
	public CtmModeResp(String resData){
		this.resData = resData;
		if(StringUtils.isBlank(resData)){
			LOG.error("resData is blank!");
			mode = -1;
			return;
		}
		
		// A ten-character prefix plus a two-character code: "FE0000010102" passes the
		// case-insensitive prefix check, and its tail "02" gives mode 2.
		if(resData.length() == 12){
			if(!StringUtils.equalsIgnoreCase("FE00000101", StringUtils.substring(resData, 0, 10))){
				LOG.error("resData formate error:{}!", resData);
				mode = -1;
				return;
			}
			
			String modeCode = StringUtils.substring(resData, 10);
			if(StringUtils.equals("01", modeCode)){
				LOG.info("curr mode is A");
				mode = 1;
			} else if(StringUtils.equals("02", modeCode)){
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
