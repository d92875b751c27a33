/*
 * Drives the settings screen through Robolectric and checks how entered values are validated and
 * stored, and how its menu results reach the top screen. Each test calls Device.prepare with a
 * ShopID or null, builds UpBoy, then builds MySettings from the intent the top screen started or
 * from one carrying openPos. The enter helper goes through the edit dialog, and Device.press
 * answers whichever dialog is current. A result reaches the top screen only through receiveResult,
 * so the top screen's follow-up dialog can be pressed only after that call.
 */
package jp.veltevel.upboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** The top screen's menu 設定 (or the intent given), then the settings screen it opens. */
	private static MySettings settings(UpBoy top, Intent intent) {
		// setup() runs create, start and resume and makes the activity visible, so a dialog the
		// screen shows on opening is already up when this returns.
		return Robolectric.buildActivity(MySettings.class, intent).setup().get();
	}

	/** Types value into the entry of key and presses OK, as in its dialog. */
	private static void enter(MySettings s, String key, String value) {
		EditTextPreference p = (EditTextPreference) s.findPreference(key);
		// Clicking opens the preference's edit dialog, and the text is set inside that dialog
		// before OK. The value therefore goes through the same change check as typing, and a
		// rejection dialog becomes the current one afterwards.
		p.performClick(s.getPreferenceScreen());
		p.getEditText().setText(value);
		Device.press(DialogInterface.BUTTON_POSITIVE);
	}

	private static void back(Activity a) {
		// The key goes through dispatchKeyEvent, so the activity's own back handling decides
		// whether to finish; callers check the outcome with isFinishing.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void shopIdIsCheckedAndTheTopScreenReboots() throws Exception {
		// With no ShopID stored, the top screen opens on a dialog whose OK starts the settings
		// screen; that intent is kept so the result can be routed back later.
		Device.prepare(null);
		UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
		Device.press(DialogInterface.BUTTON_POSITIVE);
		Intent toSettings = shadowOf(top).getNextStartedActivity();
		MySettings s = settings(top, toSettings);
		// The settings screen opens on its own ShopID dialog; Cancel dismisses it so the entry can
		// be edited.
		Device.press(DialogInterface.BUTTON_NEGATIVE);

		// The ShopID 9999 is refused with "ShopID 不正" and nothing is stored. Back does not leave
		// the screen while the ShopID is still empty.
		enter(s, "mysBasicShopId_key", "9999");
		assertEquals("ShopID 不正", shadowOf(Device.dialog()).getTitle());
		assertEquals("", MySettings.getShopId(s));
		back(s);
		assertFalse(s.isFinishing());

		// With the known ShopID the shop name is fetched and stored, and back now finishes the
		// screen.
		enter(s, "mysBasicShopId_key", Device.SHOP);
		assertEquals("フォトサンプル駅前店", MySettings.getShopName(s));
		back(s);
		assertTrue(s.isFinishing());
		// Robolectric does not deliver activity results by itself, so the result intent is handed
		// over by hand. OK on the dialog that follows finishes the top screen and starts a new
		// UpBoy.
		shadowOf(top).receiveResult(toSettings, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(top.isFinishing());
		assertEquals(UpBoy.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listDisplayScreenHasOneCheckboxPerSize() throws Exception {
		Device.prepare(Device.SHOP);
		UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
		// openPos "5" is expected to open at the list display screen. There the fourth of five
		// checkboxes (index 3) is 【2L】. One click turns it on, so 2L starts off after
		// Device.prepare.
		MySettings s = settings(top, new Intent().putExtra("openPos", "5"));
		PreferenceScreen list = (PreferenceScreen) s.findPreference("mysStdSelColDisp_key");
		assertEquals(5, list.getPreferenceCount());
		CheckBoxPreference twoL = (CheckBoxPreference) list.getPreference(3);
		assertEquals("【2L】", twoL.getTitle().toString());
		twoL.performClick(list);
		assertTrue(MySettings.getStdSizeDisp(s, "2L"));
	}

	@Test
	public void customerDetailsAreCheckedBeforeTheyAreStored() throws Exception {
		Device.prepare(Device.SHOP);
		UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
		MySettings s = settings(top, new Intent().putExtra("openPos", "0"));
		// Each row holds a key, a valid value and an invalid one. The valid value is stored first
		// so the test can see that the rejected entry leaves it in place; for example, zip
		// 100-0001 stays when 100-01 is refused, and free ID 1234 stays when 12345 is refused.
		String[][] entries = {
				{"mysUserEmail1_key", "hanako@photo.example.jp", "hanako@nowhere.invalid"},
				{"mysUserTel1_key", "03-1234-5678", "03-12345678-9"},
				{"mysUserZip_key", "100-0001", "100-01"},
				{"mysUserAddr_key", "千代田区見本町1-2", "東京都千代田区"},
				{"mysUserFreeId_key", "1234", "12345"}};
		for (String[] e : entries) {
			enter(s, e[0], e[1]);
			enter(s, e[0], e[2]);
			assertTrue(shadowOf(Device.dialog()).getTitle().toString().endsWith(" 不正"));
			// OK on the error dialog only dismisses it; the first value must still be the stored
			// one.
			Device.press(DialogInterface.BUTTON_POSITIVE);
			assertEquals(e[1], ((EditTextPreference) s.findPreference(e[0])).getText());
		}
		assertEquals("ｺﾝﾋﾞﾆ決済", ((android.preference.ListPreference) s.findPreference("mysUserPay_key")).getEntries()[1]);

		// opened again without shop values (the top screen's data gone): empty choices
		UpBoy.txtShopValues = null;
		s = settings(top, new Intent().putExtra("openPos", "0"));
		assertEquals(1, ((android.preference.ListPreference) s.findPreference("mysUserTrans_key")).getEntries().length);
	}

	@Test
	public void menuRebootAboutAndFinish() throws Exception {
		Device.prepare(Device.SHOP);
		UpBoy top = Robolectric.buildActivity(UpBoy.class).setup().get();
		// Top menu item 0 opens settings; item 1 of the settings menu starts About, and item 2
		// returns a result on which the top screen asks "UpBoy の終了".
		shadowOf(top).clickMenuItem(0);
		Intent toSettings = shadowOf(top).getNextStartedActivity();
		MySettings s = settings(top, toSettings);
		shadowOf(s).clickMenuItem(1);
		assertEquals(About.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		shadowOf(s).clickMenuItem(2);
		shadowOf(top).receiveResult(toSettings, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		assertEquals("UpBoy の終了", shadowOf(Device.dialog()).getTitle());
		// Cancel keeps the top screen alive; the second round, with settings menu item 0 confirmed
		// by OK, finishes it.
		Device.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(top.isFinishing());

		shadowOf(top).clickMenuItem(0);
		toSettings = shadowOf(top).getNextStartedActivity();
		s = settings(top, toSettings);
		shadowOf(s).clickMenuItem(0);
		shadowOf(top).receiveResult(toSettings, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		Device.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(top.isFinishing());
	}
}
