package pics.recovermydeleted.photos;

import java.io.File;

/**
 * bucket holds the size bucket of bestFile, where -1 means no image chosen yet.
 */
class ImageCandidate{
	ImageCandidate(){
		this.bucket = -1;
	}
	public int bucket;
	public File bestFile;
}
