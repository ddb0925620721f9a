/* Stand-in for the older Google consent SDK, which no registry here serves: the location is unknown, so the form is offered; answers come on the main looper. */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation instancia;
    ConsentStatus estado = ConsentStatus.UNKNOWN;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instancia == null) instancia = new ConsentInformation();
        return instancia;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        // Publisher IDs are ignored and the update never fails, unlike the SDK's network request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onConsentInfoUpdated(estado);
            }
        });
    }
}
