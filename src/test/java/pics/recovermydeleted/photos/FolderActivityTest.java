/*
 * Runs the folder screen over a fixed storage tree. It checks the scan's folder list and counts,
 * the date sort, the size filter, the panels and the Back key, and the intent that opens a folder.
 * makeStorage builds this tree under the storage root from Phone: a .thumbs folder with a .nomedia
 * file and six files, a .hidden folder, DCIM with one dot-named and one plain image, and a Plain
 * folder.
 */
package pics.recovermydeleted.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {
	@Before
	public void makeStorage() throws Exception {
		new File(Phone.storage("Cache/.thumbs"), ".nomedia").createNewFile();
		Phone.image("Cache/.thumbs/a.png", 200, 300, false);
		Phone.image("Cache/.thumbs/b.jpg", 500, 500, false);
		Phone.image("Cache/.thumbs/c.png", 700, 400, false);
		Phone.image("Cache/.thumbs/small.png", 100, 100, false);
		Phone.image("Cache/.thumbs/flat.png", 300, 300, true);
		// notes.jpg holds text, not image data. The scan counts three of the six files in .thumbs.
		try (FileWriter text = new FileWriter(new File(Phone.storage("Cache/.thumbs"), "notes.jpg"))) {
			text.write("not an image");
		}
		Phone.image(".hidden/x.png", 330, 330, false);
		Phone.image("DCIM/.a.jpg", 400, 400, false);
		Phone.image("DCIM/plain.png", 400, 400, false);
		Phone.image("Plain/plain.png", 400, 400, false);
	}

	@Test
	public void scanListsFoldersOfHiddenImagesWithTheirCounts() throws Exception {
		// The scan works in the background, and the grid's list changes on the UI thread only.
		Set<Thread> writers = ConcurrentHashMap.newKeySet();
		FolderActivity.folderList = new ArrayList<PhotoFolder>() {
			@Override
			public boolean add(PhotoFolder folder) {
				writers.add(Thread.currentThread());
				return super.add(folder);
			}
		};
		FolderActivity activity = Phone.folderScreen();
		// Robolectric runs the UI on the test thread, so a set holding just this thread shows that
		// no add came from the scan's background work.
		assertEquals(Set.of(Thread.currentThread()), writers);

		Map<String, String> rows = Phone.rows(activity);
		// There are three rows: .thumbs, .hidden and DCIM. Plain is left out, and DCIM counts one
		// of its two images.
		assertEquals(3, rows.size());
		assertEquals("3 images", rows.get(".thumbs"));
		assertEquals("1 images", rows.get(".hidden"));
		assertEquals("1 images", rows.get("DCIM"));
		assertEquals("Search finished", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void filesAreVisitedNewestFirstAlsoWhenTimesRepeat() throws Exception {
		File[] files = new File[32];
		for (int i = 0; i < files.length; i++) {
			files[i] = new File(Phone.storage("Same"), "f" + i);
			files[i].createNewFile();
			// Files with an even i get the older time and those with an odd i the newer one, 1000
			// ms later, so 16 files share each time.
			files[i].setLastModified(1600000000000L + i % 2 * 1000);
		}
		// 32 is the length at which Java's TimSort starts merging runs. On that path, a comparator
		// that breaks its contract on equal keys can make the sort throw.
		File[] sorted = new FolderScanTask(null).sortByDate(files);
		for (int i = 0; i < files.length; i++) {
			assertEquals(i < 16 ? 1600000001000L : 1600000000000L, sorted[i].lastModified());
		}
	}

	@Test
	public void sizeFilterChangesTheCounts() throws Exception {
		FolderActivity activity = Phone.folderScreen();

		TextView filter = (TextView) activity.findViewById(R.id.txt_function);
		filter.performClick();
		// Item 2 of the size dialog is the 480 px class. At that class .thumbs keeps one of its
		// three counted images, and DCIM keeps none because its images are 400 px.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);

		assertEquals("480 px and larger", filter.getText().toString());
		Map<String, String> rows = Phone.rows(activity);
		assertEquals("1 images", rows.get(".thumbs"));
		assertEquals("0 images", rows.get("DCIM"));
	}

	@Test
	public void panelsOpenAndCloseAndBackEndsWithTheExitOrReviewPanel() throws Exception {
		FolderActivity activity = Phone.folderScreen();
		View use = activity.findViewById(R.id.lnr_use);
		View low = activity.findViewById(R.id.lnr_low);
		View exit = activity.findViewById(R.id.lnr_exit);
		View review = activity.findViewById(R.id.lnr_review);
		CheckBox qty = (CheckBox) activity.findViewById(R.id.chk_qty50);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertEquals(View.VISIBLE, use.getVisibility());

		// The first close of the usage panel opens the options panel; the second does not.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, use.getVisibility());
		assertEquals(View.VISIBLE, low.getVisibility());
		qty.setChecked(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, low.getVisibility());
		// Closing the options panel saves the checkbox under QTY in the default shared
		// preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("QTY", false));
		qty.setChecked(false);
		activity.onClickLow(null);
		// Reopening the panel reloads the box from the saved value, undoing the unsaved uncheck.
		assertTrue(qty.isChecked());
		activity.onClickCloseLow(null);
		activity.onClickUse(null);
		activity.onClickCloseUse(null);
		assertEquals(View.GONE, low.getVisibility());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.VISIBLE, exit.getVisibility());
		activity.onClickCloseExit(null);

		// After a restore, Back shows the review panel once instead of the exit panel.
		FolderActivity.reviewPending = true;
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.VISIBLE, review.getVisibility());
		assertFalse(FolderActivity.reviewPending);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Pressing Back while the review panel shows does not open the exit panel.
		assertEquals(View.GONE, exit.getVisibility());
		activity.onClickCloseReview(null);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.VISIBLE, exit.getVisibility());
		assertEquals(View.GONE, review.getVisibility());
	}

	@Test
	public void tapOnAFolderOpensItsImagesOrToastsWhenTheFilterLeavesNone() throws Exception {
		FolderActivity activity = Phone.folderScreen();
		((CheckBox) activity.findViewById(R.id.chk_qty50)).setChecked(true);
		((CheckBox) activity.findViewById(R.id.chk_lowQuality)).setChecked(true);

		Phone.tapFolder(activity, ".thumbs");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImgActivity.class.getName(), intent.getComponent().getClassName());
		// path is the folder's real path, and print_path shows it under Device. is_hide is true,
		// which makes InitialLoadTask list the folder with the hidden-folder pattern.
		assertEquals(Phone.storage("Cache/.thumbs").getPath(), intent.getStringExtra("path"));
		assertEquals("Device/Cache/.thumbs", intent.getStringExtra("print_path"));
		assertTrue(intent.getBooleanExtra("is_hide", false));
		// With filter 0, InitialLoadTask keeps images of size bucket 0 and up. Quality 70 and 20
		// images a page follow from the two checked boxes.
		assertEquals(0, intent.getIntExtra("filter", -1));
		assertEquals(70, intent.getIntExtra("quality", 0));
		assertEquals(20, intent.getIntExtra("qty", 0));
		assertEquals(3, intent.getIntExtra("cnt_all", 0));

		// Picking item 2 sets the 480 px class, which leaves DCIM with no image, so the tap shows
		// a toast and opens nothing.
		new SortOptionListener(activity).onClick(null, 2);
		Phone.tapFolder(activity, "DCIM");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("No image of this size in the folder.", ShadowToast.getTextOfLatestToast());
	}
}
