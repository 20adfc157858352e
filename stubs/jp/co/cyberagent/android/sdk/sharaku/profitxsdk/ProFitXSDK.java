// Stand-in for the ProfitX SDK's constants: only the one that PFXAd reads.
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk;

public class ProFitXSDK {
    public static final String SDK_DEFAULT_SPONSORED_BY_MESSAGE = "Sponsored";
}
