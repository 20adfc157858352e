/*
 * Fills the leading thumbnail slots of the current page in three steps. onPreExecute, on the UI
 * thread, turns uiEnabled off and fixes the page's first index from currentPage and qtyPerPage.
 * doInBackground decodes each image's bounds and then its thumbnail. onPostExecute stores
 * pageOffset and thumbCount and turns uiEnabled back on.
 */
package pics.recovermydeleted.photos;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;

/**
 * Loads the thumbnails of the current page while the loading view shows, then refreshes the grid
 * and runs a page change that came in meanwhile.
 */
public class PageLoadTask extends AsyncTask {
	final ImgActivity activity;
	private int start;

	public PageLoadTask(ImgActivity imgActivity) {
		activity = imgActivity;
	}

	@Override
	protected void onPreExecute() {
		activity.uiEnabled = false;
		activity.loadingLayout.setVisibility(View.VISIBLE);
		start = activity.currentPage * activity.qtyPerPage;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Clamps the slot count to the images left after start. With 25 images, 20 a page and page
		// 1, start is 20 and count is min(20, 5) = 5. A start past the end gives 0, not a negative
		// count.
		int count = Math.max(0, Math.min(activity.qtyPerPage, activity.fileItems.size() - start));
		for (int i = 0; i < count; i++) {
			ImageItem fileItem = (ImageItem) activity.fileItems.get(start + i);
			ThumbnailItem thumbItem = (ThumbnailItem) activity.thumbnailItems.get(i);
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(activity.sourcePath + "/" + fileItem.path, options);
				thumbItem.bitmap = activity.decodeThumbnail(fileItem.path, options);
			} catch (IOException e) {
				e.printStackTrace();
			}
			thumbItem.path = fileItem.path;
			thumbItem.file = fileItem;
		}
		return count;
	}

	@Override
	protected void onPostExecute(Object count) {
		activity.pageOffset = start;
		activity.thumbCount = (Integer) count;
		activity.uiEnabled = true;
		activity.loadingLayout.setVisibility(View.GONE);
		activity.imageAdapter.notifyDataSetChanged();
		if (activity.pageChangePending) {
			activity.pageChangePending = false;
			activity.showPage();
		}
	}
}
