/*
 * Toggles the selection of the tapped image and keeps the activity's selectedCount in step. While
 * the data is not ready or a page is loading, a tap only tints the loading view.
 */
package pics.recovermydeleted.photos;

import android.view.View;
import android.widget.AdapterView;

class ImgItemClickListener implements AdapterView.OnItemClickListener {
	final ImgActivity activity;

	ImgItemClickListener(ImgActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings({ "rawtypes" })
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (!activity.dataReady || !activity.uiEnabled) {
			activity.loadingLayout.setBackgroundColor(0xaaa16b19);
			return;
		}
		// A tap selects the image of the cell, or unselects it when it is selected.
		ImageItem fileItem = ((ThumbnailItem) activity.thumbnailItems.get(position)).file;
		if (fileItem.selected) {
			fileItem.selected = false;
			--activity.selectedCount;
		} else {
			fileItem.selected = true;
			++activity.selectedCount;
		}
		// Redraws the grid so the cell's label follows the flag, then shows the new total on the
		// restore label.
		activity.imageAdapter.notifyDataSetChanged();
		activity.statusText.setText(activity.getString(R.string.restore_start, activity.selectedCount));
	}
}
