// Stand-in for InMobi's native ad listener.
package com.inmobi.monetization;

public interface IMNativeListener {
    void onNativeRequestFailed(IMErrorCode errorCode);

    void onNativeRequestSucceeded(IMNative nativeAd);
}
