// Stand-in for the ProfitX SDK's ad request listener.
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network;

import java.util.List;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd;

public interface PFXRequestAdListener {
    void onSuccess(List<PFXAd> nativeAds);

    void onError(AdCallQueueManagerError errorCode);
}
