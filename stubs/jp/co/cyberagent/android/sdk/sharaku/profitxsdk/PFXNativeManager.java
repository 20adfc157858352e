// Stand-in for the ProfitX ad manager: a tap opens the ad's link; impressions go to no ad service.
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class PFXNativeManager {
    public static void onTap(Context context, String linkUrl, String bundle) {
        if (!TextUtils.isEmpty(linkUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void sendImpression(Context context, ArrayList impTrackers) {
        // No ad service is here to receive the impression.
    }
}
