// Stand-in for the Google Mobile Ads SDK, the host that loads this adapter; no registry serves it here.
package com.google.android.gms.ads;

public final class AdRequest {
    /**
     * Unlike the real Mobile Ads class, this stub has no ERROR_CODE_NETWORK_ERROR.
     */
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }
}
