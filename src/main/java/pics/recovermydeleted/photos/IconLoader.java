/*
 * Downloads an ad's icon in the background, stores it as that entry's firstThumbnail and refreshes
 * the grid. downloadIcon runs on the worker thread and publishes progress after decoding, so
 * refreshList runs on the UI thread.
 */
package pics.recovermydeleted.photos;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

public class IconLoader extends AsyncTask {
    final PhotoFolder photo;
	private String url;

	@Override
	protected Object doInBackground(Object[] params) {
		return downloadIcon((Void[])params);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		refreshList((Integer[])values);
	}

	public IconLoader(PhotoFolder photoFolder, String string) {
		photo = photoFolder;
		url = string;
	}

	// 広告アイコンをロード
	protected String downloadIcon(Void... params) {
		try {
			InputStream input = new URL(url).openStream();
			photo.firstThumbnail = BitmapFactory.decodeStream(input);
			input.close();
			publishProgress(new Integer[0]);
		} catch (Exception e) {
			// On failure the thumbnail stays as it was and no refresh is sent.
			e.printStackTrace();
		}
		return "OK";
	}

	protected void refreshList(Integer... params) {
		FolderActivity.folderAdapter.notifyDataSetChanged();
	}
}
