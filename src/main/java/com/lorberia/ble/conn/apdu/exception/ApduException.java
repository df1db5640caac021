/*
 * Unchecked exception that ApduUtil throws for an empty or over-long APDU.
 */
package com.lorberia.ble.conn.apdu.exception;

/**
 * apdu参数异常
 */
public class ApduException extends RuntimeException {

	/**
	 * 参数错误
	 */
	public ApduException() {
	}
	
	/**
	 * 参数错误
	 */
	public ApduException(String msg) {
		super(msg);
	}

}
