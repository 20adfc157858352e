/*
 * Keeps one hidden PFXWebView inside a LinearLayout and loads ad-call URLs into it. It relays the
 * WebView's success or error callback to the caller's listener. The instance is a lazy holder
 * singleton whose views are built with the context held in sContext when the holder class is first
 * touched.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views.PFXWebView;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd;

/**
 * 広告取得用WebView広告リクエスト実行用 class.
 */
public class PFXAdCallRequestExecutor {
    /**
     * This must be assigned before InstanceHolder is first touched, because the field initializers
     * below read it when the singleton is built; getInstance keeps that order. Later calls replace
     * the context but do not rebuild the views.
     */
    static Context sContext;
    LinearLayout mLayout = new LinearLayout(sContext);
    public PFXWebView mWebView = new PFXWebView(sContext);

    /**************************************/
    /* AdCallRequestExecutor シングルトンinstance */

    private static class InstanceHolder {
        private static final PFXAdCallRequestExecutor sInstance = new PFXAdCallRequestExecutor();
    }

    public static PFXAdCallRequestExecutor getInstance(Context context) {
        PFXAdCallRequestExecutor.sContext = context;
        return InstanceHolder.sInstance;
    }

    PFXAdCallRequestExecutor() {
        // Viewを処理に組み込む（*）
        mLayout.addView(mWebView);

    }

    /**
     * 広告リクエスト実行.
     *
     * @param listener
     * @param requestUrl
     */
    public void request(final PFXAdCallQueueManagerListener listener, String requestUrl) {
        // Each call hands the WebView a new forwarder bound to this call's listener.
        this.mWebView.loadUrl(requestUrl, new PFXAdCallQueueManagerListener() {
            @Override
            public void onAdCallQueueManagerSuccess(List<PFXAd> nativeAds) {
                listener.onAdCallQueueManagerSuccess(nativeAds);
            }

            @Override
            public void onAdCallQueueManagerError(AdCallQueueManagerError errorCode) {
                listener.onAdCallQueueManagerError(errorCode);
            }
        });
    }
}
