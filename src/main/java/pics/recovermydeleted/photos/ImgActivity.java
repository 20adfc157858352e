/*
 * Shows the images of one folder a page at a time in a two-column grid and copies the selected
 * ones into a restore folder on primary storage. Each copy is registered in the media store. The
 * intent supplies the folder path, its display label, the thumbnail quality, the page size and the
 * total file count. fileItems holds one ImageItem per file across all pages, while thumbnailItems
 * is a fixed pool of slots that the adapter displays and that showPage clears before starting
 * PageLoadTask. The selection, paging and restore handlers first check dataReady and uiEnabled
 * and, while either is false, refuse and tint the loading panel.
 */
package pics.recovermydeleted.photos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ImgActivity extends Activity {

  /**
   * Folder that the listed file names are relative to; restoreFile and decodeThumbnail join it to
   * a name with a slash.
   */
  String sourcePath;
	/**
	 * Destination folder under primary external storage, named by the restore_path string.
	 */
	private String restoreDir;
  private GridView gridView=null;
	private ImageView leftArrow;
	private ImageView rightArrow;
	/**
	 * currentPage is 0-based, and pageCount is the index of the last page, not the number of
	 * pages.
	 */
	int currentPage=0;
	int pageCount=0;
	int qtyPerPage;
	/**
	 * Divisor that decodeThumbnail applies to the shorter image side, from the quality extra
	 * (default 90).
	 */
	private int quality;
	int totalFiles;
	int pageOffset;
	/**
	 * Number of ImageItems in fileItems that have selected set, across all pages; shown in the
	 * status text.
	 */
	int selectedCount;
	String[] sizeLabels;

	boolean dataReady=false;
	boolean uiEnabled=true;
	/**
	 * Set when showPage is refused because data is not ready or the UI is disabled.
	 */
	boolean pageChangePending=false;
	
	int thumbWidth;
	int thumbCount; 
	
	TextView statusText;
	LinearLayout loadingLayout;
	
	/**
	 * Pool of qtyPerPage+2 ThumbnailItem slots shown by the adapter.
	 */
	ArrayList thumbnailItems = new ArrayList();
	/**
	 * One ImageItem per file across all pages; page p occupies indices p*qtyPerPage through
	 * (p+1)*qtyPerPage-1.
	 */
	ArrayList fileItems = new ArrayList();
	ImageGridAdapter imageAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		//View  SetContents
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images);
		
		final AdRequest adRequest = new AdRequest.Builder().build();
		AdView sampleAdView = (AdView) findViewById(R.id.adView);
		AdListener listener = new ImgAdListener(this);
		sampleAdView.setAdListener(listener);
		
		sampleAdView.loadAd(adRequest);
		
		WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE); 
		Display d = w.getDefaultDisplay();
		
		int width = d.getWidth();		
		// Two columns with the 8-pixel gaps removed: a 720-pixel-wide screen gives (720-40)/2 =
		// 340.
		thumbWidth=(width-5*8)/2;	

		sizeLabels=getResources().getStringArray(R.array.img_size);

		loadingLayout = (LinearLayout)findViewById(R.id.lnr_loading);
		
		statusText = (TextView)findViewById(R.id.txt_function);
		statusText.setText(getString(R.string.restore_start, 0));

		restoreDir = Environment.getExternalStorageDirectory().getPath()+"/"+getString(R.string.restore_path);

		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setNumColumns(2);
		imageAdapter=new ImageGridAdapter(this, getApplicationContext(), thumbnailItems);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(new ImgItemClickListener(this));

		sourcePath = getIntent().getStringExtra("path");	
		
		TextView text = (TextView)findViewById(R.id.txt_path);
		String msg=getIntent().getStringExtra("print_path");
		text.setText(msg);
		
		quality = getIntent().getIntExtra("quality", 90);
		qtyPerPage = getIntent().getIntExtra("qty", 100);
		totalFiles = getIntent().getIntExtra("cnt_all", 1);
		// Integer division gives the last page index: 250 files at 100 per page gives 2, so pages
		// 0 to 2. A qty extra of 0 throws ArithmeticException here.
		pageCount = totalFiles/qtyPerPage;

			// Dim the arrows that cannot be used (alpha out of 255)
			leftArrow = (ImageView) findViewById(R.id.img_left); 
			leftArrow.setAlpha(64);
			rightArrow = (ImageView) findViewById(R.id.img_right); 
			// The right arrow is bright only if a later page exists; the left arrow starts dim
			// because the first page is shown.
			rightArrow.setAlpha((currentPage<pageCount) ?  255 : 64);
		
			InitialLoadTask initialTask = new InitialLoadTask(this);
			// From Honeycomb on, the task runs on the thread pool rather than waiting in the
			// serial AsyncTask queue.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
				initialTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else {
				initialTask.execute();
			}
		
		for(int i=0; i<qtyPerPage+2; i++) {
			thumbnailItems.add(new ThumbnailItem());
		}
		
		System.gc();
	}

	// Restore the selected images
	public void onClickFunction(View view) {
		// With no selection nothing happens; the loading tint is shown only when the refusal comes
		// from loading.
		if(selectedCount<=0 || !dataReady || !uiEnabled) {
			if(!dataReady || !uiEnabled) {
				loadingLayout.setBackgroundColor(0xaaa16b19);
			}
			return;
		}
		// Actual execution of the restore process
		File dirFile = new File(restoreDir);
		// mkdir creates only the last folder level, and a failure is only logged; a copy into a
		// missing folder then throws and counts as failed.
		try {
			if(!dirFile.exists()) { 
				dirFile.mkdir(); 
			} 
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Walks every file on every page, not just the current one, so selections made on
			// other pages are restored too.
			for(ImageItem fileItem: (ArrayList<ImageItem>)fileItems) {
				try {
					if(fileItem.selected) {
						restoreFile(fileItem.path);
						fileItem.selected=false;
						fileItem.restored=true;
					}
				} catch(Exception e) {
					e.printStackTrace();
					// Failed files are taken out of the count shown in the finish toast, and out of
					// the selection, which is cleared below.
					fileItem.selected=false;
					--selectedCount;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		String complete = getString(R.string.restore_finish, selectedCount);

		Toast toast = Toast.makeText(this,
				complete,
				Toast.LENGTH_LONG);
		toast.show();

		// All selections are cleared, because restored and failed items had selected reset above.
		selectedCount=0;
		statusText.setText(getString(R.string.restore_start, 0));
		imageAdapter.notifyDataSetChanged();

		// After the toast, the system image picker opens with request code 1.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
		
		FolderActivity.reviewPending=true;
	}

	// Restore files stored in the directory for restoration and change the restoration flag
	public void restoreFile(String path) throws IOException {

		// Get original file name and extension
		int sepPos = path.lastIndexOf(".");
		String endWith = path.substring(sepPos).toLowerCase();

		String destName=path;
		// A name starting with a dot that matches this pattern is restored without that dot.
		if(Pattern.compile("(^\\.)((.*)((\\.(jpg||jpeg||png))$))",Pattern.CASE_INSENSITIVE).matcher(path).matches()) {
			destName=path.substring(1);
		}
		File srcFile = new File(sourcePath+"/"+path);
		File restoreFile = new File(restoreDir+"/"+destName);

		// Check for duplicate file
		if(restoreFile.exists()) {
			// Shift by the leading dot removed from the name, if any
			sepPos -= path.length() - destName.length();
			// A number goes before the extension until a free name is found. If IMG.jpg exists,
			// IMG1.jpg and then IMG2.jpg are tried. For ".pic.png" the shifted sepPos of 3 gives
			// the base "pic", so pic1.png is tried. The lowercased extension is used, so "A.JPG"
			// becomes "A1.jpg".
			String actual = destName.substring(0, sepPos);
			int count = 1;

			while(true) {
				if(!restoreFile.exists()) { break; } 
				destName = actual+count+endWith;
				restoreFile = new File(restoreDir+"/"+destName);
				count++;
			}
		}

		// Recovery. A failed copy is thrown on to the caller, and no media entry is inserted.
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(srcFile);
			FileChannel inChannel = in.getChannel();
			out = new FileOutputStream(restoreFile);
			FileChannel outChannel = out.getChannel();
			long size = inChannel.size();
			inChannel.transferTo(0, size, outChannel);
			inChannel.close(); outChannel.close();
		} finally {
			if (in != null) in.close();
			if (out != null) out.close();
		}

		// Insert recovered file to the media database
		ContentValues values = new ContentValues();
		ContentResolver resolver = getContentResolver();

		// Extension without the leading dot
		String subtype = endWith.substring(1);
		if(subtype.equals("jpg")) {
			subtype = "jpeg";
		}
		values.put("mime_type", "image/"+subtype);
		values.put("title", destName);
		// The _data column points the media store at the absolute path of the copy.
		values.put("_data", restoreDir+"/"+destName);
		resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI , values);
	}
	
	// Image Date Editor button
	public void onClickImageDateEditor(View view) {
		
		   try { 
			   Intent intent = new Intent(Intent.ACTION_MAIN);
			   intent.setClassName( "ca-app-pub","pics.recovermydeleted.photos.MainActivity");
			   startActivity(intent);
		   }
		    catch (Exception e) {
		      Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=pics.recovermydeleted.photos");
		      startActivity(new Intent(Intent.ACTION_VIEW, uri));
		    }	
	}


	public void onClickSelectAll(View view) {
		
		if(!dataReady || !uiEnabled) { 
			loadingLayout.setBackgroundColor(0xaaa16b19);
			return;
		}
		// Only the current page is affected, and only items not already selected are counted, so
		// selectedCount stays the total across all pages.
		int startIndex=qtyPerPage*currentPage;
		for(int i=startIndex; (i<fileItems.size() && i<qtyPerPage+startIndex); i++) {
			if(!((ImageItem)(fileItems.get(i))).selected) {
				((ImageItem)(fileItems.get(i))).selected=true;
				++selectedCount;
			}
		}
		imageAdapter.notifyDataSetChanged();
		statusText.setText(getString(R.string.restore_start, selectedCount));
	}

	public void onClickDeselectAll(View view) {

		if(!dataReady || !uiEnabled) { 
			loadingLayout.setBackgroundColor(0xaaa16b19);
			return;
		}
		int startIndex=qtyPerPage*currentPage;
		for(int i=startIndex; (i<fileItems.size() && i<qtyPerPage+startIndex); i++) {
			if(((ImageItem)(fileItems.get(i))).selected) {
				((ImageItem)(fileItems.get(i))).selected=false;
				--selectedCount;
			}
		}
		imageAdapter.notifyDataSetChanged();

		statusText.setText(getString(R.string.restore_start, selectedCount));
	}

	public void onClickPage(View view) {
		if(!dataReady || !uiEnabled) { 
			loadingLayout.setBackgroundColor(0xaaa16b19);
			return;
		}
	
		// The extra final entry describes the partial last page. For example, 250 files at 100 per
		// page labels it 201 to 250.
		String[] list = new String[pageCount+1];
		for(int i=0; i<pageCount; i++) {
			// Entry i covers files i*qtyPerPage+1 to (i+1)*qtyPerPage, so entry 0 at 100 per page
			// reads 1 to 100.
			list[i]=getString(R.string.pager, i+1)+" "+getString(R.string.qty_now, i*qtyPerPage+1,(i+1)*qtyPerPage);
		}
		list[pageCount]=getString(R.string.pager, pageCount+1)+" "+getString(R.string.qty_now, 
				pageCount*qtyPerPage+1,pageCount*qtyPerPage+(totalFiles % qtyPerPage));
		
		new AlertDialog.Builder(this)
		.setItems(list, new PageSelectListener(this))
		.show();
	}

	public void onClickNext(View view) {
		if(!dataReady || !uiEnabled) { 
			loadingLayout.setBackgroundColor(0xaaa16b19);
			return;
		}
		if(currentPage<pageCount) {
			++currentPage;
			showPage();
		}
	}

	public void onClickPre(View view) {
		if(!dataReady || !uiEnabled) { 
			loadingLayout.setBackgroundColor(0xaaa16b19);
			return;
		}
		if(currentPage>0) {
			--currentPage;
			showPage();
		}
	}

	final void showPage() {
		if(!dataReady || !uiEnabled) {
			pageChangePending=true;
			return;
		}
		// Arrows are set for the new page: 255 when a move that way is possible, 64 otherwise.
		leftArrow.setAlpha((currentPage>0) ?  255 : 64);
		rightArrow.setAlpha((currentPage<pageCount) ?  255 : 64);
		
		for(ThumbnailItem thumbItem: (ArrayList<ThumbnailItem>)thumbnailItems) {
			if(thumbItem.bitmap!=null) {
				try {
					// Bitmaps are recycled and slots cleared only from Honeycomb on; on older
					// versions the old bitmaps stay in their slots.
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
						thumbItem.bitmap.recycle();
						thumbItem.bitmap=null;
						thumbItem.path=null;
						thumbItem.file=null;
					}
				}
				catch(RuntimeException e) {
					e.printStackTrace();
				}
			}
		}

		PageLoadTask task = new PageLoadTask(this);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			task.execute();
		}	
	}
	
	   final Bitmap decodeThumbnail(String path, BitmapFactory.Options options) throws IOException {
		   InputStream in = new FileInputStream(new File(sourcePath+"/"+path));

		   // Image height and width
		   int width_tmp = options.outWidth, height_tmp = options.outHeight;
		   int scale = 1;

		   if (width_tmp > height_tmp) {
			   scale = (int) Math.floor(((float) height_tmp)/quality);
       } else {
         scale = (int) Math.floor(((float) width_tmp)/quality);
       }

		   options = new BitmapFactory.Options();
		   // RGB_565 uses two bytes per pixel, half of the default ARGB_8888.
		   options.inPreferredConfig = Bitmap.Config.RGB_565;
		   // inSampleSize ends as the largest power of two below scale, and never less than 2 once
		   // the loop runs. A 3000x2000 image at quality 90 gives scale 2000/90 = 22, so 16. With
		   // a scale of 2 or less the loop never runs and the full image is decoded.
		   for(int i=2; i<scale; i*=2) {
			   options.inSampleSize = i;
		   }

		   Bitmap b;
		   // The stream is closed even when decoding throws.
		   try {
			   b = BitmapFactory.decodeStream(in, null, options);
		   } finally {
			   in.close();
		   }

		   return b;
		   
	   }

	   public void onDestroy() {
		   super.onDestroy();
			// Recycles every bitmap whatever the platform version; unlike showPage, it leaves path
			// set.
			for(ThumbnailItem thumbItem: (ArrayList<ThumbnailItem>)thumbnailItems) {
				if(thumbItem.bitmap!=null) {
					try {
						thumbItem.bitmap.recycle();
						thumbItem.bitmap=null;
						thumbItem.file=null;
					}
					catch(RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
			System.gc();
	   }

	}
