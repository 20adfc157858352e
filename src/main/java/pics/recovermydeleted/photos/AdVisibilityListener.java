package pics.recovermydeleted.photos;

import com.google.android.gms.ads.AdListener;

class AdVisibilityListener extends AdListener {

	final FolderActivity activity;
	
	AdVisibilityListener(FolderActivity activity){
		this.activity = activity;
	}
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // 4 is INVISIBLE and 0 is VISIBLE: the fallback area hides once the banner loads and shows
        // again if it fails.
        activity.findViewById(R.id.lnr_adIDE).setVisibility(4);
    }
    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        activity.findViewById(R.id.lnr_adIDE).setVisibility(0);
    }
}
