/*
 * Shows the current page's thumbnails in the image grid. PageLoadTask fills the activity's
 * thumbnail slots and sets thumbCount, then calls notifyDataSetChanged, and this adapter reads
 * both on each redraw.
 */
package pics.recovermydeleted.photos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid adapter over the thumbnails of the current page. A cell shows whether its image is
 * selected or already restored.
 */
public class ImageGridAdapter extends ArrayAdapter {
	final ImgActivity activity;
	private LayoutInflater inflater;

	@SuppressWarnings("unchecked")
	public ImageGridAdapter(ImgActivity activity, Context context, ArrayList thumbnailItems) {
		super(context, R.layout.item_image, thumbnailItems);
		this.activity = activity;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The slot list can hold more entries than the page filled. With 25 images at 20 a page,
		// the second page sets thumbCount to 5, so slots 5 to 19 stay hidden.
		return activity.thumbCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_image, null);
			// Only a freshly inflated cell gets its height set to thumbWidth; a recycled view
			// keeps it.
			convertView.findViewById(R.id.img_thumbnail).getLayoutParams().height = activity.thumbWidth;
		}
		ThumbnailItem thumbItem = (ThumbnailItem) getItem(position);
		((ImageView) convertView.findViewById(R.id.img_thumbnail)).setImageBitmap(thumbItem.bitmap);
		TextView state = (TextView) convertView.findViewById(R.id.txt_state);
		if (thumbItem.file != null && thumbItem.file.selected) {
			state.setText(R.string.selected);
			state.setBackgroundColor(0xff2196f3);
		} else if (thumbItem.file != null && thumbItem.file.restored) {
			state.setText(R.string.restored);
			state.setBackgroundColor(0xff4caf50);
		} else {
			// A recycled view still carries the last cell's label, so a cell with neither flag
			// clears it.
			state.setText("");
			state.setBackgroundColor(0x00000000);
		}
		return convertView;
	}
}
