// Stand-in for the ProfitX SDK's bid request "ext" part: the ad tag as JSON.
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PFXBidRequestExt {
    public static String getParameter(Context context, String tagId) {
        try {
            return new JSONObject().put("tagid", tagId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
