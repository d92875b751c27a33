/*
 * Checks the top screen's start-up against the stored ShopID and the server's answers. The app
 * reaches its server through the JVM's http.proxyPort. Two tests therefore point that property at
 * a port nobody listens on, or at a local HttpServer of their own, and restore it in finally
 * because later tests in the same JVM read it.
 */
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

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startTakesSessionAndShowsShopName() throws Exception {
		Device.prepare(Device.SHOP);
		UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
		// A known ShopID puts the shop name in the title. The session id kept in settings must
		// pass Util.chkFormSid and match the static UpBoy.visa.
		assertEquals("UpBoy - フォトサンプル駅前店", top.getTitle().toString());
		assertTrue(Util.chkFormSid(MySettings.getVisa(top)));
		assertEquals(MySettings.getVisa(top), UpBoy.visa);
	}

	@Test
	public void unknownShopOpensSettingsAtShopId() throws Exception {
		Device.prepare("9999");
		UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
		// An unknown ShopID raises "ShopID 不正"; OK starts MySettings, which shows its ShopID
		// dialog on opening.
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
		// Port 0 makes the OS choose a free port. Closing the socket at once leaves a port where
		// nothing listens, so the app's connection is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", Integer.toString(free.getLocalPort()));
		}
		try {
			UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
			// The failure is reported as "通信障害", and OK ends the top screen.
			assertEquals("通信障害", shadowOf(Device.dialog()).getTitle());
			Device.press(DialogInterface.BUTTON_POSITIVE);
			assertTrue(top.isFinishing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** A server whose VISA reply has no ';' after the id and whose shop name does not come in time. */
	@Test
	public void sessionIdWithoutSemicolonAndLateShopName() throws Exception {
		Device.prepare(Device.SHOP);
		// 32 characters from 0-9a-z, the form the app's session check expects. The reply gives it
		// with no trailing ';', so the app must take the id up to the end of the text.
		String sid = "0123456789abcdefghijklmnopqrstuv";
		Thread main = Thread.currentThread();
		HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		odd.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// Any other path gets an empty body.
			byte[] reply = path.endsWith("/visa.php") ? ("VISA:NEW PHPSESSID=" + sid).getBytes() : new byte[0];
			if (path.endsWith("/get_shopname.php")) {
				main.interrupt(); // the app's wait for the name ends as its 20 s timeout would
				// The handler runs on the HttpServer's own thread. Sleeping 300 ms after
				// interrupting the main thread makes the name reply arrive only after the app has
				// stopped waiting.
				try { Thread.sleep(300); } catch (InterruptedException e) { }
			}
			// A length of -1 tells HttpServer that the response has no body.
			ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		odd.start();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", Integer.toString(odd.getAddress().getPort()));
		try {
			UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
			assertEquals(sid, MySettings.getVisa(top));
			assertEquals("通信障害", shadowOf(Device.dialog()).getTitle());
			// The late name reply must still be stored even though "通信障害" was already shown; the
			// wait holds the test until httpShopName is set.
			Device.waitFor(() -> UpBoy.httpShopName != null);
		} finally {
			System.setProperty("http.proxyPort", port);
			odd.stop(0);
		}
	}
}
