/*
 * Orders three photos in size L for a Tokyo customer, then checks the estimate's lines and total,
 * a change of payment and the case with no size shown. order builds the list through
 * Device.gallery; estimate presses 次へ and builds the Estimate screen from the intent the top
 * screen started.
 */
package jp.veltevel.upboy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EstimateTest {

	/** Three photos listed with size L on (1 print each), the first at lCount, the customer in Tokyo. */
	static UpBoy order(int lCount) throws Exception {
		// The settings are written before the top screen is built, so it reads them at start.
		Device.prepare(Device.SHOP);
		MySettings.setStdSizeDisp(Device.app(), true, "L");
		MySettings.setUserArea(Device.app(), "東京都");
		for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) Device.photo(name, Color.GRAY, null);
		UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
		Device.gallery(top, R.id.allOnBtn);
		// Row 0 gets lCount prints in size index 0, and the other two rows keep 1 each.
		UpBoy.rowAdapter.getItem(0).setPiecesPiece(0, lCount);
		return top;
	}

	/** 次へ on the top screen, then the estimate it opens. */
	static Estimate estimate(UpBoy top) {
		top.findViewById(R.id.topButtonNext).performClick();
		return Robolectric.buildActivity(Estimate.class, shadowOf(top).getNextStartedActivity()).setup().get();
	}

	/** The estimate's lines as Estimate shows them, one column or one line. */
	private static String[] column(int col) {
		// Contents reads the same static order state that the Estimate screen does.
		String[][] body = new Contents(null).getEstBodyValues();
		String[] out = new String[body.length];
		for (int i = 0; i < body.length; i++) out[i] = body[i][col].replaceAll("<.*?>", "");
		return out;
	}

	@Test
	public void estimateOfTheOrder() throws Exception {
		Estimate e = estimate(order(10));
		assertArrayEquals(new String[] {"L", "小計1（内税）", "宅配便送料（内税）", "注文枚数による割引（税込割引）", "小計2（内税）",
				"代引手数料(300.00円)（内税）", "合計（内税）", "含まれている消費税（8.0%）"}, column(1));
		// With order(10), the L prints come to 360; adding 600 postage and taking off the 100
		// discount gives 860, and the 300 fee gives 1160.
		assertArrayEquals(new String[] {"360.00", "360.00", "600.00", "-100.00", "860.00", "300.00", "1160.00", "85.92"}, column(4));
		assertNotNull(Device.withText(e.getWindow().getDecorView(), "1,160円"));
	}

	@Test
	public void choosingPaymentRecomputes() throws Exception {
		UpBoy top = order(10);
		top.findViewById(R.id.topButtonNext).performClick();
		Intent toEstimate = shadowOf(top).getNextStartedActivity();
		Estimate e = Robolectric.buildActivity(Estimate.class, toEstimate).setup().get();
		Device.withText(e.getWindow().getDecorView(), "宅配便代引").performClick();
		// Picks item 1 of the payment choices. The estimate then returns to the top screen, which
		// starts a new estimate.
		shadowOf(Device.dialog()).clickOnItem(1);
		shadowOf(top).receiveResult(toEstimate, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		Estimate again = Robolectric.buildActivity(Estimate.class, shadowOf(top).getNextStartedActivity()).setup().get();
		assertEquals("ｺﾝﾋﾞﾆ手数料(150.00円)（内税）", column(1)[5]);
		// The 150 fee replaces the 300 fee: 860 + 150 = 1010.
		assertNotNull(Device.withText(again.getWindow().getDecorView(), "1,010円"));
	}

	@Test
	public void noSizeOnLeadsToTheListDisplaySettings() throws Exception {
		UpBoy top = order(1);
		// With no size shown in the list after it was built, 次へ offers the list display settings
		// instead of an estimate.
		MySettings.setStdSizeDisp(top, false, "L");
		top.findViewById(R.id.topButtonNext).performClick();
		Device.press(DialogInterface.BUTTON_POSITIVE);
		// The settings screen opens at entry "5".
		assertEquals("5", shadowOf(top).getNextStartedActivity().getStringExtra("openPos"));
	}
}
