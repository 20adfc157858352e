/*
 * Scans storage in the background for image folders and feeds them to the grid. scanAll walks the
 * internal path and then the external one through scanFolder, which recurses depth-first. For each
 * folder with at least one qualifying image, scanFolder builds a PhotoFolder with per-bucket
 * counts and two thumbnails. It then appends the folder to the static list on the UI thread and
 * calls publishProgress, which reaches refreshUi on the UI thread. State is shared with the
 * activity through its paths, internalRowCount, killOnDestroy and pfxIndexFirst fields.
 */
package pics.recovermydeleted.photos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class FolderScanTask extends AsyncTask {
	// Images counted in a hidden folder, and elsewhere only those whose names begin with a dot
	static final Pattern HIDDEN_FOLDER_IMAGE = Pattern.compile("(.*)((\\.(jpg||jpeg||png))$)", Pattern.CASE_INSENSITIVE);
	static final Pattern DOT_IMAGE = Pattern.compile("(^\\.)(.*)((\\.(jpg||jpeg||png))$)", Pattern.CASE_INSENSITIVE);
	final FolderActivity activity;
	/**
	 * Makes refreshUi skip a call that arrives while an earlier one is still running.
	 */
	private boolean uiBusy = false;
	/**
	 * Set once after the internal scan, so the next refresh requests the second native ad instead
	 * of redrawing the list.
	 */
	private boolean needsRefresh = false;
	/**
	 * Lets only the first refresh hide the big loading image.
	 */
	private boolean showLoading = true;

	public FolderScanTask(FolderActivity folderActivity) {
		activity = folderActivity;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return scanAll((Void[])params);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		refreshUi((Integer[])values);
	}

	public void scanFolder(String dir, boolean isHide) {
		if (activity.ending) {
			// スキャンタスク強制停止
			this.cancel(true);
			// アプリ自体を強制終了で離脱させてしまう
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			int[] counts = new int[activity.filterMessages.length];
			ImageCandidate top1 = new ImageCandidate();
			ImageCandidate top2 = new ImageCandidate();

			File targetDirectory = new File(dir);

			File[] files = targetDirectory.listFiles();
			// listFiles gives null when the path is not a readable directory, and such a folder
			// then adds nothing.
			if (files != null) {
				// .nomediaがあれば隠しフォルダ扱い
				File nomediaFile = new File(dir + "/.nomedia");
				// A .nomedia file marks this folder hidden, and the flag then passes to every
				// subfolder.
				if (nomediaFile.exists()){
					isHide = true;
				}
				File[] folders = sortByDate(files);
				for (File file : folders) {
					if (file.isFile()) {
						String fname = file.getName();

						// 今いるディレクトリはShow/Hideどっちか
						if (isHide) {
							if (HIDDEN_FOLDER_IMAGE.matcher(fname).matches()) {
								// Bucket -1 covers images that are too small, single-colored or
								// unreadable; such files are neither counted nor chosen.
								int cat = sizeBucket(file, activity.filterMessages.length);
								if(cat >= 0) {
									// Keeps the two files with the largest buckets. Because files
									// are sorted newest first, a tie keeps the newer file.
									if (top1.bucket < cat) {
										top2.bucket = top1.bucket;
										top2.bestFile = top1.bestFile;
										top1.bucket = cat;
										top1.bestFile = file;
									} else if (top2.bucket < cat) {
										top2.bucket = cat;
										top2.bestFile = file;
									}
									counts[cat]++;
								}
							}
						} else {
							if (DOT_IMAGE.matcher(fname).matches()) {
								int cat = sizeBucket(file, activity.filterMessages.length);
								if(cat >= 0) {
									if (top1.bucket < cat) {
										top2.bucket = top1.bucket;
										top2.bestFile = top1.bestFile;
										top1.bucket = cat;
										top1.bestFile = file;
									} else if (top2.bucket < cat) {
										top2.bucket = cat;
										top2.bestFile = file;
									}
									counts[cat]++;
								}
							}
						}
					} else {
						String dirname = file.getName();
						// Directories with these names are skipped at any depth.
						if (!("MangaBox".equals(dirname) || "com.sonyericsson.music".equals(dirname) || "skin".equals(dirname) || ".smartlauncher".equals(dirname))) {
							if (isHide) {
								scanFolder(file.getPath(), true);
							} else {
								// Under a visible folder, a subfolder counts as hidden only when
								// its name starts with a dot.
								scanFolder(file.getPath(), 
										Pattern.compile("(^\\.)(.*)", Pattern.CASE_INSENSITIVE).matcher(dirname).matches()
										);
							}
						}
					}
				}
			}

			// top1.bucket stays -1 unless an image got a bucket, so folders with none are not
			// added. A parent is added after its subfolders. The grid's list changes on the UI
			// thread only, ahead of the refresh published below.
			if (top1.bucket >= 0) {
				// The thumbnails come from the top two files; top2.bestFile may be null, which
				// gives a null second thumbnail.
				final PhotoFolder folder = new PhotoFolder(
						dir, counts, isHide, activity.filterMessages.length,
						loadThumbnail(top1.bestFile),
						loadThumbnail(top2.bestFile),
						top1.bucket, top2.bucket
						);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						FolderActivity.folderList.add(folder);

						// 保留中のPROFIT-X広告枠をここで追加
						if (activity.pfxIndexFirst == -2){
							// A first PROFIT-X slot left at -2, because its ad loaded before any
							// row existed, is placed at the end of the list, right after this
							// folder.
							activity.pfxIndexFirst = FolderActivity.folderList.size();
							FolderActivity.folderList.add(new PhotoFolder());
						}
					}
				});
				publishProgress(new Integer[0]);
			}
		}
	}

	// 更新日時の新しい順に並べ替える
	public File[] sortByDate(File[] src) {
		ArrayList<File> list = new ArrayList<File>();
		for (int i = 0; i < src.length; i++) {
			list.add(src[i]);
		}
		try {
			Collections.sort(list, new NewestFirstComparator());
		} catch (StackOverflowError e) {
			e.printStackTrace();
			// Any error while sorting falls back to the unsorted listing, so the scan goes on in
			// directory order.
			return src;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return src;
		} catch (Exception e) {
			e.printStackTrace();
			return src;
		}
		return list.toArray(new File[]{});
	}

	// 短辺160px単位でサイズ区分を決める（対象外なら-1）
	static int sizeBucket(File f, int bucketCount) {
		int cat = -1;
		try {
			int bmp_size = 0;
			InputStream is = new FileInputStream(f);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			if (options.outWidth < options.outHeight) {
				bmp_size = options.outWidth;
			} else {
				bmp_size = options.outHeight;
			}
			// Buckets step by 160 pixels of the short side: 480x640 gives 480/160-1 = 2, a short
			// side of 160 to 319 gives 0, and below 160 gives -1.
			cat = bmp_size / 160 - 1;
			// 最大の区分に丸める
			if (cat > bucketCount-1)cat = bucketCount-1;
			if (cat >= 0) {
				// An image large enough for a bucket is still dropped if its four corners share
				// one color.
				cat = (hasContent(f, bmp_size) ) ? cat : -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			cat = -1;
		}

		return cat;
	}

	// 四隅が同じ色なら単色画像とみなす
	private static boolean hasContent(File f, float bmp_size) throws IOException {
		boolean isGoodImage = true;
		InputStream is = new FileInputStream(f);
		// inSampleSize becomes the largest power of two below short side / 80. For example, 800
		// pixels gives scale 10 and sample 8, about 100 pixels across; at scale 2 or less the full
		// size is decoded.
		int scale = (int)Math.floor(bmp_size / 80);
		BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
		sampleOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		sampleOptions.inPurgeable = true;
		int i = 2;
		while (i < scale) {
			sampleOptions.inSampleSize = i;
			i *= 2;
		}
		try {
			Bitmap thumbnail = BitmapFactory.decodeStream(is, null, sampleOptions);
			is.close();
			int colorA = thumbnail.getPixel(0, 0);
			int colorB = thumbnail.getPixel(0, thumbnail.getHeight() - 1);
			int colorC = thumbnail.getPixel(thumbnail.getWidth() - 1, 0);
			int colorD = thumbnail.getPixel(thumbnail.getWidth() - 1, thumbnail.getHeight() - 1);
			thumbnail.recycle();
			if(!( (colorA == colorB) && (colorA == colorC) && colorA == colorD)){
				isGoodImage = true;
			} else {
				isGoodImage = false;
			}
		} catch ( OutOfMemoryError e) {
			e.printStackTrace();
			is.close();
			// When memory runs out, the image is kept rather than dropped.
			isGoodImage = true;
		}
		return isGoodImage;
	}

	private Bitmap loadThumbnail(File f) {
		Bitmap ret = null;
		if (f != null) {
			try {
				InputStream is = new FileInputStream(f);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				is.close();

				float bmp_size = (options.outWidth < options.outHeight
						? options.outWidth : options.outHeight);
				// Same power-of-two sampling with a divisor of 70: a 700-pixel short side gives
				// scale 10 and inSampleSize 8, about 87 pixels.
				int scale = (int) Math.floor(bmp_size / 70);
				BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
				sampleOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				int i = 2;
				while (i < scale) {
					sampleOptions.inSampleSize = i;
					i *= 2;
				}
				is = new FileInputStream(f);
				Bitmap thumbnail = BitmapFactory.decodeStream(is, null, sampleOptions);
				is.close();

				ret = thumbnail;
			} catch (Exception e) {
			}
		}
		return ret;
	}

	protected String scanAll(Void... params) {
		scanFolder(activity.storagePath, false);
		// internalRowCount is set before the external scan, so later rows count as external.
		// killOnDestroy marks the end of the scan for refreshUi.
		activity.storagePath = null;
		needsRefresh = true;
		publishProgress(new Integer[0]);
		// 外部ストレージ
		if (activity.externalStoragePath != null) {
			// The count is taken on the UI thread, where it queues behind every internal folder
			// add already posted and ahead of any external one.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.internalRowCount = FolderActivity.folderList.size();
				}
			});
			scanFolder(activity.externalStoragePath, false);
		}
		activity.externalStoragePath = null;
		activity.killOnDestroy = true;
		publishProgress(new Integer[0]);
		return "OK";
	}

	protected void refreshUi(Integer... params) {
		if ( !uiBusy) {
			uiBusy = true;

			// killOnDestroy is set only at the end of scanAll, so the finish toast and hiding the
			// loading bar come with the final refresh.
			if (activity.killOnDestroy) {
				Toast.makeText(activity, activity.getString(R.string.finish), Toast.LENGTH_SHORT).show();
				activity.findViewById(R.id.lnr_loading).setVisibility(View.GONE);
			}

			if (showLoading) {
				activity.findViewById(R.id.product_image_loading_big).setVisibility(View.GONE);
				showLoading = false;
			}

			// The refresh right after the internal scan loads the second native ad in place of a
			// list redraw; every other refresh redraws the grid.
			if (needsRefresh) {
				needsRefresh = false;
				activity.loadSecondNativeAd();
			} else {
				FolderActivity.folderAdapter.notifyDataSetChanged();
			}
			uiBusy = false;
		}
	}
}
