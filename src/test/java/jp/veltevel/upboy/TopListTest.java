/*
 * Exercises the top screen's photo list. Photos chosen in MyGallery become rows of the static
 * UpBoy.rowAdapter, and each row's date and piece-count pickers change that row's values. start()
 * prepares the shop, switches on L and 2L, saves three photos and builds UpBoy, after which
 * Device.gallery drives the gallery from the top screen. counts reads a row's pieces for columns 0
 * to 2, and tap idles the main looper before clicking so the list has laid out its children.
 */
package jp.veltevel.upboy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopListTest {

	/** The shop's sizes L, 2L, KG with only L and 2L switched on, and photos a (EXIF date), b (none). */
	private String a;

	private UpBoy start() throws Exception {
		Device.prepare(Device.SHOP);
		MySettings.setStdSizeDisp(Device.app(), true, "L");
		MySettings.setStdSizeDisp(Device.app(), true, "2L");
		// The field a keeps the path of the only photo with an EXIF date; the tests expect it as
		// row 0. Photo c sits in another folder, under DCIM/Camera.
		a = Device.photo("a.jpg", Color.RED, "2026:11:03 10:15:00");
		Device.photo("b.jpg", Color.BLUE, null);
		Device.photo("DCIM/Camera/c.jpg", Color.GREEN, null);
		return Robolectric.buildActivity(UpBoy.class).setup().get();
	}

	private static Integer[] counts(int position) {
		Row row = UpBoy.rowAdapter.getItem(position);
		// With L and 2L switched on, a new row is expected to start as {1, 0, 0}.
		return new Integer[] {row.getPiecesPiece(0), row.getPiecesPiece(1), row.getPiecesPiece(2)};
	}

	private static void tap(UpBoy top, int position, int area) {
		// idle() runs the main-thread work posted so far, so the rows exist. getChildAt counts
		// visible children, which match row positions only while every row fits on screen.
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) top.findViewById(R.id.listView1)).getChildAt(position).findViewById(area).performClick();
	}

	@Test
	public void galleryChoiceBecomesRows() throws Exception {
		UpBoy top = start();
		// Choosing all three photos gives three rows, the EXIF-dated a first, with one piece in
		// column 0.
		Device.gallery(top, R.id.allOnBtn);
		assertEquals(3, UpBoy.rowAdapter.getCount());
		assertEquals(a, UpBoy.rowAdapter.getItem(0).getPrefixImgPath());
		assertArrayEquals(new Integer[] {1, 0, 0}, counts(0));

		// listed photos come back checked; none chosen empties the list
		top.findViewById(R.id.topButtonAddDel).performClick();
		// Reopening the gallery from the add/remove button must show every listed photo checked;
		// the check state is read from each cell's ViewHolder tag.
		MyGallery again = Robolectric.buildActivity(MyGallery.class, shadowOf(top).getNextStartedActivity()).setup().get();
		GridView grid = again.findViewById(R.id.PhoneImageGrid);
		assertEquals(3, grid.getAdapter().getCount());
		for (int i = 0; i < 3; i++) assertTrue(((MyGallery.ViewHolder) grid.getChildAt(i).getTag()).checkbox.isChecked());
		Device.gallery(top, R.id.allOffBtn);
		// Choosing none clears the adapter on a later pass, hence the wait; after it the ListView
		// has no adapter at all.
		Device.waitFor(() -> UpBoy.rowAdapter == null);
		assertNull(((ListView) top.findViewById(R.id.listView1)).getAdapter());
	}

	@Test
	public void folderViewKeepsTheOtherChoices() throws Exception {
		UpBoy top = start();
		// Ends with 2 of the 3 photos and a still first: a switch-off in the folder view must not
		// clear the choices made in other folders.
		Device.gallery(top, R.id.allOnBtn, -1, R.id.allOffBtn);
		assertEquals(2, UpBoy.rowAdapter.getCount());
		assertEquals(a, UpBoy.rowAdapter.getItem(0).getPrefixImgPath());
	}

	@Test
	public void photoSavedAfterTheGalleryOpened() throws Exception {
		UpBoy top = start();
		top.findViewById(R.id.topButtonAddDel).performClick();
		MyGallery gallery = Robolectric.buildActivity(MyGallery.class, shadowOf(top).getNextStartedActivity()).setup().get();
		// d.jpg enters the media store only after the gallery has read it. Menu item 0 and its
		// first list entry are chosen before selecting all.
		Device.photo("d.jpg", Color.YELLOW, null);
		shadowOf(gallery).clickMenuItem(0);
		shadowOf(Device.dialog()).clickOnItem(0);
		gallery.findViewById(R.id.allOnBtn).performClick();
		gallery.findViewById(R.id.selectedBtn).performClick();
		assertTrue(gallery.isFinishing());
		// The selection comes back as '|'-separated paths; the test requires only that it starts
		// with a's path.
		assertTrue(shadowOf(gallery).getResultIntent().getStringExtra("SelectedImages").startsWith(a + "|"));
	}

	@Test
	public void printDateFromExif() throws Exception {
		UpBoy top = start();
		Device.gallery(top, R.id.allOnBtn);
		tap(top, 0, R.id.rowPrintDTArea);
		// A photo with an EXIF date offers three choices. The first turns 2026:11:03 10:15:00 into
		// 2026.11.03.
		assertEquals(3, Device.dialog().getListView().getCount());
		shadowOf(Device.dialog()).clickOnItem(0);
		assertEquals("2026.11.03", UpBoy.rowAdapter.getItem(0).getPrintDT());

		// a photo without an EXIF date offers only なし
		tap(top, 1, R.id.rowPrintDTArea);
		assertEquals(1, Device.dialog().getListView().getCount());
		assertEquals("なし", Device.dialog().getListView().getAdapter().getItem(0));
	}

	@Test
	public void countPickerSetsTheTappedColumn() throws Exception {
		UpBoy top = start();
		Device.gallery(top, R.id.allOnBtn);
		// Three increments from 0 give 3 in column 1 of row 1. OK applies the change to that row
		// only, so row 2 stays at {1, 0, 0}.
		tap(top, 1, R.id.rowPiecesArea1);
		for (int i = 0; i < 3; i++) Device.dialog().findViewById(R.id.increment).performClick();
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(new Integer[] {1, 3, 0}, counts(1));
		assertArrayEquals(new Integer[] {1, 0, 0}, counts(2));

		// 以下一括変更: the tapped row and those below it, not those above
		tap(top, 1, R.id.rowPiecesArea0);
		Device.dialog().findViewById(R.id.increment).performClick();
		// One increment takes row 1's column 0 from 1 to 2. The neutral button copies the 2 to row
		// 2 below, while row 0 above keeps its 1.
		Device.press(DialogInterface.BUTTON_NEUTRAL);
		assertArrayEquals(new Integer[] {1, 0, 0}, counts(0));
		assertArrayEquals(new Integer[] {2, 3, 0}, counts(1));
		assertArrayEquals(new Integer[] {2, 0, 0}, counts(2));
	}

	@Test
	public void hiddenSizeIsSetToZero() throws Exception {
		UpBoy top = start();
		Device.gallery(top, R.id.allOnBtn);
		// The row goes from {1, 0, 5} to {0, 0, 0}. Returning from settings with _mys_backKey must
		// clear both the 1 under the size just switched off and the 5 set directly in column 2.
		UpBoy.rowAdapter.getItem(0).setPiecesPiece(2, 5);
		MySettings.setStdSizeDisp(top, false, "L");
		shadowOf(top).clickMenuItem(0);
		shadowOf(top).receiveResult(shadowOf(top).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("ReturnName", "_mys_backKey"));
		assertArrayEquals(new Integer[] {0, 0, 0}, counts(0));
	}

	@Test
	public void sharedPhotosBecomeRows() throws Exception {
		Device.prepare(Device.SHOP);
		Device.photo("a.jpg", Color.RED, null);
		String b = Device.photo("b.jpg", Color.BLUE, null);
		ArrayList<Uri> uris = new ArrayList<>();
		// Rows are ordered by _id, so the URIs follow the order in which the photos were saved.
		try (Cursor c = Device.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media._ID}, null, null, "_id")) {
			while (c.moveToNext()) uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0)));
		}
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uris);
		Robolectric.buildActivity(UpBoy.class, send).setup();
		// Rows for shared photos appear after setup returns, so the test waits for the adapter;
		// row 1 must be b, in the order sent.
		Device.waitFor(() -> UpBoy.rowAdapter != null);
		assertEquals(2, UpBoy.rowAdapter.getCount());
		assertEquals(b, UpBoy.rowAdapter.getItem(1).getPrefixImgPath());
	}
}
