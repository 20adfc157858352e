/*
 * Holds one native ad parsed from a single ad-call response object. The constructor reads the
 * admNative assets by numeric id into image URLs, titles and a service name. It then copies the
 * impression trackers, the click link and the layout settings that PFXAdResponse extracts from the
 * same response. The tap handlers hand the stored link URLs to PFXNativeManager. sendImpression
 * fires the trackers at most once per instance, guarded by mSentImp.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.PFXNativeManager;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.ProFitXSDK;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXJSONUtil;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.Logger;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.PFXAdResponse;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.PFXLogServiceClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ネイティブ広告Model.
 */
public class PFXAd implements Serializable {
    
    private static final long serialVersionUID = 1L;

    /**
     * 1000 × 60 × 30 gives 1,800,000 ms, which is added to the creation time to give the ad's
     * expiry.
     */
    private static final long LIMIT_MILLI_SECOND = 1000L * 60L * 30L;// limit 30minutes
    
    /**
     * The constructor neither sets nor reads this value; case 3 falls back to the SDK constant
     * instead.
     */
    String mDefaultSponsoredByMessage;

    private String mTagId;

    private String mIconImageUrl;
    private String mMainImageUrl;
    private String mTitleShort;
    private String mTitleLong;
    private String mServiceName;
    private String mLinkUrl;
    private String mBundle;
    private String mIMarkImageUrl;
    private String mIMarkLinkUrl;

    /**
     * Impression tracker entries copied from admNative.imptracker, and the list that
     * sendImpression passes on; it stays null when the key is absent.
     */
    private ArrayList mImpTracker;

    /**
     * Starts false and becomes true after the first sendImpression. Because the class is
     * Serializable, a deserialized copy keeps this flag too.
     */
    boolean mSentImp;

    private int mPlcmtcnt;
    private ArrayList mAdPositions;
    private int mInterval;
    private int mRefreshInterval;

    private String mBidderName;

    /**
     * Despite its name, this holds an absolute epoch time in milliseconds:
     * System.currentTimeMillis plus the limit. It stays 0 when the response has no admNative.
     */
    private long mExpireTimeSeconds;

    /**
     * ネイティブ広告作成.
     * 
     * @param jsonResponse
     * @throws JSONException
     */
    public PFXAd(JSONObject jsonResponse, String tagId) throws JSONException {
        this.mTagId = tagId;
        this.mSentImp = false;
        JSONObject admNative = PFXAdResponse.getAdmNative(jsonResponse);
        // Without admNative the ad keeps only its tag id: expiry stays 0 and every content field
        // stays null. toNativeAds already skips such responses before construction.
        if (admNative == null) {
            return;
        }

        this.mExpireTimeSeconds = System.currentTimeMillis()
                + LIMIT_MILLI_SECOND;

        // Any JSONException below, such as a missing img, title or link inside an asset, is logged
        // and ends parsing. Fields filled before it keep their values; the rest stay null or 0.
        try {
            JSONArray assets = PFXAdResponse.getAssets(admNative);
            // Trackers, the click link and the layout settings are read only inside this branch,
            // so an admNative without an assets key leaves them null or 0.
            if (assets != null) {
                for (int i = 0; i < assets.length(); i++) {
                    JSONObject asset = (JSONObject) assets.get(i);
                    // Asset ids select the slot: 1 is the icon, 2 the main image, 3 the service
                    // name, 4 the long title, 5 the short title, and 7 the i-mark image plus its
                    // link. Other ids are ignored, and a later asset with the same id overwrites
                    // an earlier one.
                    switch ((Integer) asset.get("id")) {
                    case 1:
                        this.mIconImageUrl = (asset.getJSONObject("img"))
                                .getString("url");
                        break;
                    case 2:
                        this.mMainImageUrl = (asset.getJSONObject("img"))
                                .getString("url");
                        break;
                    case 3:
                        this.mServiceName = (asset.getJSONObject("title"))
                                .getString("text");
                        // An empty title text is replaced by the SDK default sponsored-by message,
                        // so a parsed asset 3 never leaves mServiceName empty.
                        if (TextUtils.isEmpty(this.mServiceName)) {
                            this.mServiceName = ProFitXSDK.SDK_DEFAULT_SPONSORED_BY_MESSAGE;
                        }
                        break;
                    case 4:
                        this.mTitleLong = (asset.getJSONObject("title"))
                                .getString("text");
                        break;
                    case 5:
                        this.mTitleShort = (asset.getJSONObject("title"))
                                .getString("text");
                        break;
                    case 7:
                        this.mIMarkImageUrl = (asset.getJSONObject("img"))
                                .getString("url");
                        this.mIMarkLinkUrl = (asset.getJSONObject("link"))
                                .getString("url");
                        break;
                    default:
                        break;
                    }
                }
                if (admNative.has("imptracker")) {
                    this.mImpTracker = PFXJSONUtil.toList(admNative
                            .getJSONArray("imptracker"));
                }
                if (admNative.has("link")) {
                    this.mLinkUrl = (admNative.getJSONObject("link"))
                            .getString("url");
                }

                // Placement count, ad positions and interval come from admNative.ext of the same
                // response; each helper returns 0 or an empty list when a level is missing.
                this.mPlcmtcnt = PFXAdResponse.getPlcmtcnt(jsonResponse);

                this.mAdPositions = PFXAdResponse.getAdPositions(jsonResponse);

                this.mInterval = PFXAdResponse.getInterval(jsonResponse);

                Integer refreshInterval = PFXAdResponse.getRefreshInterval(jsonResponse);
                // Non-positive values are ignored and the field keeps its default 0. For example,
                // -5 and 0 both leave 0, while 60 is stored.
                if (refreshInterval > 0) {
                    this.mRefreshInterval = refreshInterval;
                }

                String bidderName = PFXAdResponse.getBidderName(jsonResponse);
                // getBidderName returns an empty string when the key is absent. In that case
                // mBidderName stays null and prints as "null" in toLogString.
                if (!TextUtils.isEmpty(bidderName)) {
                    this.mBidderName = bidderName;
                }
            }
        } catch (JSONException e) {
            Logger.error(">>>>>>>>>>>>>>>>>>>> "
                    + e.getLocalizedMessage());
        }
    }

