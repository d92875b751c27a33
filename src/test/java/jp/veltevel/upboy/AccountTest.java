/*
 * Runs the account screens end to end: register, login, logout, changes of name, mail and
 * password, a forgotten password, a new phone, deleting the account and the sharing upload. Each
 * test calls start first, fills and submits screens with submit, and drives dialogs with
 * Device.press. Outcomes are read from the latest dialog's title and from UpBoy.loginState.
 * Screens are built one at a time, so their results are passed between them with receiveResult.
 */
package jp.veltevel.upboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/** The switched-off account and sharing screens, in Fix's local mode against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
	/**
	 * An eight-digit number from 10000000 to 99999999. It gives each test its own name, mail and
	 * phone against server data that persists for the whole JVM.
	 */
	private final String id = Integer.toString(10000000 + new SecureRandom().nextInt(90000000));
	private final String name = "user" + id;
	private final String mail = "u" + id + "@photo.example.jp";
	private UpBoy top;

	/** UpBoy started on a phone of its own, then Fix's local mode. */
	private void start() throws Exception {
		// Done before the activity is built, so the activity starts with the SD card, the phone
		// number and the shop already set.
		Device.prepare(Device.SHOP);
		phone("090" + id);
		top = Robolectric.buildActivity(UpBoy.class).setup().get();
		// Called after the top screen has been set up.
		Fix.setPath("L");
	}

	private static void phone(String number) {
		shadowOf((TelephonyManager) Device.app().getSystemService(TelephonyManager.class)).setLine1Number(number);
		// Updates both the telephony shadow and UpBoy.thisPhone, so screens built afterwards see
		// the new number whichever of the two they read.
		UpBoy.thisPhone = number;
	}

	/** The screen started as its caller starts it, its enabled fields filled in order, then its button. */
	private static <T extends Activity> T submit(Class<T> screen, String button, String... values) {
		T a = Robolectric.buildActivity(screen).setup().get();
		List<EditText> fields = new ArrayList<>();
		edits(a.getWindow().getDecorView(), fields);
		// Values go to the enabled fields in tree order. More values than fields throws; fewer
		// values leave the remaining fields as they were.
		for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
		// Throws a NullPointerException when no view shows exactly the button text.
		Device.withText(a.getWindow().getDecorView(), button).performClick();
		return a;
	}

	private static void edits(View v, List<EditText> out) {
		// Depth first, parent before children, which fixes the order in which submit fills the
		// fields.
		if (v instanceof EditText && v.isEnabled()) out.add((EditText) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), out);
	}

	private static String title() {
		return shadowOf(Device.dialog()).getTitle().toString();
	}

	private void registerAndLogin() {
		submit(Regist.class, "登 録", name, mail, "secret1");
		Device.press(DialogInterface.BUTTON_POSITIVE);
		submit(Login.class, "ログイン", "secret1");
		Device.press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void registerLoginAndLogout() throws Exception {
		start();
		Activity regist = submit(Regist.class, "登 録", name, mail, "secret1");
		assertEquals("ユーザ登録準備完了", title());
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(regist.isFinishing());

		// While logged out, menu item 1 asks to log in; after the positive button the top screen
		// starts Login.
		shadowOf(top).clickMenuItem(1);
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Login.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		submit(Login.class, "ログイン", "secret1");
		assertEquals("ログイン成功", title());
		assertEquals("IN", UpBoy.loginState[0]);
		assertEquals(name, UpBoy.loginState[1]);

		// Once logged in, the same item needs two positive presses before loginState shows OUT.
		shadowOf(top).clickMenuItem(1);
		Device.press(DialogInterface.BUTTON_POSITIVE);
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("OUT", UpBoy.loginState[0]);
	}

	@Test
	public void wrongPasswordAndMailInUseAreRefused() throws Exception {
		start();
		registerAndLogin();
		submit(Login.class, "ログイン", "secret2");
		assertEquals("ログイン失敗", title());
		// A different phone and a different name, so the mail is the only value this registration
		// shares with the first.
		phone("080" + id);
		submit(Regist.class, "登 録", "other" + id, mail, "secret1");
		assertEquals("ユーザ登録不可", title());
		assertEquals("このメールは既に登録済です。", shadowOf(Device.dialog()).getMessage().toString());
	}

	@Test
	public void nameMailAndPasswordChange() throws Exception {
		start();
		registerAndLogin();
		submit(AlterUser.class, "登 録", "new" + name, "secret1");
		assertEquals("ユーザ名変更完了", title());
		submit(AlterEmail.class, "登 録", "new" + mail, "secret1");
		assertEquals("メール変更完了", title());
		assertEquals("new" + mail, UpBoy.loginState[3]);
		submit(AlterPwd.class, "登 録", "secret1", "secret2");
		assertEquals("パスワード変更完了", title());
		submit(Login.class, "ログイン", "secret2");
		assertEquals("ログイン成功", title());
		assertEquals("new" + name, UpBoy.loginState[1]);
	}

	@Test
	public void forgottenPasswordAndNewPhone() throws Exception {
		start();
		registerAndLogin();
		// Index 2 of loginState holds the id that the forgotten-password and change-phone screens
		// ask for.
		String uid = UpBoy.loginState[2];
		submit(ForgetPwd.class, "パスワードの再登録", uid, "secret3");
		assertEquals("パスワード再登録準備完了", title());
		phone("080" + id);
		// The old number, the id, the mail and the password set through ForgetPwd; the change
		// succeeding shows that this password is in force.
		submit(ChangePhone.class, "修正登録", "090" + id, uid, mail, "secret3");
		assertEquals("自局電話番号修正登録完了", title());
		assertEquals(name, UpBoy.loginState[1]);
	}

	@Test
	public void deletedAccountRebootsTheTopScreen() throws Exception {
		start();
		registerAndLogin();
		shadowOf(top).clickMenuItem(0);
		Intent toSettings = shadowOf(top).getNextStartedActivity();
		MySettings settings = Robolectric.buildActivity(MySettings.class, toSettings).setup().get();
		// Called directly rather than through a view click.
		settings.intent_digiAccountDelAccount();
		Intent toDelete = shadowOf(settings).getNextStartedActivity();
		Activity delete = submit(DelAccount.class, "アカウントの削除", UpBoy.loginState[2], "secret1");
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("アカウント削除完了", title());
		Device.press(DialogInterface.BUTTON_POSITIVE);
		// Results are passed back by hand, innermost screen first, so the top screen gets the
		// settings screen's result last and finishes.
		shadowOf(settings).receiveResult(toDelete, Activity.RESULT_OK, shadowOf(delete).getResultIntent());
		shadowOf(top).receiveResult(toSettings, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		assertTrue(top.isFinishing());
		assertEquals("OUT", UpBoy.getLoginState()[0]);
	}

	@Test
	public void shareUploadAndShareOut() throws Exception {
		start();
		registerAndLogin();
		Device.photo("a.jpg", Color.RED, null);
		Device.photo("b.jpg", Color.BLUE, null);
		Device.gallery(top, R.id.allOnBtn);
		shadowOf(top).clickMenuItem(2);
		Device.press(DialogInterface.BUTTON_POSITIVE);
		// The upload runs off the main thread, so waitFor pumps the looper until the result dialog
		// appears.
		Device.waitFor(() -> title().startsWith("共有アップロード成功"));
		// The server stores shared photos under share/<id>, one file per photo, so two photos give
		// 2.
		assertEquals(2, Files.list(Device.STORE.resolve("share").resolve(UpBoy.loginState[2])).count());

		shadowOf(top).clickMenuItem(3);
		Intent chooser = shadowOf(top).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uris.get(1).getScheme());
		// The second content URI maps back to the path of the second listed row.
		assertEquals(UpBoy.rowAdapter.getItem(1).getPrefixImgPath(), top.contentToFSPath(uris.get(1)));
	}
}
