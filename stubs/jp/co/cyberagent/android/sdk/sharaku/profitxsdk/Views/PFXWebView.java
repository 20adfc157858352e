// Stand-in for the ProfitX SDK's ad call page: no ad service is here, so every call answers "no ad".
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views;

import android.content.Context;
import android.webkit.WebView;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.AdCallQueueManagerError;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.PFXAdCallQueueManagerListener;

public class PFXWebView extends WebView {
    public PFXWebView(Context context) {
        super(context);
    }

    public void loadUrl(String url, PFXAdCallQueueManagerListener listener) {
        listener.onAdCallQueueManagerError(AdCallQueueManagerError.NO_AD);
    }
}
