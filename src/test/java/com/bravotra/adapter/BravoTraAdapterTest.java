/*
 * Drives BravoTraAdapter the way AdMob would, under Robolectric, with the example's Listener
 * recording every callback as a string such as "banner onAdFailedToLoad 1". Each test checks that
 * event list in order. It then checks what the adapter handed to the SDK, read back from the SDK
 * objects the adapter exposes and from BravotraSDK's static fields. Targeting is checked in the
 * app's default SharedPreferences, where MFXStorage writes. Most tests reuse one adapter for
 * several calls, so later assertions see the state left by earlier requests.
 */
package com.bravotra.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.bravotra.android.BravotraSDK;
import com.bravotra.example.AdMobHostExample.Listener;
import com.bravotra.example.AdMobHostExample.Request;
import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BravoTraAdapterTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts with its own
     * adapter and listener; the context is Robolectric's application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final BravoTraAdapter adapter = new BravoTraAdapter();
    private final Listener listener = new Listener();

    /**
     * Server parameters as AdMob sends them, holding only the publisher id;
     * bannerLoadsIntoTheFrame expects that value to reach the SDK banner as invh.
     */
    private static Bundle pubid(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("pubid", value);
        return bundle;
    }

    /**
     * Returns the listener's live list rather than a copy, so a caller may clear it, as
     * bannerEventsReachAdMob does, to drop the load event.
     */
    private List<String> banner(Bundle serverParameters, AdSize size, Request request, Bundle extras) {
        adapter.requestBannerAd(context, listener, serverParameters, size, request, extras);
        return listener.events;
    }

    /**
     * Always uses publisher id abc123, so the interstitial tests vary only the request and the
     * extras.
     */
    private void interstitial(Request request, Bundle extras) {
        adapter.requestInterstitialAd(context, listener, pubid("abc123"), request, extras);
    }

    /** Requests a banner from a new adapter, which must create no SDK banner. */
    private List<String> refusedBanner(Bundle serverParameters, AdSize size, Request request) {
        // A separate adapter and listener keep each refusal apart: the list holds only this call's
        // events, and the banner field starts null.
        BravoTraAdapter fresh = new BravoTraAdapter();
        Listener admob = new Listener();
        fresh.requestBannerAd(context, admob, serverParameters, size, request, null);
        // Null here shows the request was refused before any SDK banner was created.
        assertNull(fresh.mBravotraBannerAd);
        return admob.events;
    }

    @Test
    public void bannerLoadsIntoTheFrame() {
        // onAdLoaded must already be recorded when requestBannerAd returns; the SDK's loadBanner
        // reports the load synchronously.
        assertEquals(asList("banner onAdLoaded"), banner(pubid("abc123"), new AdSize(320, 50), new Request(), null));
        BravotraSDK.MFXBanner sdkBanner = adapter.mBravotraBannerAd;
        // The view handed to AdMob is a FrameLayout that must hold the SDK banner's view as its
        // only child.
        FrameLayout frame = (FrameLayout) adapter.getBannerView();
        assertEquals(1, frame.getChildCount());
        assertSame(sdkBanner.view, frame.getChildAt(0));
        // Width and height come from the AdSize and invh from pubid, the adapter name is admob,
        // and refresh is 0.
        assertEquals(asList(320, 50, "abc123", "admob", 0),
                asList(sdkBanner.width, sdkBanner.height, sdkBanner.invh, sdkBanner.adapterName, sdkBanner.refresh));
    }

    @Test
    public void bannerRefusals() {
        // 1 and 3 are AdRequest.ERROR_CODE_INVALID_REQUEST and ERROR_CODE_NO_FILL: bad input
        // counts as invalid, while a request the adapter declines to serve counts as no fill.
        List<String> invalid = asList("banner onAdFailedToLoad 1");
        List<String> noFill = asList("banner onAdFailedToLoad 3");
        AdSize size = new AdSize(320, 50);
        // Missing server parameters, an empty pubid and a null size each count as an invalid
        // request.
        assertEquals(invalid, refusedBanner(null, size, new Request()));
        assertEquals(invalid, refusedBanner(pubid(""), size, new Request()));
        assertEquals(invalid, refusedBanner(pubid("abc123"), null, new Request()));
        Request childDirected = new Request();
        // 1 is TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, so this request is tagged child-directed and
        // must get no fill.
        childDirected.childDirected = 1;
        assertEquals(noFill, refusedBanner(pubid("abc123"), size, childDirected));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 18, and at that API level the adapter must answer no fill.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        try {
            assertEquals(noFill, refusedBanner(pubid("abc123"), size, new Request()));
        } finally {
            // Restoring in finally means a failed assertion cannot leave later code running at API
            // level 18.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        adapter.requestBannerAd(context, listener, null, size, new Request(), null);
        listener.events.clear();
        assertNull(adapter.getBannerView());
        assertEquals(invalid, listener.events);
    }

    @Test
    public void fullWidthAutoHeightFallsBackTo320x50() {
        // -1 and -2 are AdSize's full width and auto height. AdMobUtilsTest shows that parseAdSize
        // gives null for them, and the adapter must then use 320x50.
        banner(pubid("abc123"), new AdSize(-1, -2), new Request(), null);
        assertEquals(asList(320, 50), asList(adapter.mBravotraBannerAd.width, adapter.mBravotraBannerAd.height));
    }

    @Test
    public void bannerEventsReachAdMob() {
        // Clearing drops the banner onAdLoaded from the load, so only the callbacks fired below
        // are compared.
        banner(pubid("abc123"), new AdSize(320, 50), new Request(), null).clear();
        BravotraSDK.MFXBanner sdkBanner = adapter.mBravotraBannerAd;
        // Each SDK callback maps onto AdMob's: a load failure becomes error 0, the internal error;
        // a click gives onAdClicked and then onAdLeftApplication; a close gives onAdClosed. They
        // must arrive in that order.
        sdkBanner.listener.onBannerLoadFailed(sdkBanner, "no ad");
        sdkBanner.listener.onBannerClicked(sdkBanner, "https://example.invalid");
        sdkBanner.listener.onBannerClosed(sdkBanner);
        assertEquals(asList("banner onAdFailedToLoad 0", "banner onAdClicked", "banner onAdLeftApplication", "banner onAdClosed"),
                listener.events);
    }

    @Test
    public void interstitialLoadsShowsAndReportsEvents() {
        // An empty pubid is refused with 1, and showing with nothing loaded must then report
        // failure 0 through the same interstitial listener.
        adapter.requestInterstitialAd(context, listener, pubid(""), new Request(), null);
        adapter.showInterstitial();
        assertEquals(asList("interstitial onAdFailedToLoad 1", "interstitial onAdFailedToLoad 0"), listener.events);
        listener.events.clear();
        // The same adapter must still serve a request after the refusal above.
        interstitial(new Request(), null);
        // The SDK's shown callback is what AdMob sees as onAdOpened; the SDK's loadInterstitial
        // and showInterstitial both call their listener synchronously.
        adapter.showInterstitial();
        BravotraSDK.MFXInterstitial sdkInterstitial = adapter.mBravotraInterstitialAd;
        sdkInterstitial.listener.onInterstitialClosed(sdkInterstitial);
        // Unlike the banner, an interstitial click gives only onAdClicked, since the interstitial
        // listener has no onAdLeftApplication.
        sdkInterstitial.listener.onInterstitialClicked(sdkInterstitial, "https://example.invalid");
        sdkInterstitial.listener.onInterstitialLoadFailed(sdkInterstitial, "no ad");
        assertEquals(asList("interstitial onAdLoaded", "interstitial onAdOpened", "interstitial onAdClosed",
                "interstitial onAdClicked", "interstitial onAdFailedToLoad 0"), listener.events);
        assertEquals("admob", sdkInterstitial.adapterName);
    }

    @Test
    public void extrasReachTheSdk() {
        // The keys gdpr, gdpr_consent and r_floor set the SDK's global GDPR flag and consent
        // string, and the ad's floor price.
        Bundle extras = new Bundle();
        extras.putBoolean("gdpr", true);
        extras.putString("gdpr_consent", "consent-1");
        extras.putFloat("r_floor", 0.25f);
        banner(pubid("abc123"), new AdSize(320, 50), new Request(), extras);
        assertEquals(asList(true, "consent-1", 0.25f),
                asList(BravotraSDK.gdpr, BravotraSDK.gdprConsentString, adapter.mBravotraBannerAd.floorPrice));
        // New values in the same bundle show that the interstitial request overwrites the globals
        // left by the banner request.
        extras.putBoolean("gdpr", false);
        extras.putString("gdpr_consent", "consent-2");
        extras.putFloat("r_floor", 0.5f);
        interstitial(new Request(), extras);
        assertEquals(asList(false, "consent-2", 0.5f),
                asList(BravotraSDK.gdpr, BravotraSDK.gdprConsentString, adapter.mBravotraInterstitialAd.floorPrice));
    }

    @Test
    public void targetingIsStoredForTheSdk() {
        // The German default format writes 51,5 with a comma, so the expected dotted strings
        // require formatting that ignores the default locale.
        Locale.setDefault(Locale.GERMANY);
        // MFXStorage writes here with apply(), which updates the in-memory values at once, so the
        // reads below see them without waiting.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Request request = new Request();
        request.location = new Location("test");
        request.location.setLatitude(51.5);
        request.location.setLongitude(-0.25);
        request.keywords = Collections.singleton("news");
        // Thirty years back plus one day puts this year's birthday tomorrow, so the expected age
        // is 29, not 30.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        request.birthday = birthday.getTime();
        // GENDER_FEMALE is 2 and must be stored as the word female.
        request.gender = Request.GENDER_FEMALE;
        banner(pubid("abc123"), new AdSize(320, 50), request, null);
        // The location goes under both the adapter_ keys and the plain keys with six decimals, the
        // keywords as the Set's toString, and the age as an int.
        assertEquals(asList("51.500000", "-0.250000", "51.500000", "-0.250000", "[news]", 29, "female"),
                asList(prefs.getString("adapter_latitude", null), prefs.getString("adapter_longitude", null),
                        prefs.getString("latitude", null), prefs.getString("longitude", null),
                        prefs.getString("demo_keywords", null), prefs.getInt("demo_age", 0), prefs.getString("demo_gender", null)));
        // The next request has no location, so the four location keys written above must be
        // removed rather than kept, and gender 1 overwrites the stored gender with male.
        Request next = new Request();
        next.gender = Request.GENDER_MALE;
        interstitial(next, null);
        assertEquals("male", prefs.getString("demo_gender", null));
        for (String key : asList("adapter_latitude", "adapter_longitude", "latitude", "longitude")) {
            assertFalse(key, prefs.contains(key));
        }
    }

    @Test
    public void lifecycleReachesTheSdkAndDestroyReleases() {
        banner(pubid("abc123"), new AdSize(320, 50), new Request(), null);
        interstitial(new Request(), null);
        BravotraSDK.MFXBanner sdkBanner = adapter.mBravotraBannerAd;
        BravotraSDK.MFXInterstitial sdkInterstitial = adapter.mBravotraInterstitialAd;
        // Pause and resume must hand the SDK the same context the requests used.
        adapter.onPause();
        adapter.onResume();
        assertSame(context, BravotraSDK.pausedContext);
        assertSame(context, BravotraSDK.resumedContext);
        // Destroy must release both SDK ads and drop the banner view.
        adapter.onDestroy();
        assertTrue(sdkBanner.released && sdkInterstitial.released);
        assertNull(adapter.getBannerView());
    }
}
