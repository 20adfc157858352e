package pics.recovermydeleted.photos;

import java.io.File;

/**
 * count holds a size bucket, where -1 means no image chosen yet.
 */
class ImageCandidate{
	final FolderActivity activity;
	
	ImageCandidate(FolderActivity activity){
		this.activity = activity;
		this.count = -1;
	}
	public int count;
	public File bestFile;
}
