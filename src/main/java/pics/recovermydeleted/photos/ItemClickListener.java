/*
 * Handles taps on grid rows. A folder row with images at the current filter level is marked viewed
 * and opened in ImgActivity, along with its path, display path, filter and the two quality
 * options. A folder with none shows a message instead. An ad row reports the click to the InMobi
 * ad of its slot and opens the landing URL in the browser.
 */
package pics.recovermydeleted.photos;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final FolderActivity activity;
	
	ItemClickListener(FolderActivity activity){
		this.activity = activity;
	}
	@SuppressWarnings({ "rawtypes" })
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position picks the entry to open.
		final ViewHolder holder = (ViewHolder)view.getTag();
		PhotoFolder photo = FolderActivity.folderList.get(position);
		if (photo.landingUrl == null) {
			// PROFIT-X placeholder rows have neither a landing URL nor a description, so taps on
			// them do nothing here.
			if (photo.description != null) {
				// countFromで画像枚数を取得
				if (photo.countFrom(activity.filterIndex) > 0) {
					// 閲覧済みにする
					photo.markFrom(activity.filterIndex);
					int quality = 100;
					if (((CheckBox) activity.findViewById(R.id.chk_lowQuality)).isChecked())
						quality = 70;
					int qty = 100;
					if (((CheckBox) activity.findViewById(R.id.chk_qty50)).isChecked())
						qty = 20;
					// printable path
					String indicator = holder.storageText.getText() + photo.description.substring(position < (activity.internalRowCount) ? activity.storagePathLength : activity.externalPathLength);
					Intent intent = new Intent(activity, ImgActivity.class);

					intent.putExtra("path", photo.description);
					intent.putExtra("print_path", indicator);
					intent.putExtra("is_hide", photo.hidden);
					intent.putExtra("filter", activity.filterIndex);
					intent.putExtra("quality", quality);
					intent.putExtra("qty", qty);
					intent.putExtra("cnt_all", photo.countFrom(activity.filterIndex));
					activity.startActivity(intent);
					// The refresh redraws this folder dimmed, since markFrom has just set it
					// viewed.
					FolderActivity.folderAdapter.notifyDataSetChanged();

				} else {
					Toast.makeText(activity, activity.getString(R.string.zero_msg), Toast.LENGTH_LONG).show();
				}
			}
		} else {

			// Any ad row not at prevIndexFirst is treated as the second slot.
			if (activity.prevIndexFirst == position) {
				activity.inMobiAdFirst.handleClick(null);
				activity.firstAdClicked = true;
			} else {
                activity.inMobiAdSecond.handleClick(null);
                activity.secondAdClicked = true;
            }



			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(photo.landingUrl));
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(browserIntent);

		}
	}
}
