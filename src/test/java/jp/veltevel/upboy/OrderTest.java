/*
 * Runs an order from the estimate through to the upload. form fills in the customer settings and
 * walks the top screen, the estimate and the UserInfo form; upload presses the order button and
 * waits for the result dialog; back hands the results up to the top screen. The files the server
 * stored under the shop's folder show what was sent.
 */
package jp.veltevel.upboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest {
	/**
	 * The screens and intents of the current order, set by form so that upload and back can use
	 * them.
	 */
	private UpBoy top;
	private Intent toEstimate;
	private Estimate estimate;
	private Intent toForm;
	private UserInfo form;

	/** The customer's details as stored in settings, 次へ, the estimate's プリント注文, the form it opens. */
	private void form(UpBoy top) {
		this.top = top;
		// Written before 次へ, so the form opens with these values.
		MySettings.setUserName(top, "見本 花子");
		MySettings.setUserEmail1(top, "hanako@photo.example.jp");
		MySettings.setUserTel1(top, "03-1234-5678");
		MySettings.setUserZip(top, "100-0001");
		MySettings.setUserAddr(top, "千代田区見本町1-2");
		MySettings.setUserFreeId(top, "1234");
		top.findViewById(R.id.topButtonNext).performClick();
		toEstimate = shadowOf(top).getNextStartedActivity();
		estimate = Robolectric.buildActivity(Estimate.class, toEstimate).setup().get();
		Device.withText(estimate.getWindow().getDecorView(), "プリント注文（次へ）").performClick();
		toForm = shadowOf(estimate).getNextStartedActivity();
		form = Robolectric.buildActivity(UserInfo.class, toForm).setup().get();
	}

	/** プリント注文(Order), はい to start, then the result dialog's title. */
	private String upload(boolean cancel) throws Exception {
		Device.withText(form.getWindow().getDecorView(), "プリント注文(Order)").performClick();
		Device.press(DialogInterface.BUTTON_POSITIVE);
		// With cancel set, the negative button of the dialog shown next is pressed before the
		// result arrives.
		if (cancel) Device.press(DialogInterface.BUTTON_NEGATIVE);
		// Waits until the latest dialog's title starts with アップロード, which the success, failure and
		// cancel titles all do.
		Device.waitFor(() -> shadowOf(Device.dialog()).getTitle().toString().startsWith("アップロード"));
		return shadowOf(Device.dialog()).getTitle().toString();
	}

	/** The result dialog's はい, handed back through the estimate to the top screen. */
	private void back() {
		Device.press(DialogInterface.BUTTON_POSITIVE);
		// Results are passed back by hand, first from the form to the estimate, then from the
		// estimate to the top screen.
		shadowOf(estimate).receiveResult(toForm, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		shadowOf(top).receiveResult(toEstimate, Activity.RESULT_OK, shadowOf(estimate).getResultIntent());
	}

	private static Path order(String file) {
		// Every ORDER in the path becomes the value at index 3 of matUserValues, so
		// "message/ORDER.etr" becomes "message/<value>.etr".
		return Device.STORE.resolve(Device.SHOP).resolve(file.replace("ORDER", UpBoy.matUserValues[3]));
	}

	@Test
	public void orderIsUploaded() throws Exception {
		form(EstimateTest.order(2));
		// [3/3] means three photos in the order and all three sent.
		assertEquals("アップロード成功[3/3]", upload(false));
		String entry = new String(Files.readAllBytes(order("message/ORDER.etr")), Charset.forName("MS932"));
		// The entry is MS932 text with CRLF lines, and its first field starts with the shop id.
		assertTrue(entry.startsWith("<UPBOY>\r\n@ORD=1001-"));
		assertTrue(entry.contains("@NAM=見本 花子\r\n"));
		assertEquals(3, Files.list(order("ORDER/$IMG_PRN")).count());
		// The print mark in the L folder holds quantity 002, from order(2).
		assertTrue(new String(Files.readAllBytes(order("ORDER/L/MISC/AUTPRINT.MRK"))).contains("PRT QTY = 002"));
		// The two stored copies of the mes file have the same size.
		assertEquals(Files.size(order("ORDER/ORDER.mes")), Files.size(order("message/ORDER.mes")));
		// The entry records the mes file's size after its path.
		assertTrue(entry.contains("ORDER/ORDER.mes=".replace("ORDER", UpBoy.matUserValues[3]) + Files.size(order("ORDER/ORDER.mes"))));
		assertEquals("Complite", Files.readString(order("ORDER/Sending")));
		back();
		assertTrue(top.isFinishing());
		// The top screen finishes and starts a fresh UpBoy.
		assertEquals(UpBoy.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedPhotoRemovesTheOrder() throws Exception {
		UpBoy start = EstimateTest.order(1);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "broken.jpg");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = Device.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		try (OutputStream out = Device.app().getContentResolver().openOutputStream(uri)) {
			// Bytes that are not an image, so this photo cannot be processed.
			out.write("not a JPEG".getBytes());
		}
		// All photos are selected again, so the order now has four.
		Device.gallery(start, R.id.allOnBtn);
		form(start);
		assertEquals("アップロード失敗[4/4]", upload(false));
		// After the failure, neither the order folder nor its entry is left.
		assertFalse(Files.exists(order("ORDER")));
		assertFalse(Files.exists(order("message/ORDER.etr")));
	}

	@Test
	public void cancelStopsTheUpload() throws Exception {
		form(EstimateTest.order(1));
		assertTrue(upload(true).startsWith("アップロードキャンセル"));
		// Cancelling also removes the order folder.
		assertFalse(Files.exists(order("ORDER")));
		back();
		assertTrue(top.isFinishing());
	}

	@Test
	public void formChecksComeBeforeTheUpload() throws Exception {
		form(EstimateTest.order(1));
		android.widget.EditText zip = (android.widget.EditText) Device.withText(form.getWindow().getDecorView(), "100-0001");
		// A four-digit zip is refused before any upload starts.
		zip.setText("1000");
		Device.withText(form.getWindow().getDecorView(), "プリント注文(Order)").performClick();
		assertEquals("郵便番号 不正", shadowOf(Device.dialog()).getTitle());
		// The refused value is not saved over the stored one.
		assertEquals("100-0001", MySettings.getUserZip(form));

		// the list gone (left during an upload): nothing to send, no upload started
		zip.setText("100-0001");
		// Leaves no list to send from.
		UpBoy.rowAdapter = null;
		Device.withText(form.getWindow().getDecorView(), "プリント注文(Order)").performClick();
		// The title is still the earlier zip dialog's, so pressing the order button showed no new
		// dialog and started no upload.
		assertEquals("郵便番号 不正", shadowOf(Device.dialog()).getTitle());
	}
}
