/*
 * Starts the app as a launcher would and saves the top screen under target/start, as text and as a
 * PNG, for a person to look at; it asserts nothing. The -Dshop property chooses the stored ShopID,
 * and an empty value means none. Three photos go into the media store before the activity is
 * built. Visible texts are collected by a depth-first walk over the screen and any showing dialog.
 * The same views are then drawn into one bitmap.
 */
package jp.veltevel.upboy;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start: the stand-in server, then UpBoy on a device with photos in its media store, as the
 * launcher starts it. Writes what the top screen shows to target/start/screen.txt and a picture of
 * it to target/start/screen.png. -Dshop=<ShopID> starts as if that ShopID were stored in settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String shop = System.getProperty("shop", "");
		// An empty -Dshop maps to null, the same state as a fresh install with no ShopID.
		Device.prepare(shop.isEmpty() ? null : shop);
		// The third argument is an EXIF date in yyyy:MM:dd HH:mm:ss form; null saves a photo
		// without one.
		Device.photo("IMG_0001.jpg", Color.rgb(200, 80, 60), "2026:11:03 10:15:00");
		Device.photo("IMG_0002.jpg", Color.rgb(60, 140, 200), null);
		Device.photo("IMG_0003.jpg", Color.rgb(90, 180, 90), "2026:12:01 08:30:00");
		UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
		// The condition never holds, so the test goes on only once Device.waitFor stops waiting by
		// its own rule, giving start-up work time to finish.
		Device.waitFor(() -> false);

		StringBuilder out = new StringBuilder("title: " + top.getTitle() + "\n");
		View root = top.getWindow().getDecorView();
		texts(root.findViewById(R.id.listView1), "row", out);
		texts(root.findViewById(R.id.linearLayout1), "button", out);
		// A dialog has its own window, outside the activity's decor view, so it is read and drawn
		// separately.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts(dialog.getWindow().getDecorView(), "dialog", out);
		}
		File dir = new File("target/start");
		dir.mkdirs();
		Files.write(new File(dir, "screen.txt").toPath(), out.toString().getBytes(StandardCharsets.UTF_8));

		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		root.draw(canvas);
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			// Centres the dialog over the screen. For example, a 320×470 screen and a 280×200
			// dialog give an offset of (20, 135).
			canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("===== UpBoy top screen (target/start/screen.txt, screen.png) =====\n" + out);
	}

	/** The texts shown under a view, one line per label. */
	private static void texts(View v, String label, StringBuilder out) {
		// Any view that is not VISIBLE, whether INVISIBLE or GONE, is skipped together with its
		// whole subtree. Empty TextViews add no line.
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Buttons are labelled "button" whatever label the caller passed, so the dialog's
			// buttons stand apart from its texts.
			out.append(v instanceof Button ? "button" : label).append(": ").append(((TextView) v).getText()).append("\n");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), label, out);
		}
	}
}
