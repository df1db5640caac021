/*
 * Request whose constructor sets one fixed twelve-character command string.
 */
package com.e.a.b.b.a.resp;

public class CtmSwitchModeReq extends CtmBaseReq {
	public CtmSwitchModeReq(){
		cmd = "FE0000000100";
	}
}
