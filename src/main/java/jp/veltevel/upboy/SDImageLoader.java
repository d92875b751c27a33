/*
 * Decodes a photo in two passes: first only its size, then a subsampled bitmap, which is then
 * scaled so that its longer side has the target length exactly.
 */
package jp.veltevel.upboy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows the photo at a path in an ImageView, scaled down so that its longer side is
 * Fix.PREFIX_IMG_LONGER. A file that can't be decoded leaves the view empty.
 */
public class SDImageLoader {

	public void load(String path, ImageView view) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longer = Math.max(opts.outWidth, opts.outHeight);
		if (longer <= 0) return;
		opts.inJustDecodeBounds = false;
		// Integer division, so a side four times the target gives 4 and a side shorter than the
		// target gives 1.
		opts.inSampleSize = Math.max(1, longer / Fix.PREFIX_IMG_LONGER);
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		if (bm == null) return;
		float scale = (float) Fix.PREFIX_IMG_LONGER / Math.max(bm.getWidth(), bm.getHeight());
		// The decoder may round the sample size, so the decoded side can still differ from the
		// target. This step scales it exactly, up as well as down.
		view.setImageBitmap(Bitmap.createScaledBitmap(bm, Math.round(bm.getWidth() * scale), Math.round(bm.getHeight() * scale), true));
	}
}
