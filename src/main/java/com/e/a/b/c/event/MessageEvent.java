/*
 * Event carrying one message string, fixed at construction in a public final field.
 */
package com.e.a.b.c.event;

/**
 * 其他消息事件
 */
public class MessageEvent {
	public final String message;
	
	public MessageEvent(String message) {
		this.message = message;
	}
}
