/* Stand-in for Google sign-in, which no registry here serves: one local player on this device, signed in from the start; tasks complete later on the main looper. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignIn {
    static volatile GoogleSignInAccount cuenta = new GoogleSignInAccount();

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return cuenta;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        // Ignores the scopes: any non-null account passes, unlike Google sign-in, which checks
        // that the account was granted them.
        return account != null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** A real Task that completes with resultado later on the main looper, never inside the call. */
    public static <T> Task<T> luego(final T resultado) {
        final TaskCompletionSource<T> fuente = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                fuente.setResult(resultado);
            }
        });
        return fuente.getTask();
    }
}
