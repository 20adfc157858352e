/*
 * Handles results for the first InMobi native ad slot, whose row index the activity keeps in
 * prevIndexFirst (-1 while no row exists). A success appends the ad as a new row or replaces the
 * existing one. It also clears pendingFirstAd so the adapter will attach the ad. A failure falls
 * back to loading the first PROFIT-X view.
 */
package pics.recovermydeleted.photos;

import android.util.Log;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMNative;
import com.inmobi.monetization.IMNativeListener;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views.PFXNativeAdView;

class InMobiListener implements IMNativeListener {
    final FolderActivity activity;

    InMobiListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeRequestFailed(IMErrorCode inMobiErrorCode) {
        Log.e("InMobi", inMobiErrorCode + "");

        // PROFIT-Xの広告読み込み開始
        activity.pfxAdViewFirst = (PFXNativeAdView) activity.findViewById(R.id.activity_in_feed_ad_simple_adview1);
        if (activity.pfxAdViewFirst != null) {
            activity.pfxAdViewFirst.setListener(new PfxAdLoadListener(this));
            activity.pfxAdViewFirst.load();
        }
        
    }

    @Override
    public void onNativeRequestSucceeded(IMNative object) {
        try {
            // The pending reload is cancelled because a fresh ad arrived; the adapter schedules a
            // new one when it binds this row.
            activity.handler.removeCallbacks(activity.firstAdTask);
            // 広告枠をリストに追加、または差し替える
            if (activity.prevIndexFirst == -1) {
                activity.prevIndexFirst = FolderActivity.folderList.size();
                FolderActivity.folderList.add(new PhotoFolder(object));
            } else {
                FolderActivity.folderList.set(activity.prevIndexFirst, new PhotoFolder(object));
            }
            activity.pendingFirstAd = false;
            FolderActivity.folderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
