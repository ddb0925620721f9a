/* Stand-in for Google User Messaging Platform, which no registry here serves: consent is REQUIRED until the form is dismissed, then OBTAINED; answers come on the main looper. */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    static int estado = ConsentInformation.ConsentStatus.UNKNOWN;

    private static void luego(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            public int getConsentStatus() {
                return estado;
            }

            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                    final OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
                luego(new Runnable() {
                    public void run() {
                        // Params and the failure listener are never used, and the status only goes
                        // from UNKNOWN to REQUIRED, never NOT_REQUIRED, unlike UMP, which takes it
                        // from its server and can report failure.
                        if (estado == ConsentStatus.UNKNOWN) estado = ConsentStatus.REQUIRED;
                        success.onConsentInfoUpdateSuccess();
                    }
                });
            }
        };
    }

    public static void loadConsentForm(Context context, final OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        luego(new Runnable() {
            public void run() {
                success.onConsentFormLoadSuccess(new ConsentForm() {
                    public void show(Activity activity, final OnConsentFormDismissedListener listener) {
                        new AlertDialog.Builder(activity).setMessage("Consentimiento de anuncios")
                                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface d, int w) {
                                        estado = ConsentInformation.ConsentStatus.OBTAINED;
                                        listener.onConsentFormDismissed(null);
                                    }
                                }).setCancelable(false).show();
                    }
                });
            }
        });
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