    /**
     * Opens the ad's click link through PFXNativeManager, together with mBundle.
     */
    public void onTap(Context context) {
        PFXNativeManager.onTap(context, mLinkUrl, mBundle);
    }

    /**
     * Opens the i-mark link; no bundle is passed for this target.
     */
    public void onTapIMark(Context context) {
        PFXNativeManager.onTap(context, mIMarkLinkUrl, null);
    }

    /**
     * 表示ログ送信.
     * @param context
     */
    public void sendImpression(Context context) {
        // Only the first call sends. The flag is set after PFXNativeManager.sendImpression
        // returns, and the info log is posted under this ad's tag id.
        if (!mSentImp) {
            PFXNativeManager.sendImpression(context, mImpTracker);
            mSentImp = true;

            String message = MessageFormat.format("Sent Impression Succeeded[PFXI1001]", "");
            PFXLogServiceClient.sharedInstance(context, mTagId).postInfoMessage("PFXAd", "sendImpression(context)", message);
        }
    }

    /**
     * iconImageUrlを取得.
     * 
     * @return iconImageUrl
     */
    public String getIconImageUrl() {
        return this.mIconImageUrl;
    }

    /**
     * mainImageUrlを取得.
     * 
     * @return mainImageUrl
     */
    public String getMainImageUrl() {
        return this.mMainImageUrl;
    }

    /**
     * 短いタイトルを取得.
     * 
     * @return 短いタイトル.
     */
    public String getTitleShort() {
        return this.mTitleShort;
    }

    /**
     * 長いタイトルを取得.
     * 
     * @return 長いタイトル.
     */
    public String getTitleLong() {
        return this.mTitleLong;
    }

    /**
     * 提供サービス名を取得.
     * 
     * @return 提供サービス名.
     */
    public String getServiceName() {
        return this.mServiceName;
    }
    
    /**
     * i-mark imageを取得.
     */
    public String getIMarkImageUrl() {
        return this.mIMarkImageUrl;
    }

    public int getPlcmtcnt() {
        return mPlcmtcnt;
    }

    public ArrayList getAdPositions() {
        return mAdPositions;
    }
    
    public int getInterval() {
        return mInterval;
    }

    public int getRefreshInterval() {
        return mRefreshInterval;
    }

    public String getTagid() {
        return mTagId;
    }

    /**
     * The value is in epoch milliseconds, so it must be compared with System.currentTimeMillis.
     */
    public long getExpireTimeSeconds() {
        return mExpireTimeSeconds;
    }

    public void setDefaultSponsoredByMessage(String defaultSponsoredByMessage) {
        mDefaultSponsoredByMessage = defaultSponsoredByMessage;
    }

    public String getDefaultSponsoredByMessage() {
        return mDefaultSponsoredByMessage;
    }

    /**
     * Joins six fields, each followed by a semicolon. Unset fields format as "null", so an empty
     * ad yields "null;null;null;null;null;null;".
     */
    public String toLogString() {
        return String.format("%s;%s;%s;%s;%s;%s;",
                mTitleShort,
                mTitleLong,
                mServiceName,
                mIconImageUrl,
                mMainImageUrl,
                mBidderName);
    }

}
