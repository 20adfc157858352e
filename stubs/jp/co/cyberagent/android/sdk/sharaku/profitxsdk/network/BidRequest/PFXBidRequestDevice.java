// Stand-in for the ProfitX SDK's bid request "device" part: the device as JSON.
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class PFXBidRequestDevice {
    public static String getParameter(Context context, String tagId) {
        try {
            return new JSONObject()
                    .put("os", "Android")
                    .put("osv", Build.VERSION.RELEASE)
                    .put("model", Build.MODEL)
                    .put("language", Locale.getDefault().getLanguage())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
