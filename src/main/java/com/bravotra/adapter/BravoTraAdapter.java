/*
 * Bridges AdMob mediation calls to BravotraSDK for banner and interstitial ads. Each request
 * method stores the AdMob listener and rejects pre-KitKat devices and child-directed requests with
 * no fill. It then reads the inventory hash from the server-parameter bundle and releases any
 * earlier SDK object. Next it creates a new one with a callback that maps SDK events onto the
 * listener, applies GDPR, floor-price and adapter-name settings, and starts the load. Banners are
 * wrapped in a FrameLayout that is built only when the SDK reports a load, and getBannerView
 * returns that frame. onPause and onResume forward the stored context, and onDestroy releases
 * every SDK object.
 */
package com.bravotra.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.bravotra.android.BravotraSDK;
import com.bravotra.utils.AdMobUtils;

/**
 * AdMob mediation adapter that forwards banner and interstitial requests to BravotraSDK. One
 * instance holds at most one banner and one interstitial, and each new request replaces the
 * previous one in these fields.
 */
public class BravoTraAdapter implements MediationAdapter, MediationBannerAdapter, MediationInterstitialAdapter  {

    private final static String TAG = "BravotraSDK";
    /**
     * Passed to the SDK as the adapter name for both banners and interstitials, through the
     * AdMobUtils helpers whose names end in IfExists.
     */
    private static final String ADAPTER_NAME = "admob";
    private static final String INTERSTITIAL_FACILITY = "AdMobInterstitialAdapter";
    private static final String BANNER_FACILITY = "AdMobBannerAdapter";
    /**
     * The current SDK banner. It is released and replaced on each banner request that passes
     * validation, and released and nulled in onDestroy.
     */
    BravotraSDK.MFXBanner mBravotraBannerAd;
    /**
     * The current SDK interstitial. showInterstitial acts on it, each interstitial request that
     * passes validation replaces it, and onDestroy nulls it.
     */
    BravotraSDK.MFXInterstitial mBravotraInterstitialAd;
    BravotraSDK.MFXNative mBravotraNativeAd;
    /**
     * The inventory hash from the most recent banner or interstitial request. Both request paths
     * write this one field, so it holds whichever request ran last.
     */
    String invh = "";
    /**
     * The view handed to AdMob by getBannerView. It is reset at the start of each banner request
     * that passes the early checks and is only rebuilt in onBannerLoaded.
     */
    private FrameLayout bannerFrame = null;
    /**
     * Set only by banner requests. It is used to build the banner frame and is forwarded by
     * onPause and onResume.
     */
    private Context mAppCtx;

    /**
     * Each listener is stored at the start of its request, before any check, so even an early
     * rejection reaches the listener just passed in.
     */
    MediationInterstitialListener mAdMobInterstitialListener;
    MediationRewardedVideoAdListener mAdMobRewardedVideoAdListener;
    MediationNativeListener mAdMobNativeListener;
    MediationBannerListener mAdMobBannerListener;

    boolean rewardedInitialized=false;

    public BravoTraAdapter() {
        super();
        bannerFrame=null;
        Log.d(TAG, "BravoTra AdMob Adapter >> constructor");
    }


    /**
     * The banner size chosen in requestBannerAd. It is only logged and passed to createBanner.
     */
    int width;
    int height;

