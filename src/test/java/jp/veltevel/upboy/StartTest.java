package jp.veltevel.upboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startTakesSessionAndShowsShopName() throws Exception {
		Device.prepare(Device.SHOP);
		UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
		assertEquals("UpBoy - フォトサンプル駅前店", top.getTitle().toString());
		assertTrue(Util.chkFormSid(MySettings.getVisa(top)));
		assertEquals(MySettings.getVisa(top), UpBoy.visa);
	}

	@Test
	public void unknownShopOpensSettingsAtShopId() throws Exception {
		Device.prepare("9999");
		UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
		assertEquals("ShopID 不正", shadowOf(Device.dialog()).getTitle());
		Device.press(DialogInterface.BUTTON_POSITIVE);
		Intent settings = shadowOf(top).getNextStartedActivity();
		assertEquals(MySettings.class.getName(), settings.getComponent().getClassName());
		Robolectric.buildActivity(MySettings.class, settings).setup();
		assertEquals("ShopIDの設定", shadowOf(Device.dialog()).getTitle());
	}

	@Test
	public void unreachableServerEndsWithHttpBroken() throws Exception {
		Device.prepare(Device.SHOP);
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", Integer.toString(free.getLocalPort()));
		}
		try {
			UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
			assertEquals("通信障害", shadowOf(Device.dialog()).getTitle());
			Device.press(DialogInterface.BUTTON_POSITIVE);
			assertTrue(top.isFinishing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
