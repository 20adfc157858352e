/*
 * Jumps to the page picked in the page dialog, taking the item's index as the zero-based page
 * number.
 */
package pics.recovermydeleted.photos;

import android.content.DialogInterface;

class PageSelectListener implements DialogInterface.OnClickListener {
	final ImgActivity activity;

	PageSelectListener(ImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.currentPage = whichButton;
		activity.showPage();
	}
}
