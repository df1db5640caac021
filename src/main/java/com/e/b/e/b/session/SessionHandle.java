package com.e.b.e.b.session;

/**
 * Marker type handed out by SessionManager.getInstance.
 */
public interface SessionHandle{
}
