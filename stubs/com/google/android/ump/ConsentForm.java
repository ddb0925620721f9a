/* Stand-in for Google User Messaging Platform, which no registry here serves: consent is REQUIRED until the form is dismissed, then OBTAINED; answers come on the main looper. */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
