/* Stand-in for Google sign-in, which no registry here serves: one local player on this device, signed in from the start; tasks complete later on the main looper. */
package com.google.android.gms.common.api;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
