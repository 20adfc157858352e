// Stand-in for the ProfitX SDK's log service client: no log service is here, so posts go nowhere.
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network;

import android.content.Context;

public class PFXLogServiceClient {
    private static final PFXLogServiceClient instance = new PFXLogServiceClient();

    public static PFXLogServiceClient sharedInstance(Context context, String tagId) {
        return instance;
    }

    public void postInfoMessage(String className, String methodName, String message) {
    }
}
