package pics.recovermydeleted.photos;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here, with Robolectric as its host: mvn -q test -Dtest=Launcher -Dstorage=FOLDER
 * shows FolderActivity on the phone storage FOLDER, prints the folder grid once the scan has
 * finished and writes a screenshot to target/folders.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		// Without -Dstorage the property is null and new File throws NullPointerException. A
		// relative folder is resolved against the working directory.
		ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("storage")).getAbsoluteFile().toPath());
		FolderActivity activity = Robolectric.buildActivity(FolderActivity.class).setup().get();
		long deadline = System.currentTimeMillis() + 60000;
		// Waits at most 60 s for the loading view to leave VISIBLE. On timeout the loop just ends,
		// so a partial scan is printed and the run does not fail.
		while (activity.findViewById(R.id.lnr_loading).getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			// idle() runs only what is already queued; the sleep lets wall-clock time pass for
			// work that is not queued yet.
			Thread.sleep(20);
		}
		// Let the ad timers run, as time passes on a phone.
		for (int i = 0; i < 50; i++) {
			// Each round moves the looper clock 100 ms on, so 50 rounds run the delayed tasks due
			// within 5 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("Filter: " + ((TextView) activity.findViewById(R.id.txt_function)).getText());
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Builds a fresh row for every item, so rows below the visible part of the grid are
			// printed too.
			View row = grid.getAdapter().getView(i, null, grid);
			System.out.println(((TextView) row.findViewById(R.id.txt_storage)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.txt_dirName)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.txt_btm)).getText());
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(shot));
		// FileOutputStream does not create target/, so this needs a run from the project folder
		// after Maven has made it.
		try (FileOutputStream out = new FileOutputStream("target/folders.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
