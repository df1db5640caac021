/*
 * Reply type for PollCommand that carries a status value through a getter and setter. It keeps the
 * base onData, which does nothing.
 */
package com.ixreno.cmd;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PollResponse extends Response {
    private static final Logger log = LoggerFactory.getLogger(PollResponse.class.getSimpleName());

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
