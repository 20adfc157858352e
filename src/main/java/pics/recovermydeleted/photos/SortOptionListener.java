/*
 * Applies the size filter picked in a dialog, using the chosen item's index as filterIndex and its
 * label from filterMessages.
 */
package pics.recovermydeleted.photos;

import android.content.DialogInterface;
import android.widget.TextView;

class SortOptionListener implements DialogInterface.OnClickListener {
	final FolderActivity activity;
	SortOptionListener(FolderActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		((TextView)activity.findViewById(R.id.txt_function)).setText(activity.filterMessages[whichButton]);
		activity.filterIndex = whichButton;
		// Redrawing recomputes counts, thumbnails and dimming for the new filter.
		FolderActivity.folderAdapter.notifyDataSetChanged();
	}
}
