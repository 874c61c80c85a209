// Stand-in for the Google Mobile Ads SDK, the host that loads this adapter; no registry serves it here.
package com.google.android.gms.ads.reward.mediation;

/**
 * Empty here, unlike the real one, which declares rewarded video callbacks.
 */
public interface MediationRewardedVideoAdListener {
}
