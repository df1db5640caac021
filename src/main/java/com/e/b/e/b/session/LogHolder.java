/*
 * Holds only a static logger; SessionManager creates one instance as its subscriber.
 */
package com.e.b.e.b.session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogHolder{
    private static final Logger log = LoggerFactory.getLogger(LogHolder.class.getSimpleName());
}
