package com.e.a.b.c.event;

/**
 * 断开事件
 */
public class DisconnectEvent {
}
