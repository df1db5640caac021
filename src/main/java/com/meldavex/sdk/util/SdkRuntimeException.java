/*
 * Unchecked exception with an empty constructor and a message constructor, so callers need not
 * declare it.
 */
package com.meldavex.sdk.util;

public class SdkRuntimeException extends RuntimeException {
	public SdkRuntimeException(){
		super();
	}
	public SdkRuntimeException(String msg) {
		super(msg);
	}
}
