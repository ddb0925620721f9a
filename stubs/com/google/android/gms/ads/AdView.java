/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: ads always fill, answered later on the main looper. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/** A banner: a plain grey strip once its ad has loaded. */
public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Always loads, ignoring the request, and draws grey instead of fetching an ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                setBackgroundColor(0xFFBDBDBD);
                if (listener != null) listener.onAdLoaded();
            }
        });
    }
}
