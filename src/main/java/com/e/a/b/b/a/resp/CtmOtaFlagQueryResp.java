/*
 * OTA flag reply: parseFlag accepts only fourteen-character strings whose first ten characters
 * match a fixed prefix, keeps the four-character tail as flag and returns itself. A wrong length
 * or prefix yields null.
 */
package com.e.a.b.b.a.resp;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CtmOtaFlagQueryResp extends CtmBaseResp {
	private static final Logger LOG = LoggerFactory.getLogger(CtmOtaFlagQueryResp.class.getSimpleName());
	private String flag;
	
	public String getFlag() {
		return flag;
	}

	public CtmOtaFlagQueryResp parseFlag(String resData){
		// Example: "FD00000102FFFF" passes the check, and its tail "FFFF" is then rewritten to
		// "0000".
		if(resData.length() == 14){
			if(!StringUtils.equalsIgnoreCase("FD00000102", StringUtils.substring(resData, 0, 10))){
				LOG.error("CtmOtaFlagQueryResp resData formate error:{}!", resData);
				return null;
			}
			
			flag = StringUtils.substring(resData, 10);
			LOG.debug("CtmOtaFlagQueryResp res:{}", flag);
			if(StringUtils.equalsIgnoreCase("55AA", flag)){
//				if ota失败
				LOG.debug("CtmOtaFlagQueryResp otaFailed!");
			} else if(StringUtils.equalsIgnoreCase("FFFF", flag)){
				// Tails FFFF and 0000, in either case, both leave flag as upper-case "0000". A
				// 55AA tail or an unknown tail is kept as received, and the response is still
				// returned.
				flag = "0000";
				LOG.debug("CtmOtaFlagQueryResp ota flag init so SUCC!");
			} else if(StringUtils.equalsIgnoreCase("0000", flag)){
//				if ota成功
				flag = "0000";
				LOG.debug("CtmOtaFlagQueryResp ota flag SUCC!");
			} else{
				LOG.error("unknow ota flag:{}", flag);
			}
		} else{
			LOG.error("CtmOtaFlagQueryResp resData len error:{}!", resData);
			return null;
		}
		
		return this;
	}

	@Override
	public CtmBaseResp parseResp(String resData) {
		return parseFlag(resData);
	}
}
