package pics.recovermydeleted.photos;

import java.io.File;
import java.util.Comparator;

class NewestFirstComparator implements Comparator {
	final FolderScanTask scanner;
	
	NewestFirstComparator(FolderScanTask folderScanTask){
		this.scanner = folderScanTask;
	}
	@Override
	public int compare(Object o, Object o2) {
		return compareModified((File)o, (File)o2);
	}

	public int compareModified(File m1, File m2) {
		// Newest first. Equal times return 1, never 0.
		return m1.lastModified() > m2.lastModified() ? -1 : 1;
	}
}
