// Stand-in for Google Sign-In's GoogleSignInClient: see GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra(GoogleSignIn.EXTRA_ACCOUNT, GoogleSignIn.standInAccount);
    }

    /**
     * Clears no account, unlike the real client.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