    @Override
    public void requestBannerAd(final Context context, MediationBannerListener listener, final Bundle pubid, AdSize size, MediationAdRequest request, Bundle mediationExtra) {

        mAdMobBannerListener=listener;
        // Below API 19, no fill is reported without touching BravotraSDK. The listener is called
        // without a null check here, so the caller must pass one.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ) {
            mAdMobBannerListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL );
            return;
        }
        // no ads for requests tagged as child-directed
        if(MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE==request.taggedForChildDirectedTreatment()){
            mAdMobBannerListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL );
            return;
        }



        // Assigned only after the early checks, so a rejected request leaves any earlier context
        // in place.
        mAppCtx=context;

        // Clears the frame from an earlier banner, so getBannerView returns null until the new
        // banner reports a load.
        bannerFrame =null;
        try {

            Log.d(TAG, "BravoTra AdMob Adapter >> requestBannerAd ");

            // A null size is reported as an invalid request, and the method returns before width,
            // height or invh change.
            if( size==null ) {
                tryReportBannerError( AdRequest.ERROR_CODE_INVALID_REQUEST );
                return;
            }

            // The size's own dimensions are used if both of them are positive. Otherwise it falls
            // back to AdMobUtils.parseAdSize, and then to 320x50 if that returns null.
            if( size.getWidth()>0 && size.getHeight()>0) {
                width= size.getWidth();
                height= size.getHeight();
            }
            else{
                Point sz=AdMobUtils.parseAdSize(size);
                if( sz==null ) {
                    width = 320;
                    height = 50;
                }
                else{
                    width=sz.x;
                    height=sz.y;
                }
            }

            // A null or empty hash is rejected before any BravotraSDK object is created, so a bad
            // request leaves mBravotraBannerAd untouched.
            invh=getInventoryHash( pubid );

            if( invh==null || invh.isEmpty() ) {
                tryReportBannerError( AdRequest.ERROR_CODE_INVALID_REQUEST );
                return;
            }

            Log.d(TAG, "BravoTra AdMob Adapter >> init mBravotraBannerAd w:" + width + " h:" + height);
            // Releasing the old banner first keeps at most one SDK banner per adapter before
            // createBanner overwrites the field.
            if( mBravotraBannerAd!=null )
                BravotraSDK.releaseBanner(mBravotraBannerAd);
            mBravotraBannerAd = BravotraSDK.createBanner(context, width, height, invh, new BravotraSDK.MFXBannerListener() {
                @Override
                public void onBannerLoadFailed(BravotraSDK.MFXBanner banner, String msg) {
                    Log.e(TAG, "BravoTra AdMob Adapter >> Banner error " + msg);
                    tryReportBannerError( AdRequest.ERROR_CODE_INTERNAL_ERROR );
                }

                @Override
                public void onBannerLoaded(BravotraSDK.MFXBanner banner) {
                    // The frame is built from mAppCtx, the context saved by this request. Since
                    // getBannerView returns this frame, AdMob gets a non-null view only after this
                    // callback has run.
                    bannerFrame = new FrameLayout(mAppCtx);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    bannerFrame.setLayoutParams(lp);
                    BravotraSDK.addBannerViewTo(banner, bannerFrame);

                    // The SDK callbacks check the listener for null, unlike the early rejections
                    // in requestBannerAd.
                    if( mAdMobBannerListener!=null )
                        mAdMobBannerListener.onAdLoaded(BravoTraAdapter.this);
                }

                @Override
                public void onBannerShown(BravotraSDK.MFXBanner banner) {
                }

                @Override
                public void onBannerClosed(BravotraSDK.MFXBanner banner) {
                    Log.d(TAG, "BravoTra AdMob Adapter >> Banner closed");
                    if( mAdMobBannerListener!=null )
                        mAdMobBannerListener.onAdClosed(BravoTraAdapter.this);
                }

                @Override
                public void onBannerFinished(BravotraSDK.MFXBanner banner) {
                    Log.d(TAG, "BravoTra AdMob Adapter >> Banner finished");
                }

                @Override
                public void onBannerClicked(BravotraSDK.MFXBanner banner, String link) {
                    Log.d(TAG, "BravoTra AdMob Adapter >> Banner clicked");
                    // A banner click is reported to AdMob both as a click and as leaving the
                    // application.
                    if( mAdMobBannerListener!=null ) {
                        mAdMobBannerListener.onAdClicked(BravoTraAdapter.this);
                        mAdMobBannerListener.onAdLeftApplication(BravoTraAdapter.this);
                    }
                }
            });


            // GDPR values are set on BravotraSDK itself rather than on the banner object, and always
            // before loadBanner.
            if( mediationExtra!=null ) {
                if (mediationExtra.containsKey("gdpr"))
                    BravotraSDK.setGDPR(mediationExtra.getBoolean("gdpr"));
                if (mediationExtra.containsKey("gdpr_consent"))
                    AdMobUtils.callBravotraFuncIfExists("setGDPRConsentString", mediationExtra.getString("gdpr_consent"));
            }

            // The floor is applied only when r_floor is present. Bundle.getFloat yields 0.0 if the
            // value was stored as another type.
            if ( mediationExtra!=null && mediationExtra.containsKey("r_floor"))
                AdMobUtils.callBravotraBannerFuncWithFloatIfExists("setBannerFloorPrice", mBravotraBannerAd, mediationExtra.getFloat("r_floor"));
            // The AdMob request goes to AdMobUtils together with this context after the banner
            // exists and before the load starts.
            AdMobUtils.setParamsFromRequest(context, request);
            AdMobUtils.callBravotraBannerFuncWithStringIfExists("setBannerAdapterName", mBravotraBannerAd, ADAPTER_NAME);
            // Refresh is set to 0 on every request, right before loadBanner starts the load whose
            // result comes back through the listener above.
            BravotraSDK.setBannerRefresh(mBravotraBannerAd, 0);
            BravotraSDK.loadBanner(mBravotraBannerAd);
        } catch (Exception e) {
            // Any exception while building, configuring or loading the banner, including one from
            // the SDK or AdMobUtils calls, is reported as an invalid request.
            Log.d(TAG, "BravoTra AdMob Adapter >> error in request: " +e.getMessage());
            tryReportBannerError( AdRequest.ERROR_CODE_INVALID_REQUEST );
        }
    }

    @Override
    public View getBannerView() {
        Log.d(TAG, "BravoTra AdMob Adapter >> getBannerView");
        // After onDestroy both fields are null, so this path reports an error and returns null. If
        // the banner exists but has not loaded yet, bannerFrame is still null and is returned
        // without any error.
        if (mBravotraBannerAd == null || mAppCtx==null) {
            tryReportBannerError( AdRequest.ERROR_CODE_INVALID_REQUEST );
            Log.d(TAG, "BravoTra AdMob Adapter >> bravoTra mBravotraBannerAd returned null");
            return null;
        }
        return bannerFrame;

    }

    /**
     * Every banner failure goes through here, and the call is skipped when no listener has been
     * stored.
     */
    private void tryReportBannerError(int errorCode){
        if( mAdMobBannerListener!=null )
            mAdMobBannerListener.onAdFailedToLoad(this, errorCode);
    }



    @Override
    public void requestInterstitialAd(Context context, final MediationInterstitialListener listener, final Bundle pubid, MediationAdRequest request, Bundle mediationExtra) {

        mAdMobInterstitialListener=listener;


        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ) {
            mAdMobInterstitialListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL );
            return;
        }
        // no ads for requests tagged as child-directed
        if(MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE==request.taggedForChildDirectedTreatment()){
            mAdMobInterstitialListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_NO_FILL );
            return;
        }

        try {
            Log.d(TAG, "BravoTra AdMob Adapter >> requestInterstitialAd");

            // Writes the shared invh field. Later writes by a banner request do not change the
            // hash already given to createInterstitial, since a String reference is passed by
            // value and Strings are immutable.
            invh = getInventoryHash(pubid);
            if( invh==null || invh.isEmpty() ) {
                tryReportInterstitialError(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }

            // Unlike the banner path, GDPR values are set before the interstitial object is
            // created. In both paths they still come before the load.
            if( mediationExtra!=null ) {
                if (mediationExtra.containsKey("gdpr"))
                    BravotraSDK.setGDPR(mediationExtra.getBoolean("gdpr"));
                if (mediationExtra.containsKey("gdpr_consent"))
                    AdMobUtils.callBravotraFuncIfExists("setGDPRConsentString", mediationExtra.getString("gdpr_consent"));
            }

            // The previous interstitial is released so that only the new one stays referenced by
            // this adapter.
            if( mBravotraInterstitialAd!=null )
                BravotraSDK.releaseInterstitial(mBravotraInterstitialAd);
            mBravotraInterstitialAd = BravotraSDK.createInterstitial(context,  invh, new BravotraSDK.MFXInterstitialListener() {
                @Override
                public void onInterstitialLoadFailed(BravotraSDK.MFXInterstitial interstitial, String msg) {
                    Log.e(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd failed: "+msg);
                    tryReportInterstitialError( AdRequest.ERROR_CODE_INTERNAL_ERROR );
                }

                @Override
                public void onInterstitialLoaded(BravotraSDK.MFXInterstitial interstitial) {
                    Log.d(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd loaded");

                    if( mAdMobInterstitialListener!=null )
                        mAdMobInterstitialListener.onAdLoaded(BravoTraAdapter.this);
                }

                @Override
                public void onInterstitialShown(BravotraSDK.MFXInterstitial interstitial) {
                    Log.d(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd shown");
                    if( mAdMobInterstitialListener!=null )
                        mAdMobInterstitialListener.onAdOpened(BravoTraAdapter.this);
                }

                @Override
                public void onInterstitialClosed(BravotraSDK.MFXInterstitial interstitial) {
                    Log.d(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd closed");
                    if( mAdMobInterstitialListener!=null )
                        mAdMobInterstitialListener.onAdClosed(BravoTraAdapter.this);
                }

                @Override
                public void onInterstitialFinished(BravotraSDK.MFXInterstitial interstitial) {
                    Log.d(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd finished");
                }

                @Override
                public void onInterstitialClicked(BravotraSDK.MFXInterstitial interstitial, String link) {
                    Log.d(TAG, "BravoTra AdMob Adapter >> on mBravotraInterstitialAd clicked");
                    // An interstitial click is reported only as a click, while the banner path
                    // also reports leaving the application.
                    if( mAdMobInterstitialListener!=null )
                        mAdMobInterstitialListener.onAdClicked(BravoTraAdapter.this);
                }
            });
            if ( mediationExtra!=null && mediationExtra.containsKey("r_floor"))
                AdMobUtils.callBravotraInterstitialFuncWithFloatIfExists("setInterstitialFloorPrice", mBravotraInterstitialAd, mediationExtra.getFloat("r_floor"));
            AdMobUtils.setParamsFromRequest(context, request);
            AdMobUtils.callBravotraInterstitialFuncWithStringIfExists("setInterstitialAdapterName", mBravotraInterstitialAd, ADAPTER_NAME);
            // Loading starts only after the floor, request parameters and adapter name are set.
            // onInterstitialLoaded then tells AdMob the ad is ready to show.
            BravotraSDK.loadInterstitial(mBravotraInterstitialAd);
        } catch (Exception e) {
            Log.d(TAG, "BravoTra AdMob Adapter >> error in request");
            tryReportInterstitialError( AdRequest.ERROR_CODE_INVALID_REQUEST );
        }
    }

    @Override
    public void showInterstitial() {
        // This depends only on an interstitial object existing. After onDestroy, or before any
        // request has reached createInterstitial, it reports an internal error through
        // onAdFailedToLoad instead.
        if (mBravotraInterstitialAd != null) {
           Log.d(TAG, "BravoTra AdMob Adapter >> showInterstitial");
           BravotraSDK.showInterstitial(mBravotraInterstitialAd);
        } else {
            tryReportInterstitialError( AdRequest.ERROR_CODE_INTERNAL_ERROR );
            Log.d(TAG, "BravoTra AdMob Adapter >> bravoTra showInterstitial Interstitial null");
        }
    }


    /**
     * Releases every BravotraSDK object this adapter holds and clears the context. After this,
     * onPause and onResume pass null to BravotraSDK.
     */
    @Override
    public void onDestroy() {
        // The frame is emptied and dropped, so it no longer holds the SDK banner view that is
        // released next.
        if( bannerFrame!=null ) {
            bannerFrame.removeAllViews();
            bannerFrame=null;
        }

        if(mBravotraBannerAd!=null) {
            BravotraSDK.releaseBanner(mBravotraBannerAd);
            mBravotraBannerAd=null;
        }

        if(mBravotraInterstitialAd!=null) {
            BravotraSDK.releaseInterstitial(mBravotraInterstitialAd);
            mBravotraInterstitialAd=null;
        }

        if(mBravotraNativeAd!=null) {
            BravotraSDK.releaseNative(mBravotraNativeAd);
            mBravotraNativeAd=null;
        }

        // Once the context is cleared, getBannerView treats the adapter as having no banner.
        mAppCtx=null;
    }

    @Override
    public void onPause() {
        // mAppCtx comes only from banner requests, so an adapter that has served only
        // interstitials passes null here.
        BravotraSDK.onPause( mAppCtx );
    }

    @Override
    public void onResume() {
        BravotraSDK.onResume( mAppCtx );
    }

    /**
     * Reads the pubid string from the server-parameter bundle. It returns null for a null bundle
     * or a missing key, and an empty string if reading throws. Both request methods treat null and
     * empty alike, as an invalid request.
     */
    private String getInventoryHash(Bundle currentBundle) {
        if (currentBundle == null) return null;
        try {
            return currentBundle.getString("pubid");
        } catch (Exception e) {
            Log.d(TAG, "BravoTra AdMob Adapter >> no invh available");
            return "";
        }
    }

    /**
     * Every interstitial failure goes through here, including a failed show, and the call is
     * skipped when no listener has been stored.
     */
    private void tryReportInterstitialError(int errorCode){
        if( mAdMobInterstitialListener!=null )
            mAdMobInterstitialListener.onAdFailedToLoad(this, errorCode);
    }



}
