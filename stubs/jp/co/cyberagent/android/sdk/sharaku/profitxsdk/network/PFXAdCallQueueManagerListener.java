// Stand-in for the ProfitX SDK's ad call result listener.
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network;

import java.util.List;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd;

public interface PFXAdCallQueueManagerListener {
    void onAdCallQueueManagerSuccess(List<PFXAd> nativeAds);

    void onAdCallQueueManagerError(AdCallQueueManagerError errorCode);
}
