package pics.recovermydeleted.photos;

import android.os.AsyncTask;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Lists the folder's images with the rules that FolderScanTask counted them by, keeping those in
 * the size class of the filter or above, then shows the first page.
 */
public class InitialLoadTask extends AsyncTask {
	final ImgActivity activity;
	private final boolean isHide;
	private final int filter;

	public InitialLoadTask(ImgActivity imgActivity) {
		activity = imgActivity;
		isHide = activity.getIntent().getBooleanExtra("is_hide", false);
		filter = activity.getIntent().getIntExtra("filter", 0);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// This must be the scan's own pattern, or the images listed here would not match the count
		// shown for the folder.
		Pattern pattern = isHide ? FolderScanTask.HIDDEN_FOLDER_IMAGE : FolderScanTask.DOT_IMAGE;
		File[] files = new File(activity.sourcePath).listFiles();
		// listFiles gives null when the path is not a readable folder. The list then stays empty.
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && pattern.matcher(file.getName()).matches()
						&& FolderScanTask.sizeBucket(file, activity.sizeLabels.length) >= filter) {
					activity.fileItems.add(new ImageItem(file.getName()));
				}
			}
		}
		return "OK";
	}

	@Override
	protected void onPostExecute(Object result) {
		// dataReady goes up before showPage, so taps are accepted as soon as that page has loaded.
		activity.dataReady = true;
		activity.showPage();
	}
}
