/*
 * Request whose command string is chosen by mode 1, 2 or 3; any other mode throws
 * IllegalArgumentException.
 */
package com.e.a.b.b.a.resp;

public class CtmModeSetReq extends CtmBaseReq {
	private final String prefix = "FE00000001";
	public CtmModeSetReq(int mode){
		if(1 == mode){
			cmd = "FE0000000101";
		} else if(2 == mode){
			cmd = "FE0000000102";
		}else if(3 == mode){
			cmd = "FE0000000103";
		}else{
			throw new IllegalArgumentException("mode exp!");
		}
	}
}
