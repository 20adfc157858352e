// Stand-in for the ProfitX SDK's logger: writes to Android's log.
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio;

import android.util.Log;

public class Logger {
    public static final String TAG = "PFX";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
