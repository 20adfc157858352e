/*
 * Drives the folder screen's two ad slots through the InMobi and ProfitX listeners and checks
 * where their rows land in FolderActivity's folder list. pfxIndexFirst and pfxIndexSecond hold a
 * slot's ProfitX row, or -1 when it holds none. prevIndexFirst and prevIndexSecond hold the InMobi
 * row, and go back to -1 once ProfitX has taken it over. LoadedAd feeds the InMobi listeners
 * without a network and records the rows it is attached to.
 */
package pics.recovermydeleted.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.GridView;

import com.inmobi.monetization.IMNative;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {
	/** An InMobi ad that has loaded, and the rows that it was attached to. */
	private static class LoadedAd extends IMNative {
		final String title;
		final List<ViewGroup> rows = new ArrayList<>();

		LoadedAd(String title) {
			super("id", null);
			this.title = title;
		}

		@Override
		public String getContent() {
			return "{\"title\":\"" + title + "\",\"landingURL\":\"https://ad.invalid/\","
					+ "\"description\":\"text\",\"icon\":{\"url\":\"none\"}}";
		}

		@Override
		public void attachToView(ViewGroup row) {
			// Records the row instead of binding it, so a test can check which rows an ad reached
			// and how often.
			rows.add(row);
		}
	}

	private static long noAdAnswers() {
		// Counts the PFX log lines that report a NO_AD failure; the first test expects one for
		// each of the two ProfitX views.
		return ShadowLog.getLogsForTag("PFX").stream()
				.filter(log -> log.msg.equals("PFXAdView failed to load: NO_AD")).count();
	}

	@Test
	public void inMobiFailureRunsTheProfitXRequestToItsNoAdAnswer() throws Exception {
		Phone.image("DCIM/.a.jpg", 400, 400, false);
		FolderActivity activity = Phone.folderScreen();
		Map<String, String> rows = Phone.rows(activity);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNotNull(activity.pfxAdViewFirst);
		assertNotNull(activity.pfxAdViewSecond);
		// Both ProfitX requests must end in NO_AD. The wait polls because the answers arrive
		// asynchronously.
		Phone.waitUntil(() -> noAdAnswers() == 2);

		String cookies = CookieManager.getInstance().getCookie("https://cdn.adnetwork.example");
		assertTrue(cookies.contains("YOUR_PFX_TAG_ID_1"));
		assertTrue(cookies.contains("pfx_req_device="));
		// With no ad from either network, the fallback area stays visible, the rows are unchanged
		// and neither ProfitX slot is taken.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lnr_adIDE).getVisibility());
		assertEquals(rows, Phone.rows(activity));
		assertEquals(-1, activity.pfxIndexFirst);
		assertEquals(-1, activity.pfxIndexSecond);
	}

	@Test
	public void firstSlotWaitsForAFolderAppendsOrTakesOverTheInMobiSlot() throws Exception {
		FolderActivity activity = Phone.folderScreen();
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		InMobiListener inMobi = new InMobiListener(activity);
		PfxAdLoadListener pfx = new PfxAdLoadListener(inMobi);

		// With no folder listed yet, the slot goes right after the first folder the scan adds.
		pfx.onLoad(null);
		// -2 marks the first slot as waiting for a folder.
		assertEquals(-2, activity.pfxIndexFirst);
		Phone.image("DCIM/.a.jpg", 400, 400, false);
		new FolderScanTask(activity).scanFolder(Phone.storage("DCIM").getPath(), false);
		// The scan puts the folder at 0 and the waiting ProfitX row at 1, marked by a null
		// description. A second load adds no further row.
		assertEquals(1, activity.pfxIndexFirst);
		assertEquals(2, FolderActivity.folderList.size());
		assertNull(FolderActivity.folderList.get(1).description);
		pfx.onLoad(null);
		assertEquals(2, FolderActivity.folderList.size());
		// A tap on the ad's row opens no folder.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// An InMobi ad is appended once, then replaced in its slot.
		inMobi.onNativeRequestSucceeded(new LoadedAd("one"));
		inMobi.onNativeRequestSucceeded(new LoadedAd("two"));
		// The list is [folder, ProfitX row], so the first InMobi ad is appended at 2. The second
		// replaces it there, which leaves 3 rows and the title two.
		assertEquals(2, activity.prevIndexFirst);
		assertEquals(3, FolderActivity.folderList.size());
		assertEquals(3, grid.getCount());
		assertEquals("two", FolderActivity.folderList.get(2).title);

		// With the ProfitX slot freed, a new load takes over the InMobi row at 2 instead of
		// appending, and prevIndexFirst returns to -1.
		activity.pfxIndexFirst = -1;
		pfx.onLoad(null);
		assertEquals(2, activity.pfxIndexFirst);
		assertEquals(-1, activity.prevIndexFirst);
		assertEquals(3, FolderActivity.folderList.size());
		assertNull(FolderActivity.folderList.get(2).landingUrl);
	}

	@Test
	public void secondSlotIsAppendedEvenToAnEmptyListOrTakesOverTheInMobiSlot() throws Exception {
		FolderActivity activity = Phone.folderScreen();
		SecondInMobiListener inMobi = new SecondInMobiListener(activity);
		SecondPfxAdLoadListener pfx = new SecondPfxAdLoadListener(inMobi);

		// Unlike the first slot, the second does not wait for a folder: on an empty list it takes
		// index 0.
		pfx.onLoad(null);
		assertEquals(0, activity.pfxIndexSecond);
		assertEquals(1, FolderActivity.folderList.size());

		inMobi.onNativeRequestSucceeded(new LoadedAd("one"));
		assertEquals(1, activity.prevIndexSecond);
		assertEquals(2, ((GridView) activity.findViewById(R.id.gridView1)).getCount());
		// Freeing the ProfitX slot lets the next load take the InMobi row at 1, and the list stays
		// at two rows.
		activity.pfxIndexSecond = -1;
		pfx.onLoad(null);
		assertEquals(1, activity.pfxIndexSecond);
		assertEquals(-1, activity.prevIndexSecond);
		assertEquals(2, FolderActivity.folderList.size());
		assertNull(FolderActivity.folderList.get(1).landingUrl);
	}

	@Test
	public void eachInMobiAdIsAttachedToItsOwnRowOnly() throws Exception {
		Phone.image("DCIM/.a.jpg", 400, 400, false);
		FolderActivity activity = Phone.folderScreen();
		LoadedAd first = new LoadedAd("one");
		LoadedAd second = new LoadedAd("two");
		activity.inMobiAdFirst = first;
		new InMobiListener(activity).onNativeRequestSucceeded(first);
		activity.inMobiAdSecond = second;
		new SecondInMobiListener(activity).onNativeRequestSucceeded(second);

		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		View firstRow = grid.getAdapter().getView(1, null, grid);
		// Binding row 1 again with its own view must not attach the first ad a second time, and
		// neither ad may reach the other's row.
		grid.getAdapter().getView(1, firstRow, grid);
		View secondRow = grid.getAdapter().getView(2, null, grid);
		assertEquals(List.of(firstRow), first.rows);
		assertEquals(List.of(secondRow), second.rows);
	}
}
