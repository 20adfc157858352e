// Stand-in for the ProfitX SDK's ad call errors.
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network;

public enum AdCallQueueManagerError {
    NETWORK_ERROR, NO_AD
}
