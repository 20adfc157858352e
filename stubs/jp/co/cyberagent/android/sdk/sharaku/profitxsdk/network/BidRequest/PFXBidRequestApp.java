// Stand-in for the ProfitX SDK's bid request "app" part: the app's package as JSON.
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PFXBidRequestApp {
    public static String getParameter(Context context, String tagId) {
        try {
            return new JSONObject().put("bundle", context.getPackageName()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
