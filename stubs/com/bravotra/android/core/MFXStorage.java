// Stand-in for the Bravotra SDK's own store, which no registry serves here: it writes to the app's
// default SharedPreferences.
package com.bravotra.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class MFXStorage {

    private static MFXStorage instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private MFXStorage(Context appContext) {
        this.appContext = appContext;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /** One instance for the running app; a new app gets a new one. */
    public static synchronized MFXStorage sharedInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new MFXStorage(appContext);
        }
        return instance;
    }

    public void setPrefString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setPrefInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void deletePrefDouble(String key) {
        prefs.edit().remove(key).apply();
    }
}
