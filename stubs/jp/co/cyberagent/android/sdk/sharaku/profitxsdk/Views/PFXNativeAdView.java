// Stand-in for the ProfitX SDK's native ad view: a PFXAdView that holds the ad's own views.
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views;

import android.content.Context;
import android.util.AttributeSet;

public class PFXNativeAdView extends PFXAdView {
    public PFXNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
