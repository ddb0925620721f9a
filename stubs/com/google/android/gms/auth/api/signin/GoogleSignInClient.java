/* Stand-in for Google sign-in, which no registry here serves: one local player on this device, signed in from the start; tasks complete later on the main looper. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Task<Void> signOut() {
        GoogleSignIn.cuenta = null;
        return GoogleSignIn.luego(null);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignIn.cuenta = new GoogleSignInAccount();
        return GoogleSignIn.luego(GoogleSignIn.cuenta);
    }
}
