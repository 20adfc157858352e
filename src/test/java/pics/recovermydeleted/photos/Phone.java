package pics.recovermydeleted.photos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/** Test helpers: images on the phone's storage, and the folder screen after its scan. */
final class Phone {
	/**
	 * Makes the folder under the storage root if it is missing; an existing folder is kept as it
	 * is.
	 */
	static File storage(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		dir.mkdirs();
		return dir;
	}

	/** A PNG of w x h px: a gradient, or one colour when flat. */
	static File image(String path, int w, int h, boolean flat) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Shifts bind before |: red x*255/w goes in bits 16-23, green y*255/h in bits
				// 8-15, and blue is 0. At w = h = 4, pixel (2,1) is 0x7F3F00.
				image.setRGB(x, y, flat ? 0x336699 : (x * 255 / w) << 16 | (y * 255 / h) << 8);
			}
		}
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// Makes missing parent folders, since ImageIO.write does not create them.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
		return file;
	}

	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checks once more after the loop, so a timeout fails the test instead of returning
		// quietly.
		assertTrue(done.getAsBoolean());
	}

	/** The folder screen of a fresh start: the app's static state goes with its process. */
	static FolderActivity folderScreen() throws InterruptedException {
		// Reset first, since static state from an earlier test in this JVM would otherwise carry
		// into this start.
		FolderActivity.folderList.clear();
		FolderActivity.reviewPending = false;
		FolderActivity activity = Robolectric.buildActivity(FolderActivity.class).setup().get();
		waitUntil(() -> activity.findViewById(R.id.lnr_loading).getVisibility() == View.GONE);
		return activity;
	}

	/** Folder name to count text, for each row of the folder grid. */
	static Map<String, String> rows(FolderActivity activity) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		// Keeps the grid order. A repeated name keeps its first place but takes the later count.
		Map<String, String> rows = new LinkedHashMap<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			rows.put(((TextView) row.findViewById(R.id.txt_dirName)).getText().toString(),
					((TextView) row.findViewById(R.id.txt_btm)).getText().toString());
		}
		return rows;
	}

	/** Taps the row of the folder grid that shows the folder named. */
	static void tapFolder(FolderActivity activity, String name) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			if (((TextView) row.findViewById(R.id.txt_dirName)).getText().toString().equals(name)) {
				// Taps every row with that name, not just the first. With no match nothing is
				// tapped and no error is raised.
				grid.performItemClick(row, i, i);
			}
		}
	}
}
