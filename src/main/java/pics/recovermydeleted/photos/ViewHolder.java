package pics.recovermydeleted.photos;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one folder grid row, kept in the row's tag.
 */
class ViewHolder {
	/**
	 * Found once per row, so a recycled row needs no new view lookups.
	 */
	RelativeLayout frame;
	TextView storageText;
	TextView dirNameText;
	TextView countText;
	ImageView thumbnail1;
	ImageView thumbnail2;
	RelativeLayout inMobiAdView;
	TextView inMobiTitle;
	TextView inMobiDescription;
	ImageView inMobiImage;
	LinearLayout pfxAdContainer;
}
