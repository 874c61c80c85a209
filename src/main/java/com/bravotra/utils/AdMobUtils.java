/*
 * Static helpers for an AdMob mediation adapter that hands work to BravotraSDK. The size helpers
 * list fixed banner dimensions, turn an AdSize's text into a Point and check the screen size
 * class. setParamsFromRequest copies location, keywords, age and gender from a mediation request
 * into the shared MFXStorage preferences, and uses getAge to work out the age. The other helpers
 * look up static BravotraSDK methods by name through reflection and call them, so a missing method
 * only prints a stack trace.
 */
package com.bravotra.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.bravotra.android.BravotraSDK;
import com.bravotra.android.core.MFXStorage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class AdMobUtils {
	
	/**
	 * Returns list of available ad sizes
	 */
	public static List<Point> getAdMobPoints() {
		// Each insert at an index shifts the entries already there to the right, so the final
		// order is 300x50, 320x100, 300x250, 468x60, 320x50, 728x90. Index 5 is valid only because
		// the list already holds five points when the leaderboard is added.
		List<Point> points = new ArrayList<Point>();
		points.add(0, new Point(300, 50)); //small banner
		points.add(1, new Point(320, 50)); // banner
		points.add(1, new Point(320, 100)); // large banner
		points.add(2, new Point(300, 250)); // medium rectangle
		points.add(3, new Point(468, 60)); // full banner
		points.add(5, new Point(728, 90)); // leaderboard
	    return points;
	}

	/**
	 * Parse ad sizes
	 */
	public static Point parseAdSize(AdSize adSize) {
		// Width is the text before the first "x", and height is the text after it, cut at any "_",
		// so "320x50_as" yields (320, 50). Any parse failure or missing part is logged and gives
		// null, so callers must check for null.
		try {
			return new Point(
					Integer.parseInt(adSize.toString().split("x")[0]), 
					Integer.parseInt(adSize.toString().split("x")[1].split("_")[0])
			);
		} catch (Exception ex) {
			Log.e("adapter", "BravoTra AdMob Adaptor >> parse adMob size", ex);
			return null;
		}
	}

	/**
	 * Detect whether the device has a large or bigger screen
	 */
	public static boolean isTablet(Context context) {
	    // The mask keeps only the size class from the other screenLayout bits. Large and xlarge
	    // pass the comparison; normal and small do not.
	    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void setParamsFromRequest(Context ctx, MediationAdRequest adRequest) {
		// A null request leaves every stored value untouched.
		if (adRequest == null) {
			return;
		}

		// The values go into the storage returned by sharedInstance, so they outlast this call and
		// other code can read them later.
		MFXStorage instStorage = MFXStorage.sharedInstance(ctx);
	    if (adRequest.getLocation() != null) {
	    	Location loc = adRequest.getLocation();
		    // The location is written under both the adapter_ keys and the plain keys. "%f" keeps
		    // six decimals with a point in any locale, so 51.5 becomes "51.500000".
		    instStorage.setPrefString("adapter_latitude", String.format(Locale.US, "%f", loc.getLatitude()));
		    instStorage.setPrefString("adapter_longitude", String.format(Locale.US, "%f", loc.getLongitude()));
		    instStorage.setPrefString("latitude", String.format(Locale.US, "%f", loc.getLatitude()));
		    instStorage.setPrefString("longitude", String.format(Locale.US, "%f", loc.getLongitude()));
	    } else {
		    instStorage.deletePrefDouble("adapter_latitude");
		    instStorage.deletePrefDouble("adapter_longitude");
		    instStorage.deletePrefDouble("latitude");
		    instStorage.deletePrefDouble("longitude");
	    }
	    // Keywords are stored as the collection's toString text. When a request has no keywords,
	    // the earlier stored value stays.
	    if (adRequest.getKeywords() != null) {
	    	instStorage.setPrefString("demo_keywords", adRequest.getKeywords().toString());
	    }
    	int age = getAge(adRequest);
	    // Zero means no birthday, so age is written only when known and an earlier demo_age stays
	    // otherwise. Gender works the same way when it is neither female nor male.
	    if (age > 0) {
	    	instStorage.setPrefInt("demo_age", age);
	    }

	    if (adRequest.getGender() == MediationAdRequest.GENDER_FEMALE) {
	    	instStorage.setPrefString("demo_gender", "female");
	    } else if (adRequest.getGender() == MediationAdRequest.GENDER_MALE) {
	    	instStorage.setPrefString("demo_gender", "male");
	    }
	}
	
	/**
	 * Subtracts the birth year from the current year, then takes one off if this year's birthday
	 * has not come yet. Someone born in August, checked in March with a year gap of 30, gets 29. A
	 * birthday falling on today counts as reached.
	 */
	private static int getAge(MediationAdRequest adRequest) {
	    if (adRequest.getBirthday() != null) {
	    	Calendar bday = new GregorianCalendar();
	        bday.setTime(adRequest.getBirthday());
	        Calendar now = new GregorianCalendar();
	        int age = now.get(Calendar.YEAR) - bday.get(Calendar.YEAR);
	        if (bday.get(Calendar.MONTH) > now.get(Calendar.MONTH) || (bday.get(Calendar.MONTH) == now.get(Calendar.MONTH) && bday.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.DAY_OF_MONTH))) {
	            age--;
	        }
	        return age;
	    } else {
	        return 0;
	    }
	}

	/**
	 * Invoke the specified static method of the BravoTra controller if it exists
	 */
	public static void callBravotraFuncIfExists(String funcName, String value) {
		// Resolves "com.bravotra.android.BravotraSDK" by name at run time and needs a public
		// method with exactly one String parameter. Invoking with a null target works only for a
		// static method. Any failure, including an exception thrown by the called method, is
		// printed and swallowed.
		String mClass = "BravotraSDK";
		String mPaket = "com.bravotra.android";
		Class<?>[] formalParameters = { String.class };
		Object[] effectiveParameters = { value };
		Class<?> cl;
		try {
			cl = Class.forName(mPaket + "." + mClass);
			Method meth = cl.getMethod(funcName, formalParameters);
			meth.invoke(null, effectiveParameters);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public static void callBravotraBannerFuncWithStringIfExists(String funcName, BravotraSDK.MFXBanner mAd, String value) {
		String mClass = "BravotraSDK";
		String mPaket = "com.bravotra.android";
		// The parameter types must match the declared signature exactly, banner first and then
		// String.
		Class<?>[] formalParameters = { BravotraSDK.MFXBanner.class, String.class };
		Object[] effectiveParameters = { mAd, value };
		Class<?> cl;
		try {
			cl = Class.forName(mPaket + "." + mClass);
			Method meth = cl.getMethod(funcName, formalParameters);
			meth.invoke(null, effectiveParameters);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public static void callBravotraBannerFuncWithFloatIfExists(String funcName, BravotraSDK.MFXBanner mAd, float value) {
		String mClass = "BravotraSDK";
		String mPaket = "com.bravotra.android";
		// float.class matches only a method declared with a primitive float. The value is boxed
		// into the Object array and unboxed again by invoke.
		Class<?>[] formalParameters = { BravotraSDK.MFXBanner.class, float.class };
		Object[] effectiveParameters = { mAd, value };
		Class<?> cl;
		try {
			cl = Class.forName(mPaket + "." + mClass);
			Method meth = cl.getMethod(funcName, formalParameters);
			meth.invoke(null, effectiveParameters);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public static void callBravotraInterstitialFuncWithStringIfExists(String funcName, BravotraSDK.MFXInterstitial mAd, String value) {
		String mClass = "BravotraSDK";
		String mPaket = "com.bravotra.android";
		// Same lookup as for banners, but the first parameter type is MFXInterstitial, so a banner
		// overload with the same name is not picked.
		Class<?>[] formalParameters = { BravotraSDK.MFXInterstitial.class, String.class };
		Object[] effectiveParameters = { mAd, value };
		Class<?> cl;
		try {
			cl = Class.forName(mPaket + "." + mClass);
			Method meth = cl.getMethod(funcName, formalParameters);
			meth.invoke(null, effectiveParameters);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public static void callBravotraInterstitialFuncWithFloatIfExists(String funcName, BravotraSDK.MFXInterstitial mAd, float value) {
		String mClass = "BravotraSDK";
		String mPaket = "com.bravotra.android";
		// Pairs MFXInterstitial with a primitive float. Errors are printed and ignored, as in the
		// other reflection helpers.
		Class<?>[] formalParameters = { BravotraSDK.MFXInterstitial.class, float.class };
		Object[] effectiveParameters = { mAd, value };
		Class<?> cl;
		try {
			cl = Class.forName(mPaket + "." + mClass);
			Method meth = cl.getMethod(funcName, formalParameters);
			meth.invoke(null, effectiveParameters);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
