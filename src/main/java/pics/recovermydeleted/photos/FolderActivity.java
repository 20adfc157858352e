/*
 * Shows a grid of the photo folders found on the device and starts the folder scan. It also hosts
 * the banner and native ad slots and several overlay panels: usage help, storage options, review
 * and exit. onCreate sizes the ad areas from the display width and wires FolderAdapter and the
 * click listener to the grid. It then looks for a mounted removable card, asking the system
 * storage service first and the vold mount table second, with each candidate checked against
 * /proc/mounts. FolderScanTask starts only while the static folderList is empty. The back key
 * steps through the panels, and the static reviewPending flag, set from the image screen, turns
 * one back press into the review panel.
 */
package pics.recovermydeleted.photos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMNative;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views.PFXNativeAdView;

public class FolderActivity extends Activity {

	// Static objects
	static ArrayList<PhotoFolder> folderList = new ArrayList<PhotoFolder>();
	/**
	 * Static and replaced by each onCreate, so it refers to the adapter of the most recently
	 * created instance.
	 */
	public static FolderAdapter folderAdapter;
	/**
	 * Path of primary external storage and its length, both taken in onCreate.
	 */
	String storagePath;
	int storagePathLength;
	int externalPathLength;
	/**
	 * Path of a removable card, or null when neither lookup in onCreate finds a mounted one;
	 * externalPathLength is set only when this is non-null and stays 0 otherwise.
	 */
	String externalStoragePath = null;
	int filterIndex = 0;
	/**
	 * Set true by onClickEnd and by onDestroy, once the activity is finishing.
	 */
	boolean ending;
	/**
	 * Labels for the sort dialog, from the filter_msg array; entry 0 is shown on the function
	 * button at start.
	 */
	public String[] filterMessages;
	/**
	 * Per instance: only the first close of the use panel also opens the storage panel.
	 */
	private boolean firstRun = true;
	/**
	 * Set by ImgActivity after a restore; the next back press here that reaches the review branch
	 * shows the review panel instead of the exit panel and clears the flag.
	 */
	public static boolean reviewPending=false;

	/**
	 * Rows before this index come from internal storage. The scan sets it to the number of
	 * internal rows before it searches the removable card.
	 */
	int internalRowCount = 10000;

	// For Ad display
	Handler handler = new Handler();
	/**
	 * When true, onDestroy kills the whole process, which also discards the static folderList and
	 * adapter.
	 */
	boolean killOnDestroy=false;

	// Preference keys
	private final String qtyPrefKey = "QTY";
	private final String lowPrefKey = "LOW";
	
	PFXNativeAdView pfxAdViewFirst;		// From Profit X
	PFXNativeAdView pfxAdViewSecond; 

	public IMNative inMobiAdFirst;
	public IMNative inMobiAdSecond;
	
	int prevIndexFirst=-1;
	int prevIndexSecond=-1;
	boolean pausedFlagFirst=false;
	boolean pausedFlagSecond=false;
	boolean pendingFirstAd=false;
	boolean pendingSecondAd=false;
	boolean firstAdClicked=false;
	boolean secondAdClicked=false;
	int pfxIndexFirst=-1;
	int pfxIndexSecond=-1;
	int gridItemSize;	// Ad area and icon size

	/**
	 * Loads the first native ad. Posted 3000 ms after onCreate, and again to reload the ad.
	 * Removing the callback from handler cancels it.
	 */
	final Runnable firstAdTask = new AdTimeoutRunnable(this);

