package com.e.a.b.c.event;

/**
 * 连接事件
 */
public class ConnectedEvent {
}
