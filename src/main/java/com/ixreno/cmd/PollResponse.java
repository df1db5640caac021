package com.ixreno.cmd;

import b.b.Logger;
import b.b.LoggerFactory;

public class PollResponse extends Response {
    private static final Logger log = LoggerFactory.a(PollResponse.class.getSimpleName());

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
