/*
 * Places the first PROFIT-X ad in the grid once it loads, as an empty placeholder row that
 * FolderAdapter fills with the shared ad view.
 */
package pics.recovermydeleted.photos;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views.PFXAdView;
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd;

/**
 * Places the first PFX ad. pfxIndexFirst holds its row index: -1 means not placed, -2 means
 * waiting for the first folder.
 */
class PfxAdLoadListener implements PFXAdView.PFXAdViewListener {
    final InMobiListener listener;

    PfxAdLoadListener(InMobiListener inMobiListener) {
        this.listener = inMobiListener;
    }

    @Override
    public void onLoad(PFXAd ad) {
        // 広告の読み込み成功
        if (listener.activity.pfxIndexFirst == -1) {
            // まだ配置されていない場合
            if (listener.activity.prevIndexFirst == -1) {
                // With no rows yet, the placeholder waits at -2, and FolderScanTask appends it
                // after the first folder it adds.
                if (FolderActivity.folderList.size() != 0) {
                    listener.activity.pfxIndexFirst = FolderActivity.folderList.size();
                    FolderActivity.folderList.add(new PhotoFolder());
                } else {
                    // リストが空なら、最初のフォルダ追加後に配置する
                    listener.activity.pfxIndexFirst = -2;
                }
            } else {
                // An InMobi ad already holds a row, so the PROFIT-X ad takes over that index.
                // clear recycles the old icon, and prevIndexFirst returns to -1 so a later InMobi
                // ad gets a new row.
                listener.activity.pfxIndexFirst = listener.activity.prevIndexFirst;
                FolderActivity.folderList.get(listener.activity.prevIndexFirst).clear();
                FolderActivity.folderList.set(listener.activity.pfxIndexFirst, new PhotoFolder());
                listener.activity.prevIndexFirst = -1;
            }
        }
        FolderActivity.folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailedToLoad(String s) {

    }
}
