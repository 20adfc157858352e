// Stand-in for AdMob's AdListener: no ad service is here, so only the calls the app makes exist.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
