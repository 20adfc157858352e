/*
 * Handles results for the second InMobi native ad slot, whose row index is prevIndexSecond (-1
 * while no row exists). A success appends or replaces that row, cancels the pending reload and
 * clears pendingSecondAd so the adapter attaches the new ad. A failure starts loading the second
 * PROFIT-X view.
 */
package pics.recovermydeleted.photos;

import android.util.Log;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMNative;
import com.inmobi.monetization.IMNativeListener;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views.PFXNativeAdView;

/**
 * Handles the second native ad slot in the same way, using prevIndexSecond and secondAdTask.
 */
class SecondInMobiListener implements IMNativeListener {
    final FolderActivity activity;

    SecondInMobiListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeRequestFailed(IMErrorCode inMobiErrorCode) {
        Log.e("InMobi", inMobiErrorCode + "");

        // PROFIT-Xの広告読み込み開始
        activity.pfxAdViewSecond = (PFXNativeAdView) activity.findViewById(R.id.activity_in_feed_ad_simple_adview2);
        // If the view is not found, nothing is loaded and this slot stays without an ad.
        if (activity.pfxAdViewSecond != null) {
            activity.pfxAdViewSecond.setListener(new SecondPfxAdLoadListener(this));
            activity.pfxAdViewSecond.load();
        }

    }

    @Override
    public void onNativeRequestSucceeded(IMNative object) {
        try {
            activity.handler.removeCallbacks(activity.secondAdTask);
            // 広告枠をリストに追加、または差し替える
            if (activity.prevIndexSecond == -1) {
                activity.prevIndexSecond = FolderActivity.folderList.size();
                FolderActivity.folderList.add(new PhotoFolder(object));
            } else {
                FolderActivity.folderList.set(activity.prevIndexSecond, new PhotoFolder(object));
            }
            // Clearing this flag lets the next bind of the row attach the new ad and schedule its
            // 30-second reload.
            activity.pendingSecondAd = false;
            FolderActivity.folderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
