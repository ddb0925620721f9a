/* Stand-in for Google sign-in, which no registry here serves: one local player on this device, signed in from the start; tasks complete later on the main looper. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public String getId() {
        return "jugador_local";
    }

    public String getDisplayName() {
        return "Jugador";
    }
}
