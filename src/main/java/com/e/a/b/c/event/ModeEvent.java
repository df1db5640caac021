/*
 * Event carrying one int mode, fixed at construction in a public final field.
 */
package com.e.a.b.c.event;

public class ModeEvent {
	public final int mode;
	
	public ModeEvent(int mode) {
		this.mode = mode;
	}
}
