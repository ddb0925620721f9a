/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: ads always fill, answered later on the main looper. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
