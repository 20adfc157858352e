// Stand-in for InMobi's native ad: no ad service is here, so every request answers "no ad".
package com.inmobi.monetization;

import android.view.ViewGroup;

import java.util.Map;

public class IMNative {
    private final IMNativeListener listener;

    public IMNative(String placementId, IMNativeListener listener) {
        this.listener = listener;
    }

    /**
     * Fails before returning, on the caller's thread, unlike InMobi, which answers after its
     * request.
     */
    public void loadAd() {
        listener.onNativeRequestFailed(IMErrorCode.NO_FILL);
    }

    public String getContent() {
        // No ad is ever loaded here, so there is no ad content.
        return null;
    }

    public void attachToView(ViewGroup view) {
    }

    public void handleClick(Map<String, String> params) {
    }
}
