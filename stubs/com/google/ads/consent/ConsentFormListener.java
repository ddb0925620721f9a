/* Stand-in for the older Google consent SDK, which no registry here serves: the location is unknown, so the form is offered; answers come on the main looper. */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {}
    public void onConsentFormOpened() {}
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {}
    public void onConsentFormError(String reason) {}
}
