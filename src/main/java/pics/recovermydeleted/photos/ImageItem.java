package pics.recovermydeleted.photos;

/**
 * One image of the folder shown by ImgActivity. path is the file's name inside the folder.
 */
class ImageItem {
	/**
	 * A bare name with no folder. Readers join it to sourcePath.
	 */
	public String path;
	/**
	 * Every change to selected must also move ImgActivity.selectedCount by one.
	 */
	public boolean selected;
	public boolean restored;

	ImageItem(String path) {
		this.path = path;
	}
}
