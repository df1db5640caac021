/*
 * Lazily builds one SessionManager under a lock and returns it as a SessionHandle; construction
 * passes the manager's own LogHolder to c_2.a().a.
 */
package com.e.b.e.b.session;

import a.a.a.c_2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionManager implements SessionHandle{
    private static final Logger log = LoggerFactory.getLogger(SessionManager.class.getSimpleName());
    private static final Object lock = new Object();
    private static SessionHandle instance = null;

    /**
     * Created per manager; since getInstance builds only one manager, only one LogHolder is passed
     * on.
     */
    private LogHolder subscriber = new LogHolder();

    private SessionManager() {
        c_2.a().a(subscriber);
    }

    public static SessionHandle getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }
}
