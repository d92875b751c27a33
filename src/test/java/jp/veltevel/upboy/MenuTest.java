/*
 * Drives the top screen's menu: About with the app and shop details, the check for a newer app
 * version on the server, and the question asked before quitting. Tests that edit newestApkDev.txt
 * in the server's data put "00388" back in finally, because the server and its data stay up for
 * the rest of the JVM.
 */
package jp.veltevel.upboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static About about(UpBoy top) {
		// Menu item 4 opens About, and the screen is built from the intent the top screen started.
		shadowOf(top).clickMenuItem(4);
		return Robolectric.buildActivity(About.class, shadowOf(top).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aboutShowsAppAndShop() throws Exception {
		Device.prepare(Device.SHOP);
		About about = about(Robolectric.buildActivity(UpBoy.class).setup().get());
		assertEquals("Version: 1.4.5 (00388)", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
		TextView shop = about.findViewById(R.id.aboutMainText10);
		assertTrue(shop.getText().toString().contains("店舗名： フォトサンプル駅前店"));
		URLSpan[] links = ((Spanned) shop.getText()).getSpans(0, shop.length(), URLSpan.class);
		// The spans come in text order: the mail link first, then the web link.
		assertEquals("mailto:order@shop.example.com", links[0].getURL());
		assertEquals("http://shop.example.com/", links[1].getURL());
		assertTrue(((TextView) about.findViewById(R.id.aboutMainText20)).getText().toString().contains("■ 更新履歴"));
		// The server's version matches the app's, so no dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void newerAppOnTheServerIsNoticed() throws Exception {
		Device.prepare(Device.SHOP);
		UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
		Path newest = Device.DATA.resolve("newestApkDev.txt");
		// A higher code than the app's own 00388.
		Files.writeString(newest, "00389");
		try {
			about(top);
			assertTrue(shadowOf(Device.dialog()).getMessage().toString().contains("新しいバージョン"));
		} finally {
			Files.writeString(newest, "00388");
		}
	}

	@Test
	public void unreadableNewestDevOffersNothing() throws Exception {
		Device.prepare(Device.SHOP);
		Path newest = Device.DATA.resolve("newestApkDev.txt");
		// An empty version file.
		Files.writeString(newest, "");
		try {
			UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
			// The title still shows the shop name taken from the server.
			assertEquals("UpBoy - フォトサンプル駅前店", top.getTitle().toString());
			about(top);
			// An empty version gives no dialog.
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			Files.writeString(newest, "00388");
		}
	}

	@Test
	public void finishAsksFirst() throws Exception {
		Device.prepare(Device.SHOP);
		UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
		// The back key asks first, and the negative button keeps the screen open.
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Device.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(top.isFinishing());
		// Menu item 5 asks the same question.
		shadowOf(top).clickMenuItem(5);
		assertEquals("UpBoy の終了", shadowOf(Device.dialog()).getTitle());
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(top.isFinishing());
	}
}
