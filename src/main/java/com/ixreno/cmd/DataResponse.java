/*
 * Reply type for DataCommand. It keeps the base onData, which does nothing.
 */
package com.ixreno.cmd;

public class DataResponse extends Response {
    public DataResponse(Response other) {
        super(other);
    }
}
