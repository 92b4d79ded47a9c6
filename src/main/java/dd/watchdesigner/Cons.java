/*
 * Shared helpers: debug logging under one fixed tag, and access to the app's default preferences.
 */
package dd.watchdesigner;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class Cons {
    private static final String TAG = "WatchDesigner";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Returns the package's default preferences file, shared app-wide.
     */
    public static SharedPreferences getPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
