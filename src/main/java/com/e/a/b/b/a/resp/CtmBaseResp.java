/*
 * Base response parser: parseData records the raw hex string, then returns null for blank input or
 * input shorter than ten characters. Otherwise it delegates to parseResp, which subclasses must
 * override or it throws.
 */
package com.e.a.b.b.a.resp;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CtmBaseResp {
	private final static Logger LOG = LoggerFactory.getLogger(CtmBaseResp.class.getSimpleName());
	protected String resData;
	
	public CtmBaseResp parseResp(String resData){
		throw new IllegalStateException("CtmBaseResp impl parseResp method first!");
	}
	
	public CtmBaseResp parseData(String resData){
		this.resData = resData;
		if(StringUtils.isBlank(resData)){
			LOG.error("CtmBaseResp isBlank!");
			return null;
		}
		
		if(resData.length() < 10){
			LOG.error("CtmBaseResp resData is to short{}!", resData);
			return null;
		}
		
		return parseResp(resData);
	}
}
