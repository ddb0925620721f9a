/* Stand-in for the older Google consent SDK, which no registry here serves: the location is unknown, so the form is offered; answers come on the main looper. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
