package pics.recovermydeleted.photos;

import android.graphics.Bitmap;

/**
 * One cell of the current page: the thumbnail of file, or nothing while the page loads.
 */
class ThumbnailItem {
	public Bitmap bitmap;
	/**
	 * Always set together with file, as a copy of file.path.
	 */
	public String path;
	public ImageItem file;
}
