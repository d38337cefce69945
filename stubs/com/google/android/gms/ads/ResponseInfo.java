// Stand-in for Google Mobile Ads' ResponseInfo: never handed out, as no ad ever loads.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private ResponseInfo() {
    }

    public String getMediationAdapterClassName() {
        return null;
    }
}
