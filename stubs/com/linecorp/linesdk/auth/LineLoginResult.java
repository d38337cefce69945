// Stand-in for the LINE SDK's LineLoginResult.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineCredential;

public class LineLoginResult {
    private final LineCredential lineCredential;

    LineLoginResult(LineCredential lineCredential) {
        this.lineCredential = lineCredential;
    }

    /**
     * Checks credential, not the SDK's response code.
     */
    public boolean isSuccess() {
        return lineCredential != null;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }
}
