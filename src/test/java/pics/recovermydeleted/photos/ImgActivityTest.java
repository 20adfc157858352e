/*
 * Drives ImgActivity through the intent the folder screen builds for a hidden folder of 25 images
 * at 20 a page. It checks paging, selection counts and restores into RestoredPhotos. Paging goes
 * through PageLoadTask, so after a page change each test waits for uiEnabled to come back before
 * reading the grid.
 */
package pics.recovermydeleted.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImgActivityTest {
	/** Opens, from the folder screen at 20 images a page, a hidden folder of 25 images. */
	private ImgActivity imageScreen() throws Exception {
		new File(Phone.storage("Pics"), ".nomedia").createNewFile();
		for (int i = 0; i < 24; i++) {
			Phone.image("Pics/img" + i + ".png", 170, 170, false);
		}
		Phone.image("Pics/.a.jpg", 170, 170, false);
		FolderActivity folders = Phone.folderScreen();
		((CheckBox) folders.findViewById(R.id.chk_qty50)).setChecked(true);
		Phone.tapFolder(folders, "Pics");
		Intent intent = shadowOf(folders).getNextStartedActivity();
		ImgActivity activity = Robolectric.buildActivity(ImgActivity.class, intent).setup().get();
		// dataReady comes from InitialLoadTask and uiEnabled from PageLoadTask, so the wait covers
		// both the listing and the first page.
		Phone.waitUntil(() -> activity.dataReady && activity.uiEnabled);
		return activity;
	}

	private static void turnPage(ImgActivity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		Phone.waitUntil(() -> activity.uiEnabled);
	}

	@Test
	public void listsTheFolderImagesAndPagesThroughThem() throws Exception {
		ImgActivity activity = imageScreen();
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		assertEquals(25, activity.fileItems.size());
		assertEquals(20, grid.getAdapter().getCount());
		assertNotNull(((ThumbnailItem) grid.getAdapter().getItem(19)).bitmap);
		assertEquals(View.GONE, activity.findViewById(R.id.lnr_loading).getVisibility());

		turnPage(activity, R.id.img_right);
		// Page two starts at index 20 and holds min(20, 25 - 20) = 5 images.
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals(255, ((ImageView) activity.findViewById(R.id.img_left)).getImageAlpha());
		assertEquals(64, ((ImageView) activity.findViewById(R.id.img_right)).getImageAlpha());

		activity.onClickPage(null);
		ListView pages = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("Page 1 (1 to 20)", pages.getAdapter().getItem(0));
		// The labels are 1-based: page 1 covers images 1 to 20, and page 2 covers 21 to 25.
		assertEquals("Page 2 (21 to 25)", pages.getAdapter().getItem(1));
		// Item 0 goes through PageSelectListener as page number 0.
		pages.performItemClick(null, 0, 0);
		Phone.waitUntil(() -> activity.uiEnabled);
		assertEquals(0, activity.currentPage);
		assertEquals(20, grid.getAdapter().getCount());
	}

	@Test
	public void selectingKeepsTheCountRight() throws Exception {
		ImgActivity activity = imageScreen();
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		TextView restore = (TextView) activity.findViewById(R.id.txt_function);

		grid.performItemClick(null, 0, 0);
		assertEquals("Restore 1", restore.getText().toString());
		// A fresh view for cell 0 shows the label the adapter gives a selected image.
		TextView state = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txt_state);
		assertEquals("Selected", state.getText().toString());
		grid.performItemClick(null, 0, 0);
		assertEquals("Restore 0", restore.getText().toString());

		// Select all marks the 20 images of page one. On page two it adds the other 5, and
		// deselect all then clears only those 5.
		activity.onClickSelectAll(null);
		assertEquals("Restore 20", restore.getText().toString());
		turnPage(activity, R.id.img_right);
		activity.onClickSelectAll(null);
		assertEquals("Restore 25", restore.getText().toString());
		activity.onClickDeselectAll(null);
		assertEquals("Restore 20", restore.getText().toString());
	}

	@Test
	public void restoreCopiesTheSelectedImagesUnderFreeNames() throws Exception {
		ImgActivity activity = imageScreen();
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		File restored = Phone.storage("RestoredPhotos");
		Phone.image("RestoredPhotos/a.jpg", 10, 10, false);
		// a.jpg and a1.jpg are already taken, so the copy of .a.jpg must get another name.
		Phone.image("RestoredPhotos/a1.jpg", 10, 10, false);

		// While a page loads, a tap and a restore only tint the loading view.
		activity.onClickNext(null);
		grid.performItemClick(null, 0, 0);
		activity.onClickFunction(null);
		assertEquals(0, activity.selectedCount);
		assertEquals(0xaaa16b19, ((ColorDrawable) activity.findViewById(R.id.lnr_loading).getBackground()).getColor());
		Phone.waitUntil(() -> activity.uiEnabled);

		activity.onClickSelectAll(null);
		turnPage(activity, R.id.img_left);
		activity.onClickSelectAll(null);
		// When the restore runs, 25 images are selected across both pages.
		activity.findViewById(R.id.txt_function).performClick();

		assertEquals("25 images restored", ShadowToast.getTextOfLatestToast());
		// There are 27 files: the 2 already present and the 25 copies. .a.jpg comes out as a2.jpg,
		// with its leading dot gone because a and a1 are taken, while img0.png keeps its name.
		assertEquals(27, restored.list().length);
		assertArrayEquals(Files.readAllBytes(new File(Phone.storage("Pics"), ".a.jpg").toPath()),
				Files.readAllBytes(new File(restored, "a2.jpg").toPath()));
		assertTrue(new File(restored, "img0.png").exists());
		assertEquals("Restore 0", ((TextView) activity.findViewById(R.id.txt_function)).getText().toString());
		// The restore clears the selection, sets reviewPending for the folder screen's Back key
		// and marks cell 0 as restored.
		assertTrue(FolderActivity.reviewPending);
		TextView state = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txt_state);
		assertEquals("Restored", state.getText().toString());

		int toasts = ShadowToast.shownToastCount();
		// With nothing selected, the restore button shows no toast and copies nothing.
		activity.onClickFunction(null);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(27, restored.list().length);
	}

	@Test
	public void aCopyThatFailsIsNeitherCountedNorEnteredInTheMediaStore() throws Exception {
		ImgActivity activity = imageScreen();
		File restored = Phone.storage("RestoredPhotos");
		activity.onClickSelectAll(null);
		// One of the chosen images is gone by the time the restore runs.
		new File(Phone.storage("Pics"), ((ImageItem) activity.fileItems.get(0)).path).delete();
		activity.findViewById(R.id.txt_function).performClick();

		// 19 of the 20 copies succeed, and only those are counted, written and inserted into the
		// media store.
		assertEquals("19 images restored", ShadowToast.getTextOfLatestToast());
		assertEquals(19, restored.list().length);
		assertEquals(19, shadowOf(activity.getContentResolver()).getInsertStatements().size());
	}
}
