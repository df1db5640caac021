package com.e.b.e.b.session;

/**
 * Marker type handed out by SessionManager.openChannel.
 */
public interface SessionHandle{
}
