// Stand-in for the Google Mobile Ads SDK, the host that loads this adapter; no registry serves it here.
package com.google.android.gms.ads.mediation;

/**
 * Unlike the real listener, this stub has no onAdOpened or onAppEvent.
 */
public interface MediationBannerListener {
    void onAdLoaded(MediationBannerAdapter adapter);

    void onAdFailedToLoad(MediationBannerAdapter adapter, int errorCode);

    void onAdClosed(MediationBannerAdapter adapter);

    void onAdClicked(MediationBannerAdapter adapter);

    void onAdLeftApplication(MediationBannerAdapter adapter);
}
