/*
 * Plays AdMob's part once from the command line. It reads the publisher id and size from system
 * properties, requests a banner and prints what getBannerView returned. Then it requests and shows
 * an interstitial with the same server parameters and runs pause, resume and destroy. Its Listener
 * prints each callback as it arrives, so the output shows the whole sequence. BravoTraAdapterTest
 * reuses Listener and Request as its AdMob side.
 */
package com.bravotra.example;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bravotra.adapter.BravoTraAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The start: plays AdMob's part for one banner and one interstitial under Robolectric.
 * mvn -q test -Dtest=AdMobHostExample -Dpubid=abc123 -Dsize=320x50
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobHostExample {

    /** Prints every callback that AdMob gets from the adapter, and keeps it in events. */
    public static class Listener implements MediationBannerListener, MediationInterstitialListener {
        /**
         * Public and mutable, so a test can compare callbacks in arrival order and clear them
         * between steps.
         */
        public final List<String> events = new ArrayList<>();

        private void on(String event) {
            events.add(event);
            System.out.println(event);
        }

        /**
         * The banner and interstitial overloads share names and differ only by adapter type, so
         * the prefix tells which kind of ad a recorded event came from.
         */
        @Override public void onAdLoaded(MediationBannerAdapter adapter) { on("banner onAdLoaded"); }
        @Override public void onAdFailedToLoad(MediationBannerAdapter adapter, int errorCode) { on("banner onAdFailedToLoad " + errorCode); }
        @Override public void onAdClosed(MediationBannerAdapter adapter) { on("banner onAdClosed"); }
        @Override public void onAdClicked(MediationBannerAdapter adapter) { on("banner onAdClicked"); }
        @Override public void onAdLeftApplication(MediationBannerAdapter adapter) { on("banner onAdLeftApplication"); }
        @Override public void onAdLoaded(MediationInterstitialAdapter adapter) { on("interstitial onAdLoaded"); }
        @Override public void onAdFailedToLoad(MediationInterstitialAdapter adapter, int errorCode) { on("interstitial onAdFailedToLoad " + errorCode); }
        @Override public void onAdOpened(MediationInterstitialAdapter adapter) { on("interstitial onAdOpened"); }
        @Override public void onAdClosed(MediationInterstitialAdapter adapter) { on("interstitial onAdClosed"); }
        @Override public void onAdClicked(MediationInterstitialAdapter adapter) { on("interstitial onAdClicked"); }
    }

    /** The request that AdMob hands in: nothing tagged and no targeting, unless a field is set. */
    public static class Request implements MediationAdRequest {
        /**
         * Fields default to 0 and null: 0 is not TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE (1), and
         * gender 0 is neither GENDER_MALE (1) nor GENDER_FEMALE (2).
         */
        public int childDirected;
        public Location location;
        public Set<String> keywords;
        public Date birthday;
        public int gender;

        @Override public int taggedForChildDirectedTreatment() { return childDirected; }
        @Override public Location getLocation() { return location; }
        @Override public Set<String> getKeywords() { return keywords; }
        @Override public Date getBirthday() { return birthday; }
        @Override public int getGender() { return gender; }
    }

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle serverParameters = new Bundle();
        // With no -Dpubid set, the stored value is null.
        serverParameters.putString("pubid", System.getProperty("pubid"));
        // 320x50 splits into 320 and 50, and -Dsize=-1x-2 asks for full width and auto height; a
        // value without an x leaves one element, and size[1] throws.
        String[] size = System.getProperty("size", "320x50").split("x");
        BravoTraAdapter adapter = new BravoTraAdapter();
        Listener listener = new Listener();

        adapter.requestBannerAd(context, listener, serverParameters,
                new AdSize(Integer.parseInt(size[0]), Integer.parseInt(size[1])), new Request(), null);
        View view = adapter.getBannerView();
        if (view == null) {
            System.out.println("getBannerView: null");
        } else {
            // The SDK's loadBanner gives its view layout params of the banner size, so the default
            // run prints 320x50 for the child.
            ViewGroup frame = (ViewGroup) view;
            ViewGroup.LayoutParams child = frame.getChildAt(0).getLayoutParams();
            System.out.println("getBannerView: " + frame.getClass().getSimpleName() + " with "
                    + frame.getChildCount() + " child of " + child.width + "x" + child.height);
        }

        // The interstitial gets the same server parameters, so it runs with the same publisher id
        // as the banner.
        adapter.requestInterstitialAd(context, listener, serverParameters, new Request(), null);
        // Show follows the request at once; BravoTraAdapterTest expects onAdOpened when the load
        // succeeded and onAdFailedToLoad 0 when it did not.
        adapter.showInterstitial();
        adapter.onPause();
        adapter.onResume();
        // Destroy comes last, after which the adapter's banner view is null.
        adapter.onDestroy();
        System.out.println("paused, resumed and destroyed");
    }
}
