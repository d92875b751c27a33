/*
 * Test helpers shared by the Robolectric tests. prepare sets up the device and starts the server
 * once; photo adds pictures to the media store; gallery moves them into the top screen's list;
 * dialog, press, withText and waitFor find and drive views. The server and its data under target/
 * outlive each test, so tests that change data files must put them back.
 */
package jp.veltevel.upboy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.UpBoyServer;

/**
 * The device UpBoy runs on under Robolectric: a mounted SD card, a phone number, JPEG photos in
 * the media store, and the stand-in server (stubs/) on the port that the JVM's proxy setting names.
 */
public class Device {
	/**
	 * The shop id stored in settings, also used as the name of the folder that holds the shop's
	 * orders in STORE.
	 */
	static final String SHOP = "1001";
	/**
	 * Where the server writes uploaded orders and shares, which the tests then read.
	 */
	static final Path STORE = Path.of("target/stub-store");
	/**
	 * The copy of stubs/data that the server reads from and that tests may edit.
	 */
	static final Path DATA = Path.of("target/stub-data");

	/** Starts the stand-in once per JVM, on a copy of stubs/data that tests may change. */
	static void serverUp() throws Exception {
		// A system property, unlike a static field, is shared by every class loader in the JVM, so
		// the server starts only once.
		if (System.getProperty("stub.running") != null) return;
		Path from = Path.of("stubs/data");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = DATA.resolve(from.relativize(f).toString());
				// Files.walk lists a directory before its contents, so each folder exists before
				// any file is copied into it.
				if (Files.isDirectory(f)) Files.createDirectories(to);
				else Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// The server serves DATA and writes uploads to STORE.
		new UpBoyServer(Integer.getInteger("http.proxyPort"), DATA, STORE).start();
		System.setProperty("stub.running", "true");
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Mounted SD card, a phone number, the stand-in running; shopId as if stored in settings. */
	static void prepare(String shopId) throws Exception {
		serverUp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A default number; AccountTest replaces it for each test.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("09012345678");
		// A null shopId leaves the stored shop setting as it is.
		if (shopId != null) MySettings.setShopId(app(), shopId);
	}

	/** A JPEG of one colour in the media store (in Pictures/ unless name has a folder), with an EXIF date or none; returns its path. */
	static String photo(String name, int color, String exifDate) throws Exception {
		ContentResolver cr = app().getContentResolver();
		ContentValues v = new ContentValues();
		int slash = name.lastIndexOf('/');
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name.substring(slash + 1));
		// "dir/x.jpg" is stored in "dir/" with the display name "x.jpg", and a bare name goes to
		// Pictures/.
		v.put(MediaStore.Images.Media.RELATIVE_PATH, slash < 0 ? "Pictures/" : name.substring(0, slash + 1));
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		// A 320 by 240 bitmap filled with one colour, saved as a JPEG at quality 90.
		Bitmap bm = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		try (OutputStream out = cr.openOutputStream(uri)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		String path;
		// The DATA column gives the file path that ExifInterface and the app read.
		try (Cursor c = cr.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			path = c.getString(0);
		}
		if (exifDate != null) {
			// Written after the image data, because the file must exist before its EXIF can be
			// changed.
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_DATETIME, exifDate);
			exif.saveAttributes();
		}
		return path;
	}

	/** The dialog shown last. */
	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the dialog shown last and runs what it posts. */
	static void press(int which) {
		dialog().getButton(which).performClick();
		// Idling the main looper runs what the click posted, such as the next dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 追加/削除, then in MyGallery the buttons given (全選択 or 解除, after a folder chosen with 検索表示) and the selection button. */
	static MyGallery gallery(UpBoy top, int... buttons) throws Exception {
		top.findViewById(R.id.topButtonAddDel).performClick();
		Intent toGallery = shadowOf(top).getNextStartedActivity();
		MyGallery gallery = Robolectric.buildActivity(MyGallery.class, toGallery).setup().get();
		for (int button : buttons) {
			// A negative value picks a folder: menu item 0, then dialog item 1, then dialog item
			// -button, so -2 clicks item 2.
			if (button < 0) {
				shadowOf(gallery).clickMenuItem(0);
				shadowOf(Device.dialog()).clickOnItem(1);
				shadowOf(Device.dialog()).clickOnItem(-button);
			} else {
				gallery.findViewById(button).performClick();
			}
		}
		gallery.findViewById(R.id.selectedBtn).performClick();
		// Cleared so that waitFor can tell the rebuilt list from the old one.
		UpBoy.rowAdapter = null;
		shadowOf(top).receiveResult(toGallery, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		// Waits for the new adapter and for at least one row in the list.
		Device.waitFor(() -> UpBoy.rowAdapter != null && ((ListView) top.findViewById(R.id.listView1)).getChildCount() > 0);
		return gallery;
	}

	/** The first view under root that shows text (a label, a value or a button). */
	static TextView withText(View root, String text) {
		// Matches the text exactly, depth first, and returns null when nothing matches.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** Runs the main looper until the condition holds (the app works on its own threads too). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds of 20 ms, about 6 s. On timeout it returns without failing, so the
		// caller's assert reports the problem.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle runs whatever the work behind the final check posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
