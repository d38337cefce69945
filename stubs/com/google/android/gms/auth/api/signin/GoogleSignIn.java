// Stand-in for Google Sign-In's GoogleSignIn (the options and account classes are play-services-base's).
// Sign-in is local: the sign-in intent carries standInAccount; the result read back gives an account
// with id token "google:<account>", or fails with ApiException 12501 (cancelled) if it has no account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.standin.SIGN_IN";
    static final String EXTRA_ACCOUNT = "account";
    private static final int SIGN_IN_CANCELLED = 12501;

    /** The account the sign-in screen answers with; null makes it cancel. Tests may set it. */
    public static String standInAccount = "tester@example.com";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(3, account, "google:" + account, account, account,
                null, null, 0L, account, new ArrayList<>(), null, null));
    }
}
