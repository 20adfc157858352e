/*
 * Places the second PROFIT-X ad in the grid once it loads, as an empty placeholder row that
 * FolderAdapter fills with the shared second ad view.
 */
package pics.recovermydeleted.photos;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views.PFXAdView;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd;

/**
 * Places the second PFX ad at pfxIndexSecond, where -1 means not placed. Unlike the first slot, it
 * appends even when the list is empty.
 */
class SecondPfxAdLoadListener implements PFXAdView.PFXAdViewListener {
    final SecondInMobiListener listener;

    SecondPfxAdLoadListener(SecondInMobiListener inMobiListener) {
        this.listener = inMobiListener;
    }

    @Override
    public void onLoad(PFXAd ad) {
        // 広告の読み込み成功
        if (listener.activity.pfxIndexSecond == -1) {
            // まだ配置されていない場合
            if (listener.activity.prevIndexSecond == -1) {
                listener.activity.pfxIndexSecond = FolderActivity.folderList.size();
                FolderActivity.folderList.add(new PhotoFolder());
            } else {
                // If an InMobi ad holds the second slot's row, the PROFIT-X ad takes that index
                // and the old ad's icon is recycled. prevIndexSecond goes back to -1 so a later
                // InMobi ad appends a new row.
                listener.activity.pfxIndexSecond = listener.activity.prevIndexSecond;
                FolderActivity.folderList.get(listener.activity.prevIndexSecond).clear();
                FolderActivity.folderList.set(listener.activity.pfxIndexSecond, new PhotoFolder());
                listener.activity.prevIndexSecond = -1;
            }
        }
        FolderActivity.folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailedToLoad(String s) {

    }
}
