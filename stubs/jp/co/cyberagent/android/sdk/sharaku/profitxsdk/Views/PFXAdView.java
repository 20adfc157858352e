// Stand-in for the ProfitX SDK's ad view: load() runs the SDK's ad request for the tag id set as
// the view's tag in its layout, and hands the answer to its listener on the main thread.
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXThreadUtil;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.Logger;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.AdCallQueueManagerError;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.PFXAdRequest;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.PFXRequestAdListener;

public class PFXAdView extends LinearLayout {
    public interface PFXAdViewListener {
        void onLoad(PFXAd ad);

        void onFailedToLoad(String message);
    }

    private PFXAdViewListener listener;

    public PFXAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(PFXAdViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        PFXAdRequest.requestAd(getContext(), (String) getTag(), new PFXRequestAdListener() {
            @Override
            public void onSuccess(final List<PFXAd> nativeAds) {
                PFXThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeAds == null || nativeAds.isEmpty()) {
                            failed(AdCallQueueManagerError.NO_AD.name());
                        } else {
                            listener.onLoad(nativeAds.get(0));
                        }
                    }
                });
            }

            @Override
            public void onError(final AdCallQueueManagerError errorCode) {
                PFXThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        failed(errorCode.name());
                    }
                });
            }
        });
    }

    private void failed(String message) {
        Logger.debug("PFXAdView failed to load: " + message);
        listener.onFailedToLoad(message);
    }
}
