/*
 * Base request: subclasses set cmd and override newResp, which otherwise throws; parse sends cmd
 * through RespParser and returns the parsed response cast to T, or null.
 */
package com.e.a.b.b.a.resp;

public class CtmBaseReq<T extends CtmBaseResp> {
	protected String cmd;
	
	public String getCmd() {
		return cmd;
	}
	
	public T newResp(){
		throw new IllegalStateException("impl respCla method first!");
	}
	
	public T parse(){
		CtmBaseResp resp = RespParser.parse(this);
		if(resp == null){
			return null;
		} else{
			return (T)resp;
		}
	}
}