	final Runnable secondAdTask = new SecondAdTimeoutRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		//Show content view 
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_folder);

		InMobi.initialize(this, "");

		// Start the delayed ad task
		handler.postDelayed(firstAdTask, 3000);
		
		// Setup AdMob
		final AdRequest adRequest = new AdRequest.Builder().build();
		// The top banner gets a visibility listener; the exit-panel banner below is loaded with
		// the same request but no listener.
		AdView sampleAdView = (AdView) findViewById(R.id.adView);
		AdListener listener = new AdVisibilityListener(this);
		sampleAdView.setAdListener(listener);
		
		sampleAdView.loadAd(adRequest);
		
		AdView exitAdView = (AdView) findViewById(R.id.adViewExit);
		exitAdView.loadAd(adRequest);
		
		
		// Find the size for icons
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		// Four columns with five 8-pixel gaps: a 720-pixel-wide screen gives (720-40)/4 = 170
		// pixels for the height of both in-feed ad areas, and the icons inside them are 40 pixels
		// narrower, 130.
		gridItemSize=(width-5*8)/4;
		findViewById(R.id.activity_in_feed_ad_simple_adview2).getLayoutParams().height = gridItemSize;
		findViewById(R.id.activity_in_feed_ad_simple_adview1).getLayoutParams().height = gridItemSize;
		findViewById(R.id.img_PFXIcon1).getLayoutParams().width = gridItemSize-40;
		findViewById(R.id.img_PFXIcon2).getLayoutParams().width = gridItemSize-40;
		
    ((TextView)findViewById(R.id.txt_use)).setText(Html.fromHtml(getString(R.string.use)));

		// Order by filter
		filterMessages = getResources().getStringArray(R.array.filter_msg);
		TextView txt_func = (TextView)findViewById(R.id.txt_function);
		txt_func.setText(filterMessages[0]);

		// Display the use information
		View lnr = findViewById(R.id.lnr_use);
		lnr.setVisibility(View.VISIBLE);

		// Gridview column number
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setNumColumns(2);

		// Set adapted event
		folderAdapter = new FolderAdapter(this);
		gridView.setAdapter(folderAdapter);
		gridView.setOnItemClickListener(new ItemClickListener(this));

		// Memorize the existence of the store
		storagePath = Environment.getExternalStorageDirectory().getPath();
		storagePathLength = storagePath.length();
		// The system storage service is asked first; the vold mount table is used only when that
		// finds no mounted removable volume.
		externalStoragePath = findRemovableStoragePath(this);

		if(externalStoragePath == null) {
			externalStoragePath = findExternalStoragePath();   	 
		}

		if(externalStoragePath != null) {
			externalPathLength = externalStoragePath.length();
		}

		// Start search
		if(folderList==null || folderList.size()<=0) {
			// The scan runs only when no folders are held yet, so a new instance in the same
			// process does not rescan.
			FolderScanTask task = new FolderScanTask(this);
			task.execute(new Void[0]);
		}

		System.gc();
	}
	
	/**
	 * Only one pending native ad loads per resume: if both flags are set, the first ad loads now
	 * and the second waits for a later resume.
	 */
	protected void onResume() {
		super.onResume();
		if(pendingFirstAd) {
			pendingFirstAd=false;
			loadFirstNativeAd();
		}
		else if(pendingSecondAd) {
			pendingSecondAd=false;
			loadSecondNativeAd();
		}
	}

	// Make this activity end
	public void onClickEnd(View view) {
		ending = true;
		finish();
	}

	// Filter button
	public void onClickFunction(View view) {
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.filter_h))
		.setItems(filterMessages, new SortOptionListener(this))
		.show();
	}

	// Use menu
	public void onClickUse(View view) {
		View lnr = findViewById(R.id.lnr_use);
		lnr.setVisibility(View.VISIBLE);
	}

	// Button to show the storage menu
	public void onClickLow(View view) {
		// The checkboxes are reloaded from preferences each time the panel opens.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		((CheckBox)findViewById(R.id.chk_qty50)).setChecked(pref.getBoolean(qtyPrefKey, false));
		((CheckBox)findViewById(R.id.chk_lowQuality)).setChecked(pref.getBoolean(lowPrefKey, false));
		View lnr = findViewById(R.id.lnr_low);
		lnr.setVisibility(View.VISIBLE);
	}

	// Close storage menu
	public void onClickCloseLow(View view) {
		// Checkbox states are written synchronously with commit on every close, including a close
		// from the back key.
		boolean qtyChecked = ((CheckBox)findViewById(R.id.chk_qty50)).isChecked();
		boolean lowChecked =  ((CheckBox)findViewById(R.id.chk_lowQuality)).isChecked();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(qtyPrefKey, qtyChecked);
		editor.putBoolean(lowPrefKey, lowChecked);
		editor.commit();

		View lnr = findViewById(R.id.lnr_low);
		lnr.setVisibility(View.GONE);
	}

	// Close use information menu
	public void onClickCloseUse(View view) {
		View lnr = findViewById(R.id.lnr_use);
		lnr.setVisibility(View.GONE);
		// onClickLow does not use its view argument, so the null view passed from onKeyDown has no
		// effect here.
		if (firstRun) {
			firstRun = false;
			onClickLow(view);
		}
	}

	// Image Date Editor button
	public void onClickImageDateEditor(View view) {
		try {
			// Tries to start the named activity directly; any failure to start it falls back to
			// opening the store page in a viewer.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName("ca-app-pub", "pics.recovermydeleted.photos.MainActivity");
			startActivity(intent);
		}
		catch (Exception e) {
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=pics.recovermydeleted.photos");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	// Review button
	public void onClickReview(View view) {
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=pics.recovermydeleted.photos");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	// Share button
	public void onClickShare(View view) {
		try {
      Intent sendIntent = new Intent();
      sendIntent.setAction(Intent.ACTION_SEND);
      sendIntent.setType("text/plain");
      // Sends the app_link text, a newline and the store address; a failure to start a target is
      // only logged.
      sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_link) + '\n' + "https://play.google.com/store/apps/details?id=pics.recovermydeleted.photos");
      startActivity(sendIntent);
		} catch (Exception e) {
      e.printStackTrace();
    }
	}

	// Close button to review window
	public void onClickCloseReview(View view) {
		View lnr = findViewById(R.id.lnr_review);
		lnr.setVisibility(View.GONE);
		reviewPending=false;
	}
	// Close button to end window
	public void onClickCloseExit(View view) {
		View lnr = findViewById(R.id.lnr_exit);
		lnr.setVisibility(View.GONE);
	}

	/**
	 * Builds a new IMNative on each call, replacing any earlier one in inMobiAdFirst, and starts
	 * its load with InMobiListener as the callback.
	 */
	final void loadFirstNativeAd() {
		inMobiAdFirst = new IMNative("YOUR_INMOBI_NATIVE_ID_1", new InMobiListener(this));
		inMobiAdFirst.loadAd();
	}
	
	final void loadSecondNativeAd() {
		inMobiAdSecond = new IMNative("YOUR_INMOBI_NATIVE_ID_2", new SecondInMobiListener(this));
		inMobiAdSecond.loadAd();
	}

	//Back Key
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. It closes the use panel, or else the storage panel; when the
		// review panel is hidden, it shows the review panel if one is pending and the exit panel
		// otherwise. With the review panel already showing it does nothing. Every other key
		// returns false without calling super.
		boolean handled=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			View lnr = findViewById(R.id.lnr_use);
			View lnr2 = findViewById(R.id.lnr_low);
			View lnr3 = findViewById(R.id.lnr_exit);
			View lnr4 = findViewById(R.id.lnr_review);
			if (lnr.getVisibility() == View.VISIBLE) {
				onClickCloseUse(null);
			} else if (lnr2.getVisibility() == View.VISIBLE) {
				onClickCloseLow(null);
			} else if(lnr4.getVisibility()!= View.VISIBLE) {
				if(reviewPending) {
					lnr4.setVisibility(View.VISIBLE);
					reviewPending=false;
				}
				else {
					lnr3.setVisibility(View.VISIBLE);
				}
			}
			handled=true;
		}
		return handled;
	}

	// Perform task to stop processing
	@Override
	public void onDestroy() {
		super.onDestroy();
		ending = true;
		
		if(killOnDestroy) {
			Process.killProcess(Process.myPid());
		}
	}

	// Get the path of external storage from the vold mount table
	public static String findExternalStoragePath() {

		// Core part of scanning
		HashSet<String> out = new HashSet<String>();
		FileInputStream inputStream = null;
		Scanner scanner = null;

		try {
			File file = new File("/system/etc/vold.fstab");
			inputStream = new FileInputStream(file);
			scanner = new Scanner(inputStream);

			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				// The third whitespace-separated token of a dev_mount or fuse_mount line is taken
				// as the mount point. Tabs are turned into spaces first so that split(" +") sees
				// them. A line with fewer than three tokens throws ArrayIndexOutOfBoundsException,
				// which is not caught here.
				if (line.startsWith("dev_mount") || line.startsWith("fuse_mount")) {
					line = line.replaceAll("\t", " ");
					line = line.split(" +")[2];
					out.add(line);
				}
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (scanner != null) {
				scanner.close();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}

		// When primary storage is built in, its own entry is dropped so that only other volumes
		// remain.
		if (!Environment.isExternalStorageRemovable()) {
			out.remove(Environment.getExternalStorageDirectory().getPath());
		}

		List<String> mountedExternalStorages = new ArrayList<String>();
		Iterator<String> iterator = out.iterator();

		// Keeps only the entries that /proc/mounts lists.
		while (iterator.hasNext()) {
			String storage = iterator.next();
			if (isMounted(storage)) {
				mountedExternalStorages.add(storage);
			}
		}

		String removableStoragePath = null;
		// HashSet has no defined order, so with several mounted entries the one returned is not
		// fixed.
		if (mountedExternalStorages.size() > 0) {
			removableStoragePath = mountedExternalStorages.get(0);
		}
		return removableStoragePath;
	}

	// Get the path of external storage from the system service
	public static String findRemovableStoragePath(Context context) {

		try {
			StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			// getVolumeList and each volume's getPath and isRemovable are reached by reflection; a
			// missing method or a failed call is logged and null is returned, while other runtime
			// errors propagate.
			Method getVolumeList = storageManager.getClass().getDeclaredMethod("getVolumeList");
			Object volumes[] = (Object[]) getVolumeList.invoke(storageManager);

			for (Object storageInfo : volumes) {
				Method getPath = storageInfo.getClass().getDeclaredMethod("getPath");
				Method isRemovable = storageInfo.getClass().getDeclaredMethod("isRemovable");

				String path = (String) getPath.invoke(storageInfo); 
				boolean removable = (Boolean) isRemovable.invoke(storageInfo);

				// Returns the first volume, in the order the system lists them, that is both
				// removable and mounted.
				if (removable) {
					if(isMounted(path)) { 
						return path;
					}
				} 
			} 
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}

	// Check to see if the path is mounted
	public static boolean isMounted(String mountPath) {

		boolean mounted = false;

		FileInputStream inputStream = null;
		Scanner scanner = null;

		try {
			File file = new File("/proc/mounts");
			inputStream = new FileInputStream(file);
			scanner = new Scanner(inputStream);

			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				// A plain substring test, so any line containing mountPath anywhere counts; if
				// /proc/mounts cannot be opened the result is false.
				if (line.contains(mountPath)) {
					mounted = true;
					break;
				}
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Closing the Scanner also closes the FileInputStream it reads from.
			if (scanner != null) {
				scanner.close();
			}
		}

		return mounted;
	}
}
