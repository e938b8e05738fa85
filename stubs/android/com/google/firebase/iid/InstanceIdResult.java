package com.google.firebase.iid;

/**
 * Stand-in for the instance-id result of Google's host service: the device's push token.
 */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
