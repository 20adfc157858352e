package pics.recovermydeleted.photos;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdVisibilityListener extends AdListener {

	final FolderActivity activity;
	
	AdVisibilityListener(FolderActivity activity){
		this.activity = activity;
	}
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The fallback area hides once the banner loads and shows again if it fails.
        activity.findViewById(R.id.lnr_adIDE).setVisibility(View.INVISIBLE);
    }
    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        activity.findViewById(R.id.lnr_adIDE).setVisibility(View.VISIBLE);
    }
}
