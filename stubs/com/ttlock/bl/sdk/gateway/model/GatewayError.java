// Stand-in for the vendor gateway SDK's GatewayError: why the simulated gateway refused a call.
package com.ttlock.bl.sdk.gateway.model;

public class GatewayError {
    private final String description;

    public GatewayError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
