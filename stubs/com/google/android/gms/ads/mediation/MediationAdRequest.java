// Stand-in for the Google Mobile Ads SDK, the host that loads this adapter; no registry serves it here.
package com.google.android.gms.ads.mediation;

import android.location.Location;

import java.util.Date;
import java.util.Set;

/** The targeting that the host hands in with each request. */
public interface MediationAdRequest {
    /**
     * Unlike the real interface, this stub has no GENDER_UNKNOWN and no isTesting().
     */
    int GENDER_MALE = 1;
    int GENDER_FEMALE = 2;
    int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    /** TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE when the request is tagged as child-directed. */
    int taggedForChildDirectedTreatment();

    Location getLocation();

    Set<String> getKeywords();

    Date getBirthday();

    int getGender();
}
