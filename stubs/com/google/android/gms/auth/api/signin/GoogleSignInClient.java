/* Stand-in for Google sign-in, which no registry here serves: one local player on this device, signed in from the start; tasks complete later on the main looper. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public Task<Void> signOut() {
        GoogleSignIn.cuenta = null;
        return GoogleSignIn.luego(null);
    }

    /** The signed-in account; after signOut() the account must be picked again, so it fails. */
    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.cuenta != null) return GoogleSignIn.luego(GoogleSignIn.cuenta);
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
}
