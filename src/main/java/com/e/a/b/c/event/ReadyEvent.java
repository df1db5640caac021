package com.e.a.b.c.event;

/**
 * 准备完毕事件
 */
public class ReadyEvent {
}
