/*
 * Reads the ad-call response JSON. Each response object may carry admNative, with an assets array
 * and an ext object, plus top-level filler and bidderName keys. toNativeAds turns an array of such
 * objects into PFXAd instances. The getters pull single values and return 0, an empty list or an
 * empty string whenever a level is missing. The array overloads of the layout getters look only at
 * the first element.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network;

import java.util.ArrayList;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXJSONUtil;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 広告リクエストのレスポンスのモデルクラス.
 */
public class PFXAdResponse {
    
    /**
     * Returns null, not a partial list, when any JSONException occurs. Otherwise it returns a
     * list, possibly empty, with one PFXAd per usable entry in input order. For example, [filler,
     * no admNative, empty assets, valid] yields a one-element list.
     */
    public static ArrayList toNativeAds(JSONArray jsonResponses, String tagId) {
        try {
            ArrayList<PFXAd> nativeAds = new ArrayList<>(10);
            for (int i = 0; i < jsonResponses.length(); i++) {
                JSONObject jsonResponse = jsonResponses.getJSONObject(i);

                // filler判定 (fillerは無視)
                if (!existFiller(jsonResponse)) {
                    PFXAd nativeAd;
                    JSONObject admNative = getAdmNative(jsonResponse);

                    if (admNative == null) {
                        continue;
                    }
                    
                    // AdmNative data判定
                    JSONArray assets = getAssets(admNative);
                    // Entries whose assets array is missing or empty are dropped, so every PFXAd
                    // built here has at least one asset to parse.
                    if (assets == null || assets.length() <= 0) {
                        continue;
                    }

                    // The constructor takes the whole response object because it reaches
                    // admNative, its ext and the top-level bidderName itself.
                    nativeAd = new PFXAd(jsonResponse, tagId);

                    nativeAds.add(nativeAd);
                }
            }

            return nativeAds; 
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null rather than throwing when the key is absent. A present key whose value is not
     * an object makes getJSONObject throw JSONException.
     */
    public static JSONObject getAdmNative(JSONObject jsonResponse) throws JSONException {
        if (hasNotAdmNative(jsonResponse)) {
            return null;
        }
        return jsonResponse.getJSONObject("admNative");
    }

    private static boolean hasNotAdmNative(JSONObject jsonResponse) {
        return hasNot(jsonResponse, "admNative");
    }

    public static JSONArray getAssets(JSONObject admNative) throws JSONException {
        if (hasNotAssets(admNative)) {
            return null;
        }
        return admNative.getJSONArray("assets");
    }

    private static boolean hasNotAssets(JSONObject admNative) {
        return hasNot(admNative, "assets");
    }
    
    /**
     * Reads ext inside admNative, not at the top level; returns null when it is absent.
     */
    public static JSONObject getAdmNativeExt(JSONObject admNative) throws JSONException {
        if (hasNotAdmNativeExt(admNative)) {
            return null;
        }
        return admNative.getJSONObject("ext");
    }

    private static boolean hasNotAdmNativeExt(JSONObject admNative) {
        return hasNot(admNative, "ext");
    }
    
    /**
     * Only the first response is read, and values in later responses are ignored. Null or empty
     * input gives 0.
     */
    public static Integer getPlcmtcnt(JSONArray jsonResponses) throws JSONException {
        Integer plcmtcnt = 0;
        if (jsonResponses != null && jsonResponses.length() > 0) {
            plcmtcnt = getPlcmtcnt(jsonResponses.getJSONObject(0)); 
        }
        return plcmtcnt;
    }

    /**
     * Walks admNative, then ext, then plcmtcnt, returning 0 at the first missing level. For
     * example, {"admNative":{"ext":{}}} gives 0, while {"admNative":{"ext":{"plcmtcnt":3}}} gives
     * 3.
     */
    public static Integer getPlcmtcnt(JSONObject jsonResponse) throws JSONException {
        JSONObject admNative = getAdmNative(jsonResponse);
        if (admNative == null) {
            return 0;
        }
        JSONObject admNativeExt = getAdmNativeExt(admNative);
        if (admNativeExt == null) {
            return 0;
        }
        if (hasNotPlcmtcnt(admNativeExt)) {
            return 0;
        }
        return admNativeExt.getInt("plcmtcnt");
    }

    private static boolean hasNotPlcmtcnt(JSONObject admNativeExt) {
        return hasNot(admNativeExt, "plcmtcnt");
    }

    /**
     * Same first-element rule as getPlcmtcnt; null or empty input gives a new empty list.
     */
    public static ArrayList getAdPositions(JSONArray jsonResponses) throws JSONException {
        ArrayList adPositions = new ArrayList(0);
        if (jsonResponses != null && jsonResponses.length() > 0) {
            adPositions = getAdPositions(jsonResponses.getJSONObject(0)); 
        }
        return adPositions;
    }

    /**
     * Converts ext.adPositions with PFXJSONUtil.toList. Each missing level returns a fresh empty
     * list rather than null.
     */
    public static ArrayList getAdPositions(JSONObject jsonResponse) throws JSONException {
        JSONObject admNative = getAdmNative(jsonResponse);
        if (admNative == null) {
            return new ArrayList(0);
        }
        JSONObject admNativeExt = getAdmNativeExt(admNative);
        if (admNativeExt == null) {
            return new ArrayList(0);
        }
        if(hasNotAdPositions(admNativeExt)) {
            return new ArrayList(0);
        }
        JSONArray array = admNativeExt.getJSONArray("adPositions"); 
        return PFXJSONUtil.toList(array);
    }

    private static boolean hasNotAdPositions(JSONObject admNativeExt) {
        return hasNot(admNativeExt, "adPositions");
    }

    /**
     * Same first-element rule and 0 default as getPlcmtcnt.
     */
    public static Integer getInterval(JSONArray jsonResponses) throws JSONException {
        Integer interval = 0;
        if (jsonResponses != null && jsonResponses.length() > 0) {
            interval = getInterval(jsonResponses.getJSONObject(0)); 
        }
        return interval;
    }

    public static Integer getInterval(JSONObject jsonResponse) throws JSONException {
        JSONObject admNative = getAdmNative(jsonResponse);
        if (admNative == null) {
            return 0;
        }
        JSONObject admNativeExt = getAdmNativeExt(admNative);
        if (admNativeExt == null) {
            return 0;
        }
        if (hasNotInterval(admNativeExt)) {
            return 0;
        }
        return admNativeExt.getInt("interval");
    }

    private static boolean hasNotInterval(JSONObject admNativeExt) {
        return hasNot(admNativeExt, "interval");
    }

    /**
     * Same first-element rule and 0 default as getPlcmtcnt.
     */
    public static Integer getRefreshInterval(JSONArray jsonResponses) throws JSONException {
        Integer interval = 0;
        if (jsonResponses != null && jsonResponses.length() > 0) {
            interval = getRefreshInterval(jsonResponses.getJSONObject(0)); 
        }
        return interval;
    }

    /**
     * Returns 0 when any level is absent. PFXAd stores only positive results, so 0 and negative
     * values both leave its refresh interval at 0.
     */
    public static Integer getRefreshInterval(JSONObject jsonResponse) throws JSONException {
        JSONObject admNative = getAdmNative(jsonResponse);
        if (admNative == null) {
            return 0;
        }
        JSONObject admNativeExt = getAdmNativeExt(admNative);
        if (admNativeExt == null) {
            return 0;
        }
        // getInt throws if the value is not numeric.
        if (hasNotRefreshInterval(admNativeExt)) {
            return 0;
        }
        return admNativeExt.getInt("refreshInterval");
    }

    private static boolean hasNotRefreshInterval(JSONObject admNativeExt) {
        return hasNot(admNativeExt, "refreshInterval");
    }

    /**
     * Reads bidderName from the top-level response object, not from admNative. An absent key gives
     * an empty string, which PFXAd treats as no bidder.
     */
    public static String getBidderName(JSONObject jsonResponse) throws JSONException {
        if (hasNotBidderName(jsonResponse)) {
            return "";
        }

        return jsonResponse.getString("bidderName");
    }

    public static boolean hasNotBidderName(JSONObject jsonResponse) {
        return hasNot(jsonResponse, "bidderName");
    }

    /**
     * Only the key's presence matters; the filler's content is not inspected.
     */
    private static boolean existFiller(JSONObject jsonResponse) {
        return jsonResponse.has("filler");
    }

    private static JSONObject getFiller(JSONObject jsonResponse) throws JSONException {
        return jsonResponse.getJSONObject("filler");
    }

    /**
     * True only when the key is missing; JSONObject.has counts a key holding JSON null as present.
     */
    private static boolean hasNot(JSONObject json, String name) {
        return !json.has(name);
    }

}
