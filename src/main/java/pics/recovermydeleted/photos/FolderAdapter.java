/*
 * Binds the shared static folder list to grid cells, drawing each position as one of three kinds
 * of row. The two PROFIT-X positions (pfxIndexFirst, pfxIndexSecond) host the activity's shared ad
 * views, which move into whichever recycled cell shows them. Entries with a landingUrl are InMobi
 * ads. The rest are folders whose thumbnails, count and shading follow the activity's current
 * filterIndex. The adapter both reads and writes ad state on the activity, for example setting
 * pendingFirstAd and scheduling reload tasks on its handler.
 */
package pics.recovermydeleted.photos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FolderAdapter extends ArrayAdapter {
	final FolderActivity activity;
    private LayoutInflater inflater;

    @SuppressWarnings("unchecked")
	public FolderAdapter(FolderActivity activity) {
        // The adapter wraps FolderActivity.folderList itself, so entries added or replaced
        // elsewhere appear once notifyDataSetChanged is called.
        super(activity, R.layout.item_forder, FolderActivity.folderList);
    	this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            // Views are inflated only for new cells, and the holder caches their children so
            // recycled cells skip the lookups; the sizes below are set once per inflated cell.
            convertView = inflater.inflate(R.layout.item_forder, null);

            holder = new ViewHolder();
            ((FrameLayout)convertView.findViewById(R.id.frm_contents)).getLayoutParams().height = activity.gridItemSize;
            holder.frame = (RelativeLayout) convertView.findViewById(R.id.rlt_frame);
            holder.storageText = (TextView) convertView.findViewById(R.id.txt_storage);
            holder.dirNameText = (TextView) convertView.findViewById(R.id.txt_dirName);
            holder.countText = (TextView) convertView.findViewById(R.id.txt_btm);
            holder.thumbnail1 = (ImageView) convertView.findViewById(R.id.img_thumbnail1);
            holder.thumbnail2 = (ImageView) convertView.findViewById(R.id.img_thumbnail2);
            holder.inMobiAdView = (RelativeLayout) convertView.findViewById(R.id.rlt_inMobiAdview);
            holder.inMobiTitle = (TextView) convertView.findViewById(R.id.txt_inMobiTitle);
            holder.inMobiDescription = (TextView) convertView.findViewById(R.id.txt_inMobiDescription);
            holder.inMobiImage = (ImageView) convertView.findViewById(R.id.img_inMobiImage);
            // The ad image is made 40 pixels narrower than the cell height, for example 260 wide
            // when gridItemSize is 300.
            holder.inMobiImage.getLayoutParams().width = activity.gridItemSize - 40;
            holder.pfxAdContainer = (LinearLayout) convertView.findViewById(R.id.lnr_pfxAdview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
        	// The PROFIT-X slots are tested before folderList.get, since the entries at those
        	// positions are empty placeholders with no folder data.
        	if (activity.pfxIndexFirst == position) {
                // PROFIT-Xの広告を埋め込み
        		holder.frame.setBackgroundColor(0xff2196f3);
                holder.pfxAdContainer.setVisibility(View.VISIBLE);
                LinearLayout parent1 = (LinearLayout) activity.pfxAdViewFirst.getParent();
                // An Android view can have only one parent, so the shared ad view is detached from
                // the cell that last held it before being added here; if this cell already holds
                // it, nothing moves.
                if ( !holder.pfxAdContainer.equals(parent1)) {
                    if (parent1 != null) {
                        parent1.removeView(activity.pfxAdViewFirst);
                    }
                    holder.pfxAdContainer.addView(activity.pfxAdViewFirst, 0);
                }
                
            } else if (activity.pfxIndexSecond == position) {
                holder.frame.setBackgroundColor(0xff2196f3);
                holder.pfxAdContainer.setVisibility(View.VISIBLE);
                LinearLayout parent2 = (LinearLayout) activity.pfxAdViewSecond.getParent();
                if ( !holder.pfxAdContainer.equals(parent2)) {
                    if (parent2 != null) {
                        parent2.removeView(activity.pfxAdViewSecond);
                    }
                    holder.pfxAdContainer.addView(activity.pfxAdViewSecond, 0);
                }
                
            } else {
                // A recycled cell may still show a PROFIT-X container from an earlier position, so
                // it is hidden for every other row.
                holder.pfxAdContainer.setVisibility(View.GONE);
        		PhotoFolder photo = FolderActivity.folderList.get(position);
        		// inMobi広告の設定
        		if (photo.landingUrl != null) {
                    // pendingFirstAd keeps the cell from attaching and rescheduling on every
                    // rebind; it is cleared when a new ad arrives, so the next bind attaches that
                    // ad.
                    if (activity.prevIndexFirst == position && !activity.pendingFirstAd) {
                        activity.pendingFirstAd = true;
                        activity.inMobiAdFirst.attachToView((ViewGroup)convertView);
                        // 30秒後に広告を再読み込み
                        activity.handler.removeCallbacks(activity.firstAdTask);
                        // Removing the earlier callback first leaves one reload queued, 30 seconds
                        // after the latest attach.
                        activity.handler.postDelayed(activity.firstAdTask, 30000);
                    } else if (activity.prevIndexSecond == position && !activity.pendingSecondAd){
                        activity.pendingSecondAd = true;
                        activity.inMobiAdSecond.attachToView((ViewGroup)convertView);
                        // 30秒後に広告を再読み込み
                        activity.handler.removeCallbacks(activity.secondAdTask);
                        activity.handler.postDelayed(activity.secondAdTask, 30000);
                    }
        			// Ad rows reuse the folder cell fields: title and description come from the ad
        			// JSON, and firstThumbnail is the icon, which stays null until its download
        			// finishes.
        			holder.frame.setBackgroundColor(0xff2196f3);
        			holder.inMobiAdView.setVisibility(View.VISIBLE);
        			holder.inMobiTitle.setText(photo.title);
        			holder.inMobiDescription.setText(photo.description);
                    holder.inMobiImage.setImageBitmap(photo.firstThumbnail);
        			
        		} else {
        			// 広告表示を隠す
                    holder.inMobiAdView.setVisibility(View.INVISIBLE);
        			// top表示は現在のフィルタにマッチしている必要あります
        			holder.thumbnail1.setImageBitmap((photo.topIndex >= activity.filterIndex) ? photo.firstThumbnail : null);
        			// A thumbnail is shown only if its size bucket is at or above the filter; with
        			// filterIndex 2, an image in bucket 1 leaves its slot empty.
        			holder.thumbnail2.setImageBitmap((photo.secondIndex >= activity.filterIndex) ? photo.secondThumbnail : null);
        			// 閲覧済みなら暗くする
        			if (photo.viewed[activity.filterIndex]) {
        				// Semi-transparent black dims folders whose current filter level was
        				// already opened; the others get the solid blue background.
        				holder.frame.setBackgroundColor(0x60000000);
        			} else {
        				holder.frame.setBackgroundColor(0xff2196f3);
        			}
            		// Rows before internalRowCount come from the internal storage scan.
            		if (position < activity.internalRowCount) {
                		holder.storageText.setText(activity.getString(R.string.device));
            		} else {
                		holder.storageText.setText(activity.getString(R.string.sdcard));
            		}
        			holder.dirNameText.setText(photo.title);
        			// The count sums the buckets from filterIndex upward, the same number
        			// ItemClickListener checks and passes on.
        			holder.countText.setText(activity.getString(R.string.cnt, photo.countFrom(activity.filterIndex)));
        		}
        	}
		} catch(Exception e) {
			e.printStackTrace();
 		}
        
        return convertView;
    }
}
