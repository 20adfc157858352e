/*
 * One grid entry, in one of three forms: a scanned folder with per-bucket counts, viewed flags and
 * up to two thumbnails; an InMobi ad built from the ad's JSON content, with landingUrl set; or an
 * empty placeholder from the no-arg constructor for a PROFIT-X slot. Adapter and click code tell
 * them apart by landingUrl and description.
 */
package pics.recovermydeleted.photos;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import com.inmobi.monetization.IMNative;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoFolder {
	// フォルダ名、または広告のタイトル
	public String title;
	// フォルダのパス、または広告の説明文
	public String description = null;
	// サイズ区分ごとの写真枚数
	public int[] counts;
	// サイズ区分ごとの閲覧済みフラグ
	public boolean[] viewed;
	// 隠しフォルダ（.nomediaあり、またはドット始まり）か
	public boolean hidden;
	// この階層のレベルでトップ画像に用いうる写真
	public Bitmap firstThumbnail;
	public Bitmap secondThumbnail;
	// その写真のサイズ区分
	public int topIndex, secondIndex;
	// 広告の場合のみ設定される遷移先URL
	public String landingUrl = null;


	public PhotoFolder() {

	}
	
	/**
	 * max must equal the number of size buckets so that viewed lines up with counts. The title
	 * keeps only the last path segment, so "/a/b/DCIM" gives the title "DCIM" while description
	 * keeps the full path.
	 */
	public PhotoFolder(String path, int[] counts, boolean hidden, int max,
			Bitmap thumb1, Bitmap thumb2, int top1, int top2) {
    	viewed = new boolean[max];
    	this.description = path;
        int suffix = path.lastIndexOf("/");
        if (suffix != -1){
        	path = path.substring(suffix + 1);
        }
        this.title = path;
        this.counts = counts;
        this.hidden = hidden;
        this.firstThumbnail = thumb1;
        this.secondThumbnail = thumb2;
        this.topIndex = top1;
        this.secondIndex = top2;
	}

	public PhotoFolder(IMNative data) {
        JSONObject object;
        try {
            // On a JSON error, the fields read so far stay set and no icon is loaded.
            object = new JSONObject(data.getContent());
            this.title = object.getString("title");
            this.landingUrl = object.getString("landingURL");
            this.description = object.getString("description");
            IconLoader loader = new IconLoader(this, object.getJSONObject("icon").getString("url"));
            // From Honeycomb on, execute runs tasks one at a time, so the thread pool lets icon
            // downloads run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                loader.execute(new Void[0]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

	}

	public void clear(){
		landingUrl = null;
		title = null;
		description = null;
		if (this.firstThumbnail != null){
			// Recycling frees the icon's pixels, so that bitmap must not be drawn after clear.
			this.firstThumbnail.recycle();
			this.firstThumbnail = null;
		}
	}

	// filterインデックス以上のサイズ区分にある画像枚数を計算する
	public int countFrom(int filter) {
		int count = 0;
		// Sums from the top bucket down to filter: counts {4,0,2} with filter 1 gives 2+0 = 2.
		for (int i = viewed.length - 1; i >= filter; --i) {
			count += counts[i];
		}
		return count;
	}

	// filterインデックス以上のサイズ区分を閲覧済みにする
	public void markFrom(int filter) {
		for (int i = filter; i < viewed.length; ++i){
			viewed[i] = true;
		}	
		// Lower buckets that add no images are marked too, since they show the same set. For
		// counts {1,0,0,5}, markFrom(3) also marks buckets 2 and 1; this loop never reaches bucket
		// 0.
		for (int i = viewed.length - 2; i > 0; --i) {
			if (countFrom(i) == countFrom(viewed.length - 1)) {
				viewed[i] = true;
			} else {
				break;
			}
		}
	}
}
