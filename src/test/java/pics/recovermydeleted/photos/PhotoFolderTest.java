/*
 * Checks how a PhotoFolder built from per-class image counts sums those counts from a chosen class
 * up, and how it marks classes as viewed; each test builds its own folder.
 */
package pics.recovermydeleted.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoFolderTest {
	/**
	 * The counts array gives one entry per class, and its length is also passed on; the path and
	 * the remaining arguments stay fixed.
	 */
	private static PhotoFolder folder(int... counts) {
		return new PhotoFolder("/a/b/DCIM", counts, true, counts.length, null, null, 0, 0);
	}

	@Test
	public void countFromSumsTheSizeClassesFromTheFilterUp() {
		PhotoFolder folder = folder(3, 2, 5);
		assertEquals("DCIM", folder.title);
		// With counts 3, 2, 5: from class 0 the sum is 3+2+5=10, from class 1 it is 2+5=7, and
		// from class 3, past the last class, it is 0.
		assertEquals(10, folder.countFrom(0));
		assertEquals(7, folder.countFrom(1));
		assertEquals(0, folder.countFrom(3));
	}

	@Test
	public void markFromAlsoMarksLowerClassesThatShowTheSameImagesButNeverTheFirst() {
		// Classes 1 and 2 hold no images, so counting from either of them up still gives 4, as
		// from class 3, and both are marked along with it.
		PhotoFolder same = folder(1, 0, 0, 4);
		same.markFrom(3);
		assertArrayEquals(new boolean[] { false, true, true, true }, same.viewed);

		// Here class 1 adds 2 images, so counting from it gives 6 and it stays unmarked, while
		// class 2 still gives 4 and is marked.
		PhotoFolder differs = folder(1, 2, 0, 4);
		differs.markFrom(3);
		assertArrayEquals(new boolean[] { false, false, true, true }, differs.viewed);
	}
}
