// Stand-in for the Bravotra ad SDK, which no registry serves here: it keeps what it is handed and
// plays its part with no network. Its public fields let a test or the example see what arrived.
package com.bravotra.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class BravotraSDK {

    public static Boolean gdpr;
    public static String gdprConsentString;
    public static Context pausedContext;
    public static Context resumedContext;

    private BravotraSDK() {
    }

    public interface MFXBannerListener {
        void onBannerLoadFailed(MFXBanner banner, String msg);

        void onBannerLoaded(MFXBanner banner);

        void onBannerShown(MFXBanner banner);

        void onBannerClosed(MFXBanner banner);

        void onBannerFinished(MFXBanner banner);

        void onBannerClicked(MFXBanner banner, String link);
    }

    public interface MFXInterstitialListener {
        void onInterstitialLoadFailed(MFXInterstitial interstitial, String msg);

        void onInterstitialLoaded(MFXInterstitial interstitial);

        void onInterstitialShown(MFXInterstitial interstitial);

        void onInterstitialClosed(MFXInterstitial interstitial);

        void onInterstitialFinished(MFXInterstitial interstitial);

        void onInterstitialClicked(MFXInterstitial interstitial, String link);
    }

    public static class MFXBanner {
        public final Context context;
        public final int width;
        public final int height;
        public final String invh;
        public final MFXBannerListener listener;
        public float floorPrice;
        public String adapterName;
        public int refresh;
        public View view;
        public boolean released;

        MFXBanner(Context context, int width, int height, String invh, MFXBannerListener listener) {
            this.context = context;
            this.width = width;
            this.height = height;
            this.invh = invh;
            this.listener = listener;
        }
    }

    public static class MFXInterstitial {
        public final Context context;
        public final String invh;
        public final MFXInterstitialListener listener;
        public float floorPrice;
        public String adapterName;
        public boolean released;

        MFXInterstitial(Context context, String invh, MFXInterstitialListener listener) {
            this.context = context;
            this.invh = invh;
            this.listener = listener;
        }
    }

    public static class MFXNative {
        public boolean released;
    }

    public static MFXBanner createBanner(Context context, int width, int height, String invh, MFXBannerListener listener) {
        return new MFXBanner(context, width, height, invh, listener);
    }

    /** Makes a blank view of the banner's size and reports it loaded. */
    public static void loadBanner(MFXBanner banner) {
        banner.view = new View(banner.context);
        banner.view.setLayoutParams(new ViewGroup.LayoutParams(banner.width, banner.height));
        banner.listener.onBannerLoaded(banner);
    }

    public static void addBannerViewTo(MFXBanner banner, FrameLayout frame) {
        frame.addView(banner.view);
    }

    public static void setBannerRefresh(MFXBanner banner, int seconds) {
        banner.refresh = seconds;
    }

    public static void setBannerFloorPrice(MFXBanner banner, float price) {
        banner.floorPrice = price;
    }

    public static void setBannerAdapterName(MFXBanner banner, String name) {
        banner.adapterName = name;
    }

    public static void releaseBanner(MFXBanner banner) {
        banner.view = null;
        banner.released = true;
    }

    public static MFXInterstitial createInterstitial(Context context, String invh, MFXInterstitialListener listener) {
        return new MFXInterstitial(context, invh, listener);
    }

    public static void loadInterstitial(MFXInterstitial interstitial) {
        interstitial.listener.onInterstitialLoaded(interstitial);
    }

    public static void showInterstitial(MFXInterstitial interstitial) {
        interstitial.listener.onInterstitialShown(interstitial);
    }

    public static void setInterstitialFloorPrice(MFXInterstitial interstitial, float price) {
        interstitial.floorPrice = price;
    }

    public static void setInterstitialAdapterName(MFXInterstitial interstitial, String name) {
        interstitial.adapterName = name;
    }

    public static void releaseInterstitial(MFXInterstitial interstitial) {
        interstitial.released = true;
    }

    public static void releaseNative(MFXNative ad) {
        ad.released = true;
    }

    public static void setGDPR(boolean value) {
        gdpr = value;
    }

    public static void setGDPRConsentString(String consent) {
        gdprConsentString = consent;
    }

    public static void onPause(Context context) {
        pausedContext = context;
    }

    public static void onResume(Context context) {
        resumedContext = context;
    }
}
