package com.e.b.e.b.session;

import b.b.Logger;
import b.b.LoggerFactory;

/**
 * Instance is only registered with the subscriber registry.
 */
public class LogHolder{
    private static final Logger log = LoggerFactory.a(LogHolder.class.getSimpleName());
}
