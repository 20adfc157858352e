/*
 * Orders files by last-modified time, newest first.
 */
package pics.recovermydeleted.photos;

import java.io.File;
import java.util.Comparator;

class NewestFirstComparator implements Comparator {
	@Override
	public int compare(Object o, Object o2) {
		return compareModified((File)o, (File)o2);
	}

	public int compareModified(File m1, File m2) {
		// Newest first. Equal times return 0.
		long t1 = m1.lastModified(), t2 = m2.lastModified();
		// For t1 = 200 and t2 = 100 the result is -1, so m1 sorts first.
		return t1 > t2 ? -1 : (t1 == t2 ? 0 : 1);
	}
}
