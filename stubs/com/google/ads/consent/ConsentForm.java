/* Stand-in for the older Google consent SDK, which no registry here serves: the location is unknown, so the form is offered; answers come on the main looper. */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/** The form is a plain dialog with the options it was built with; the pick is what the listener receives. */
public class ConsentForm {
    private final Builder b;

    private ConsentForm(Builder b) {
        this.b = b;
    }

    public static class Builder {
        final Context context;
        final URL privacyUrl;
        ConsentFormListener listener;
        boolean personalizado, noPersonalizado;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizado = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            noPersonalizado = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }

    public void load() {
        // Always reports the form as loaded, never onConsentFormError as the SDK does when its
        // form cannot be fetched.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                b.listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        // A plain AlertDialog with fixed texts stands in for the SDK's web form.
        AlertDialog.Builder dialogo = new AlertDialog.Builder(b.context)
                .setMessage("Consentimiento de anuncios\n" + b.privacyUrl)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        cerrar(ConsentStatus.UNKNOWN);
                    }
                });
        if (b.personalizado) dialogo.setPositiveButton("Anuncios personalizados", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int w) {
                cerrar(ConsentStatus.PERSONALIZED);
            }
        });
        if (b.noPersonalizado) dialogo.setNegativeButton("Anuncios no personalizados", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int w) {
                cerrar(ConsentStatus.NON_PERSONALIZED);
            }
        });
        dialogo.show();
        b.listener.onConsentFormOpened();
    }

    private void cerrar(ConsentStatus estado) {
        ConsentInformation.getInstance(b.context).estado = estado;
        // userPrefersAdFree is always false here.
        b.listener.onConsentFormClosed(estado, false);
    }
}
