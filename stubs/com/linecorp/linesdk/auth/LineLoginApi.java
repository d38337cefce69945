// Stand-in for the LINE SDK's LineLoginApi. Sign-in is local: the login intent carries
// standInAccount; the result read back holds the token "line:<account>", or fails (no credential)
// when it carries no account.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;

public class LineLoginApi {
    static final String ACTION_LOGIN = "com.linecorp.linesdk.standin.LOGIN";
    static final String EXTRA_ACCOUNT = "account";

    /** The account the login screen answers with; null makes it fail. Tests may set it. */
    public static String standInAccount = "tester";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(ACTION_LOGIN).putExtra(EXTRA_ACCOUNT, standInAccount);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        return new LineLoginResult(account == null ? null : new LineCredential(new LineAccessToken("line:" + account)));
    }
}
