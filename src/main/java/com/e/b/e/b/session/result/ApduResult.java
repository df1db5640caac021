/*
 * Adds response strings to the status code; responses stay null unless set.
 */
package com.e.b.e.b.session.result;

import java.util.List;

public class ApduResult extends ApduStatus {
    private List<String> responses;

    public List<String> getResponses() {
        return responses;
    }

    public void setResponses(List<String> responses) {
        this.responses = responses;
    }
}
