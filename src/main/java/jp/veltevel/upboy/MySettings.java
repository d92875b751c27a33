/*
 * Builds the app's settings screen from the mysettings preference resource, adds checkbox rows
 * built from shop data, and checks each edit before it is saved to the default SharedPreferences.
 * Each change listener updates its row's summary and returns true to keep the value or false to
 * discard it; some checks call the server through UpBoy's HTTP helpers and report failures in
 * dialogs. Static getters and setters use the same keys, so other classes can read and write these
 * values without opening this screen. Leaving by the Back or Home key, the options menu or a
 * DelAccount reply hands a ReturnName string to the caller through resultedFinish, and Back first
 * checks the stored ShopID with the server again.
 */
package jp.veltevel.upboy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

/**
 * The fields keep the preference rows so the anonymous listeners can update them. All of them are
 * assigned inside onCreate, so they are only valid once it has run.
 */
public class MySettings extends PreferenceActivity {
	/**
	 * Static, so this window is reachable without an instance; each new instance of this activity
	 * overwrites it in onCreate.
	 */
	static Window mysWin;
	private EditTextPreference basicShopIdPref;
	private EditTextPreference basicShopNamePref;
	private EditTextPreference basicVisaPref;
	private PreferenceScreen stdSelColDispScreen;
	private CheckBoxPreference stdImgInfoDispPref;
	private CheckBoxPreference stdPdtDispPref;
	/**
	 * Holds one checkbox per row of contents.getPrice1Values(). It stays null when onCreate finds
	 * no usable shop data.
	 */
	private CheckBoxPreference[] stdSizeDispPref;
	private EditTextPreference userNamePref;
	private EditTextPreference userEmail1Pref;
	private EditTextPreference userEmail2Pref;
	private EditTextPreference userTel1Pref;
	private EditTextPreference userTel2Pref;
	private EditTextPreference userZipPref;
	private ListPreference userAreaPref;
	private EditTextPreference userAddrPref;
	private EditTextPreference userFreeIdPref;
	private ListPreference userPayPref;
	private ListPreference userTransPref;
	private PreferenceScreen accountMyProfScreen;
	private Util.EditTextPreferenceNoImg accountMyProfUserPref;
	private Util.EditTextPreferenceNoImg accountMyProfMailPref;
	private PreferenceScreen accountAlterUserScreen;
	private PreferenceScreen accountAlterMailScreen;
	private PreferenceScreen accountAlterPwdScreen;
	private PreferenceScreen accountForgetPwdScreen;
	private PreferenceScreen accountChangePhoneScreen;
	private PreferenceScreen accountDelAccountScreen;

	/**
	 * Read from the intent extra "openPos" and passed as a list position to the root screen's
	 * onItemClick; it is 0 when the intent carries no extras.
	 */
	private int openPos; // 開くScreenのIndex

	private final static int MENU_ITEM0 = 0;
	private final static int MENU_ITEM1 = 1;
	private final static int MENU_ITEM2 = 2;
	/**
	 * Set only when an accepted ShopID differs from the previous one, and never reset within one
	 * instance. Its only reader is the About menu item, which passes it along as an extra.
	 */
	private boolean shopChanged = false;  // ShopID が変更されたか
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mysWin = this.getWindow();
        // A window feature must be requested before any content is attached, so this call comes
        // before super.onCreate and addPreferencesFromResource, which build the list view.
        mysWin.requestFeature(Window.FEATURE_LEFT_ICON);
		super.onCreate(savedInstanceState);
		// Every findPreference cast below assumes this resource defines a row of that type under
		// that key. The keys must also match the strings used by the static accessors further
		// down.
		addPreferencesFromResource(R.layout.mysettings);
		PreferenceScreen rootScreen = (PreferenceScreen) findPreference("mysRootScreen_key");
		String mysTitle = (String) getTitle();
		// The bar shows the app name, " > ", then the activity's own title; for an activity title
		// of 設定 it reads "<app name> > 設定".
		setTitle( getText(R.string.app_name) + " > " + mysTitle );
		UpBoy.loginIcon(mysWin);
		// The SV field, getPrnType, getPrice1Values, getEstPayValues, getEstTransValues and
		// existAreaTop of this object decide which rows are added, which choices the lists offer
		// and which addresses are refused.
		Contents contents = new Contents(null);
		// Only needed as the outer instance for Util's inner EditTextPreferenceNoImg class, which
		// is created further down.
		Util util = new Util();
		// 「基本初期設定」セクション
		// ShopID の設定
		basicShopIdPref = (EditTextPreference) findPreference("mysBasicShopId_key");
		// 初期表示実行
		basicShopIdPref.setSummary(basicShopIdPref.getText());
		// 値変更実行
		basicShopIdPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				// Returning false makes the framework drop the typed ShopID. The stored value
				// therefore changes only after the server returns a known shop name.
				boolean ret = false;
				String oldVal = ((EditTextPreference)pref).getText();
				String newVal = val.toString();
				// The listener needs the shop name before it can return, so the lookup's result
				// (or null) decides whether the new ShopID is kept.
				String shopName = UpBoy.asyncHttpGetShopName(newVal);
				// The network-failure marker (or null after a timeout) is checked before "UNKNOWN",
				// so a failed lookup shows the connection dialog rather than the unknown-shop dialog.
				if (shopName == null || shopName.indexOf("@httpNG") >= 0) {
					String msg = "取扱い店(ShpoID)の変更は出来ませんでした。通信状況に問題があると思われます。通信状況を見直して下さい。";
					dialog_HttpBroken_mys(msg);			
				} else if (shopName.indexOf("UNKNOWN") >= 0) {
					dialog_ShopUnknown(newVal);
				} else {
					// On success the ShopName row is fetched again, and both its text and its
					// summary get the server's name. setText also stores that name under
					// mysBasicShopName_key, which keeps the two stored values in step.
					basicShopIdPref.setSummary(newVal);
					basicShopNamePref = (EditTextPreference) findPreference("mysBasicShopName_key");
					basicShopNamePref.setText(shopName);
					basicShopNamePref.setSummary(shopName);
					if (!newVal.equals(oldVal)) {  // ShopID が実際に変わった時
						shopChanged = true;
						toast_ShopChanged();
					}
					ret = true;
				}
				return ret;
			}
		});
		// Shows a hint on every tap of the ShopID row. Returning true marks the click as handled.
		basicShopIdPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(android.preference.Preference pref) {
				System.out.println("basicShopIdPref　Clicked");
				Toast.makeText(getApplicationContext(), "ShopIDを設定してください。", Toast.LENGTH_LONG).show();
				return true;
			}
		});
		// Shop Name の設定
		basicShopNamePref = (EditTextPreference) findPreference("mysBasicShopName_key");
		// 初期表示実行
		basicShopNamePref.setSummary(basicShopNamePref.getText());
		// 値変更実行
		basicShopNamePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				// Accepts any text, including an empty string, and copies it into the summary.
				// There is no server check here, unlike the ShopID row.
				boolean ret = false;
				String newVal = val.toString();
				basicShopNamePref.setSummary(newVal);
				ret = true;
				return ret;
			}
		});
		// VISA の設定
		basicVisaPref = (EditTextPreference) findPreference("mysBasicVisa_key");
		// 初期表示実行
		basicVisaPref.setSummary(basicVisaPref.getText());
		// 値変更実行
		basicVisaPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				// Like ShopName, it keeps whatever is typed and shows it as the summary.
				boolean ret = false;
				String newVal = val.toString();
				basicVisaPref.setSummary(newVal);
				ret = true;
				return ret;
			}
		});

		// リスト表示項目選択用のサブスクリーン
		stdSelColDispScreen = (PreferenceScreen) findPreference("mysStdSelColDisp_key");
		// Tapping this sub-screen only adds a toast hint; the checkboxes inside it are added in
		// code below.
		stdSelColDispScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(android.preference.Preference pref) {
				System.out.println("stdSelColDispScreen　Clicked");
				Toast.makeText(getApplicationContext(), "リストへ表示する項目を選択してください。", Toast.LENGTH_LONG).show();
				return true;
			}
		});
		// イメージ情報の表示チェック
		stdImgInfoDispPref = new CheckBoxPreference(this);
		// Created in code rather than in the resource. Its key matches getStdImgInfoDisp and
		// setStdImgInfoDisp, and the default false is also what getStdImgInfoDisp falls back to.
		stdImgInfoDispPref.setKey("mysStdImgInfoDisp_key");
		stdImgInfoDispPref.setTitle(getText(R.string.mysStdImgInfoDispTitle));
		stdImgInfoDispPref.setSummary(getText(R.string.mysStdImgInfoDispSummary));
		stdImgInfoDispPref.setDefaultValue(false);
		stdSelColDispScreen.addPreference(stdImgInfoDispPref);
		// イメージ情報の表示/非表示
		stdImgInfoDispPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				// Returning true lets the framework store the new checked state. Other code reads
				// it through getStdImgInfoDisp.
				return true; 
			}
		});
		// 商品情報・プリントサイズの表示/非表示
		String shopValues = contents.SV;
		// Shop-dependent rows are added only when contents.SV is non-null and is neither "Error"
		// nor empty. Otherwise the sub-screen holds just the image checkbox, and stdSizeDispPref
		// stays null.
		if (shopValues != null)
		{
			if (!(shopValues.equals("Error") || shopValues.equals(""))) {
				// プリントタイプが "0" か "1" の時のみ商品情報の表示チェックを追加
				if (contents.getPrnType().equals("0") || contents.getPrnType().equals("1")) {
					stdPdtDispPref = new CheckBoxPreference(this);
					// The key matches getStdPdtDisp and setStdPdtDisp, so both sides read and
					// write the same stored flag.
					stdPdtDispPref.setKey("mysStdPdtDisp_key");
					stdPdtDispPref.setTitle(getText(R.string.mysStdPdtDispTitle));
					stdPdtDispPref.setSummary(getText(R.string.mysStdPdtDispSummary));
					stdPdtDispPref.setDefaultValue(false);
					stdSelColDispScreen.addPreference(stdPdtDispPref);
					stdPdtDispPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
							return true; 
						}
					});
				}
				// Each row must have at least three entries. Entry [0] becomes the title and part
				// of the key, and entries [1] and [2] form the summary.
				String[][] price1Values = contents.getPrice1Values();
				stdSizeDispPref = new CheckBoxPreference[price1Values.length];
				for (int i=0; i < price1Values.length; i++) { // キーは ShopID とサイズコードから作る
					stdSizeDispPref[i] = new CheckBoxPreference(this);
					// With ShopID A01 and code L the key is A01_L_key; with no stored ShopID,
					// getShopId returns null and concatenation gives null_L_key. getStdSizeDisp
					// builds the same pattern, so each shop keeps its own set of checkbox states.
					stdSizeDispPref[i].setKey(getShopId(this)+"_"+price1Values[i][0]+"_key");
					stdSizeDispPref[i].setTitle("【" + price1Values[i][0] +"】");
					// With [1] = 89*127 and [2] = 30, the summary reads プリントサイズ----89x127|30/枚,
					// because '*' is replaced by 'x'.
					stdSizeDispPref[i].setSummary("プリントサイズ----" + price1Values[i][1].replace("*","x") + "|" + price1Values[i][2] +"/枚");
					stdSizeDispPref[i].setDefaultValue(false);
					stdSelColDispScreen.addPreference(stdSizeDispPref[i]);
					stdSizeDispPref[i].setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
							return true; 
						}
					});
				} 
			}
		}
		
		// ユーザ情報の設定
		userNamePref = (EditTextPreference) findPreference("mysUserName_key");
		// 初期表示実行
		userNamePref.setSummary(userNamePref.getText());
		// 値変更実行
		userNamePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				// Like ShopName, any text is kept and shown as the summary.
				boolean ret = false;
				String newVal = val.toString();
				userNamePref.setSummary(newVal);
				ret = true;
				return ret;
			}
		});
		userEmail1Pref = (EditTextPreference) findPreference("mysUserEmail1_key");
		// 初期表示実行
		userEmail1Pref.setSummary(userEmail1Pref.getText());
		// 値変更実行
		userEmail1Pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				// Unlike Email2, an empty entry is also sent to the server, so an empty value is
				// kept only if the server answers 1.
				boolean ret = false;
				String newVal = val.toString();
				// サーバでメールアドレスの形式をチェックする（"1" なら正しい）
				String urlStr = Fix.CHECK_MAILFORMAT_PHP_FILE_URL_PATH + "?m=" + Util.encGetMeth(newVal);
				String postStr = "";
				// The address goes only in the query string, as m= encoded by Util.encGetMeth,
				// with an empty post body. The listener waits for the reply text before deciding.
				String correct = UpBoy.asyncHttpInOutRemote(urlStr, postStr);
				// Line breaks are removed before the comparison, so a reply of 1 followed by CR LF
				// still counts as valid. Any other reply, such as 0, opens the notice dialog and
				// the value is discarded.
				correct = correct.replace("\r","");
				correct = correct.replace("\n","");
				if (correct.equals("1")) {
					userEmail1Pref.setSummary(newVal);
					ret = true;
				} else {
					String title = getText(R.string.mysUserEmail1Title) + " 不正" ;
					String msg = newVal + " は不正です。実際に使用可能な正しいEメールアドレスをご入力下さい。";
					dialog_Notice(title, msg);
				}
				return ret;
			}
		});
		userEmail2Pref = (EditTextPreference) findPreference("mysUserEmail2_key");
		// 初期表示実行
		userEmail2Pref.setSummary(userEmail2Pref.getText());
		// 値変更実行
		userEmail2Pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				boolean ret = false;
				String newVal = val.toString();
				// An empty Email2 skips the server check, but ret stays false. The framework then
				// discards the empty entry without a dialog, and the previous value remains.
				if (!(newVal == null || newVal.equals(""))) {
					String urlStr = Fix.CHECK_MAILFORMAT_PHP_FILE_URL_PATH + "?m=" + Util.encGetMeth(newVal);
					String postStr = "";
					String correct = UpBoy.asyncHttpInOutRemote(urlStr, postStr);
					correct = correct.replace("\r","");
					correct = correct.replace("\n","");
					if (correct.equals("1")) {
						userEmail2Pref.setSummary(newVal);
						ret = true;
					} else {
						String title = getText(R.string.mysUserEmail2Title) + " 不正" ;
						String msg = newVal + " は不正です。実際に使用可能な正しいEメールアドレスをご入力下さい。";
						dialog_Notice(title, msg);
					}
				}
				return ret;
			}
		});
		userTel1Pref = (EditTextPreference) findPreference("mysUserTel1_key");
		// 初期表示実行
		userTel1Pref.setSummary(userTel1Pref.getText());
		// 値変更実行
		userTel1Pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {  // '-'付き、無しの両方を受け付ける
				boolean ret = false;
				String newVal = val.toString();
				// The pattern is three digit groups with optional hyphens: 1 to 5 digits, 1 to 4
				// digits, then exactly 4. 03-1234-5678 matches, and hyphen-free input matches for
				// 6 to 13 digits, such as 0312345678. 090-12-345 fails because its last group has
				// only 3 digits.
				if (newVal.matches("^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$")) {
					userTel1Pref.setSummary(newVal);
					ret = true;
				} else {
					String title = getText(R.string.mysUserTel1Title) + " 不正" ;
					String msg = newVal + " は不正です。正しい電話番号をご入力下さい。";
					dialog_Notice(title, msg);
				}
				return ret;
			}
		});
		userTel2Pref = (EditTextPreference) findPreference("mysUserTel2_key");
		// 初期表示実行
		userTel2Pref.setSummary(userTel2Pref.getText());
		// 値変更実行
		userTel2Pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {  // '-'付き、無しの両方を受け付ける
				boolean ret = false;
				String newVal = val.toString();
				// Uses the same pattern as Tel1, except that an empty entry is discarded silently,
				// as with Email2.
				if (!(newVal == null || newVal.equals(""))) {
					if (newVal.matches("^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$")) {
						userTel2Pref.setSummary(newVal);
						ret = true;
					} else {
						String title = getText(R.string.mysUserTel2Title) + " 不正" ;
						String msg = newVal + " は不正です。正しい電話番号をご入力下さい。";
						dialog_Notice(title, msg);
					}
				}
				return ret;
			}
		});
		userZipPref = (EditTextPreference) findPreference("mysUserZip_key");
		// 初期表示実行
		userZipPref.setSummary(userZipPref.getText());
		// 値変更実行
		userZipPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				boolean ret = false;
				String newVal = val.toString();
				// Three digits, an optional hyphen, then four digits: 123-4567 and 1234567 pass,
				// while 12-34567 and 123-456 fail.
				if (newVal.matches("^([0-9]{3})-?([0-9]{4})$")) {
					userZipPref.setSummary(newVal);
					ret = true;
				} else {
					String title = getText(R.string.mysUserZipTitle) + " 不正" ;
					String msg = newVal + " は不正です。正しい郵便番号をご入力下さい。";
					dialog_Notice(title, msg);
				}
				return ret;
			}
		});
		userAreaPref = (ListPreference) findPreference("mysUserArea_key");
		// 初期表示設定
		String[] areaValues = Fix.AREA_JP;
		// The entries and the stored values are the same strings, so the stored value is the
		// visible label itself.
		userAreaPref.setEntries(areaValues);
		userAreaPref.setEntryValues(areaValues);
		CharSequence nowAreaVal = userAreaPref.getValue();
		if (nowAreaVal == null) {  //（値未設定）初回
			// On first run, entry 12 of Fix.AREA_JP becomes the value, so that array needs at
			// least 13 entries. setValueIndex stores it, so later launches skip this branch.
			userAreaPref.setValueIndex(12);  // 未設定時の初期値
			nowAreaVal = userAreaPref.getValue(); 
		} 
		userAreaPref.setSummary(nowAreaVal);
		// 値変更実行
		userAreaPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				boolean ret = false;
				String newVal = val.toString();
				userAreaPref.setSummary(newVal);
				ret = true;
				return ret;
			}
		});
		userAddrPref = (EditTextPreference) findPreference("mysUserAddr_key");
		// 初期表示実行
		userAddrPref.setSummary(userAddrPref.getText());
		// 値変更実行
		userAddrPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				boolean ret = false;
				String newVal = val.toString();
				// Rejects the address when contents.existAreaTop(newVal) returns true; the dialog
				// asks the user to leave the prefecture name out.
				if(contents.existAreaTop(newVal)) {
					String title = getText(R.string.mysUserAddrTitle) +  " 不正" ;
					String msg = getText(R.string.mysUserAddrTitle) + "に都道府県名は入力しないで下さい。";
					dialog_Notice(title, msg);
				} else {
					userAddrPref.setSummary(newVal);
					ret = true;
				}
				return ret;
			}
		});
		userFreeIdPref = (EditTextPreference) findPreference("mysUserFreeId_key");
		// 初期表示実行
		userFreeIdPref.setSummary(userFreeIdPref.getText());
		// 値変更実行
		userFreeIdPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				boolean ret = false;
				String newVal = val.toString();
				// Exactly four digits are needed: 0123 passes, while 123, 12345 and 12a4 fail.
				if (newVal.matches("^[0-9]{4}$")) {
					userFreeIdPref.setSummary(newVal);
					ret = true;
				} else {
					String title = getText(R.string.mysUserFreeIdTitle) + " 不正" ;
					String msg = newVal + " は不正です。正しい識別コードをご入力下さい。";
					dialog_Notice(title, msg);
				}
				return ret;
			}
		});
		userPayPref = (ListPreference) findPreference("mysUserPay_key");
		// 初期表示設定
		String[] payValues;
		if (contents.SV == null || contents.SV.equals("Error")) { // 取得エラー時は空の選択肢のみ
			// With no data or "Error" the list gets one empty entry, so setValueIndex(0) below
			// still has an index 0 to select.
			payValues = new String[1];
			payValues[0] = "";
		} else { 
			// This branch also runs when contents.SV is an empty string, whereas the checkbox
			// section above skips empty data as well.
			payValues = contents.getEstPayValues();
		}
		userPayPref.setEntries(payValues);
		userPayPref.setEntryValues(payValues);
		// On first run index 0 is selected and stored. With the fallback list that stores an empty
		// string, and once any value is stored this branch is skipped on later launches.
		CharSequence nowPayVal = userPayPref.getValue();
		if (nowPayVal == null) {  //（値未設定）初回
			userPayPref.setValueIndex(0);
			nowPayVal = userPayPref.getValue(); 
		} 
		userPayPref.setSummary(nowPayVal);
		// 値変更実行
		userPayPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				boolean ret = false;
				String newVal = val.toString();
				userPayPref.setSummary(newVal);
				ret = true;
				return ret;
			}
		});
		userTransPref = (ListPreference) findPreference("mysUserTrans_key");
		// 初期表示設定
		String[] transValues;
		if (contents.SV == null || contents.SV.equals("Error")) { // 取得エラー時は空の選択肢のみ
			transValues = new String[1];
			transValues[0] = "";
		} else { 
			// Follows the same pattern as the payment list, using contents.getEstTransValues() and
			// the same one-empty-entry fallback.
			transValues = contents.getEstTransValues();
		}
		userTransPref.setEntries(transValues);
		userTransPref.setEntryValues(transValues);
		CharSequence nowTransVal = userTransPref.getValue();
		if (nowTransVal == null) {  //（値未設定）初回
			userTransPref.setValueIndex(0);
			nowTransVal = userTransPref.getValue(); 
		} 
		userTransPref.setSummary(nowTransVal);
		// 値変更実行
		userTransPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				boolean ret = false;
				String newVal = val.toString();
				userTransPref.setSummary(newVal);
				ret = true;
				return ret;
			}
		});
		// 「アカウント（会員登録）」セクション
		PreferenceCategory mysAccountCategory = (PreferenceCategory) findPreference("mysAccountCategory_key");
		// 「登録情報」画面
		accountMyProfScreen = (PreferenceScreen) findPreference("mysAccountMyProf_key");
		// The profile, rename, mail-change, password-change and delete screens are enabled only
		// while UpBoy.loginState[0] is IN. The forgotten-password and ChangePhone screens below
		// are never disabled here.
		if ( UpBoy.loginState[0].equals("IN")) {
			accountMyProfScreen.setEnabled(true);
		} else {
			accountMyProfScreen.setEnabled(false);
		}
		accountMyProfScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(android.preference.Preference pref) {
				System.out.println("accountMyProfScreen　Clicked");
				// Fills the read-only rows at tap time from loginState[1] and loginState[3], so
				// they show the login state current when the screen opens. These rows are created
				// a few lines below, but they exist before any tap can arrive.
				accountMyProfUserPref.setText(UpBoy.loginState[1]);
				accountMyProfUserPref.setSummary(accountMyProfUserPref.getText());
				accountMyProfMailPref.setText(UpBoy.loginState[3]);
				accountMyProfMailPref.setSummary(accountMyProfMailPref.getText());
				return true;
			}
		});
		// 登録ユーザ名（表示のみ）
		accountMyProfUserPref = util.new EditTextPreferenceNoImg(this);
		// Created in code and disabled, so it is shown but cannot be edited. Its key matches
		// getMyProfUser and setMyProfUser.
		accountMyProfUserPref.setKey("mysAccountMyProfUser_key");
		accountMyProfUserPref.setTitle("登録ユーザ名");
		accountMyProfUserPref.setEnabled(false);
		accountMyProfScreen.addPreference(accountMyProfUserPref);
		// 値変更実行
		accountMyProfUserPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				System.out.println("accountMyProfUserPref:onPreferenceChange");
				boolean ret = false;
				String newVal = val.toString();
				accountMyProfUserPref.setSummary(newVal);
				ret = true;
				return ret;
			}
		});
		// 登録メール（表示のみ）
		accountMyProfMailPref = util.new EditTextPreferenceNoImg(this);
		// A disabled display row like the user row; its key matches getMyProfMail and
		// setMyProfMail.
		accountMyProfMailPref.setKey("mysAccountMyProfMail_key");
		accountMyProfMailPref.setTitle("登録メール");
		accountMyProfMailPref.setEnabled(false);
		accountMyProfScreen.addPreference(accountMyProfMailPref);
		// 値変更実行
		accountMyProfMailPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference pref, Object val) {
				System.out.println("accountMyProfMailPref:onPreferenceChange");
				boolean ret = false;
				String newVal = val.toString();
				accountMyProfMailPref.setSummary(newVal);
				ret = true;
				return ret;
			}
		});
		// 「登録ユーザ名の変更」画面
		accountAlterUserScreen = (PreferenceScreen) findPreference("mysAccountAlterUser_key");
		if ( UpBoy.loginState[0].equals("IN")) {
			accountAlterUserScreen.setEnabled(true);
		} else {
			accountAlterUserScreen.setEnabled(false);
		}
		accountAlterUserScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(android.preference.Preference pref) {
				System.out.println("accountAlterUserScreen　Clicked");
				// Each account screen's tap starts a separate activity instead of opening a nested
				// list.
				intent_digiAccountAlterUser();
				return true;
			}
		});
		// 「登録メールの変更」画面
		accountAlterMailScreen = (PreferenceScreen) findPreference("mysAccountAlterMail_key");
		if ( UpBoy.loginState[0].equals("IN")) {
			accountAlterMailScreen.setEnabled(true);
		} else {
			accountAlterMailScreen.setEnabled(false);
		}
		accountAlterMailScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(android.preference.Preference pref) {
				System.out.println("accountAlterMailScreen　Clicked");
				intent_digiAccountAlterMail();
				return true;
			}
		});
		// 「ログインパスワードの変更」画面
		accountAlterPwdScreen = (PreferenceScreen) findPreference("mysAccountAlterPwd_key");
		if ( UpBoy.loginState[0].equals("IN")) {
			accountAlterPwdScreen.setEnabled(true);
		} else {
			accountAlterPwdScreen.setEnabled(false);
		}
		accountAlterPwdScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(android.preference.Preference pref) {
				System.out.println("accountAlterPwdScreen　Clicked");
				intent_digiAccountAlterPwd();
				return true;
			}
		});
		// 「会員登録を削除」画面
		accountDelAccountScreen = (PreferenceScreen) findPreference("mysAccountDelAccount_key");
		if ( UpBoy.loginState[0].equals("IN")) {
			accountDelAccountScreen.setEnabled(true);
		} else {
			accountDelAccountScreen.setEnabled(false);
		}
		// This one launches DelAccount for a result, so onActivityResult can pass a reboot request
		// on to this screen's caller.
		accountDelAccountScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(android.preference.Preference pref) {
				System.out.println("accountDelAccountScreen　Clicked");
				intent_digiAccountDelAccount();
				return true;
			}
		});
		// 「ログインパスワードを忘れた」画面
		accountForgetPwdScreen = (PreferenceScreen) findPreference("mysAccountForgetPwd_key");
		accountForgetPwdScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(android.preference.Preference pref) {
				System.out.println("accountForgetPwdScreen　Clicked");
				intent_digiAccountForgetPwd();
				return true;
			}
		});
		// ChangePhone 画面へのIntent
		accountChangePhoneScreen = (PreferenceScreen) findPreference("mysAccountChangePhone_key");
		accountChangePhoneScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(android.preference.Preference pref) {
				System.out.println("accountChangePhoneScreen　Clicked");
				intent_digiAccountChangePhone();
				return true;
			}
		});
		
		// 引数 openPos で指定された項目を開く
		String openPosStr = "0";
		// With no extras the default 0 is used. Otherwise the String stored under openPos is
		// parsed, so callers must pass a numeric string rather than an int extra.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			openPosStr = extras.getString("openPos");
		}
		openPos = Integer.parseInt(openPosStr);
		PreferenceScreen screen = this.getPreferenceScreen();
		// Simulates a tap on the root list at position openPos, so a caller can open a sub-screen
		// directly. The account category is removed only after this tap.
		screen.onItemClick( null, null, openPos, 0 );
		// アカウントセクションは表示しない
		rootScreen.removePreference(mysAccountCategory);
	}

    /**
     * Each static accessor uses the default SharedPreferences under the key of the matching row.
     * Values set here therefore appear the next time the screen is built, and the string getters
     * return null when nothing is stored.
     */
    public static String getShopId (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysBasicShopId_key", null);
    	return res;
    }
    /**
     * No server check runs here, unlike the ShopID row's listener. commit writes the change
     * synchronously before returning.
     */
    public static void setShopId (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysBasicShopId_key", value);
    	 editor.commit();
    }
    public static String getShopName (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysBasicShopName_key", null);
    	return res;
    }
    public static void setShopName (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysBasicShopName_key", value);
    	 editor.commit();
    }
    public static String getVisa (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysBasicVisa_key", null);
    	return res;
    }
    public static void setVisa (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysBasicVisa_key", value);
    	 editor.commit();
    }
    /**
     * Returns false when nothing is stored, which matches the checkbox default set in onCreate.
     */
    public static boolean getStdImgInfoDisp (Context context) {
    	boolean res = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("mysStdImgInfoDisp_key", false);
    	return res;
    }
    public static void setStdImgInfoDisp (Context context, boolean val) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putBoolean("mysStdImgInfoDisp_key", val);
    	 editor.commit();
    }
    public static boolean getStdPdtDisp (Context context) {
    	boolean res = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("mysStdPdtDisp_key", false);
    	return res;
    }
    public static void setStdPdtDisp (Context context, boolean val) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putBoolean("mysStdPdtDisp_key", val);
    	 editor.commit();
    }
    /**
     * Reads the per-shop key, such as A01_L_key for ShopID A01 and size L. The ShopID is looked up
     * at call time, so a different ShopID reads a different set of stored flags.
     */
    public static boolean getStdSizeDisp (Context context, String sizeName) {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	boolean res = settings.getBoolean(getShopId(context)+"_"+sizeName+"_key", false);
    	return res;
    }
    /**
     * Writes under the ShopID current at call time, using the same key pattern the size checkboxes
     * use in onCreate.
     */
    public static void setStdSizeDisp (Context context, boolean val, String sizeName) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putBoolean(getShopId(context)+"_"+sizeName+"_key", val);
    	 editor.commit();
    }
    public static String getUserName (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysUserName_key", null);
    	return res;
    }
    public static void setUserName (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysUserName_key", value);
    	 editor.commit();
    }
    public static String getUserEmail1 (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysUserEmail1_key", null);
    	return res;
    }
    public static void setUserEmail1 (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysUserEmail1_key", value);
    	 editor.commit();
    }
    public static String getUserEmail2 (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysUserEmail2_key", null);
    	return res;
    }
    public static void setUserEmail2 (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysUserEmail2_key", value);
    	 editor.commit();
    }
    public static String getUserTel1 (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysUserTel1_key", null);
    	return res;
    }
    public static void setUserTel1 (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysUserTel1_key", value);
    	 editor.commit();
    }
    public static String getUserTel2 (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysUserTel2_key", null);
    	return res;
    }
    public static void setUserTel2 (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysUserTel2_key", value);
    	 editor.commit();
    }
    public static String getUserZip (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysUserZip_key", null);
    	return res;
    }
    public static void setUserZip (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysUserZip_key", value);
    	 editor.commit();
    }
    public static String getUserArea (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysUserArea_key", null);
    	return res;
    }
    public static void setUserArea (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysUserArea_key", value);
    	 editor.commit();
    }
    public static String getUserAddr (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysUserAddr_key", null);
    	return res;
    }
    public static void setUserAddr (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysUserAddr_key", value);
    	 editor.commit();
    }
    public static String getUserFreeId (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysUserFreeId_key", null);
    	return res;
    }
    public static void setUserFreeId (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysUserFreeId_key", value);
    	 editor.commit();
    }
    public static String getUserPay (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysUserPay_key", null);
    	return res;
    }
    public static void setUserPay (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysUserPay_key", value);
    	 editor.commit();
    }
    public static String getUserTrans (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysUserTrans_key", null);
    	return res;
    }
    public static void setUserTrans (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysUserTrans_key", value);
    	 editor.commit();
    }
    /**
     * These keys belong to the read-only profile rows created in onCreate.
     */
    public static String getMyProfUser (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysAccountMyProfUser_key", null);
    	return res;
    }
    public static void setMyProfUser (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysAccountMyProfUser_key", value);
    	 editor.commit();
    }
    public static String getMyProfMail (Context context) {
    	String res = PreferenceManager.getDefaultSharedPreferences(context).getString("mysAccountMyProfMail_key", null);
    	return res;
    }
    public static void setMyProfMail (Context context, String value) {
    	 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	 SharedPreferences.Editor editor = settings.edit();
    	 editor.putString("mysAccountMyProfMail_key", value);
    	 editor.commit();
    }
    /**
     * Each launcher names its target class in this package as a string, so a renamed activity
     * fails only at run time.
     */
    public void intent_digiAccountAlterUser() {
		Intent intent = new Intent();
		intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.AlterUser");
		startActivity(intent);
    }
    public void intent_digiAccountAlterMail() {
		Intent intent = new Intent();
		intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.AlterEmail");
		startActivity(intent);
    }
    public void intent_digiAccountAlterPwd() {
		Intent intent = new Intent();
		intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.AlterPwd");
		startActivity(intent);
    }
    public void intent_digiAccountDelAccount() {
		Intent intent = new Intent();
		intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.DelAccount");
		// DEL_ACC is the request code onActivityResult matches for DelAccount.
		startActivityForResult(intent, UpBoy.DEL_ACC);
    }
    public void intent_digiAccountForgetPwd() {
		Intent intent = new Intent();
		intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.ForgetPwd");
		startActivity(intent);
    }
    public void intent_digiAccountChangePhone() {
		Intent intent = new Intent();
		intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.ChangePhone");
		startActivity(intent);
    }

   	@Override
   	public void onActivityResult(int requestCode,int resultCode,Intent data) {
   	  // Only an OK result for request DEL_ACC is handled; everything else is ignored.
   	  if (resultCode == RESULT_OK && requestCode == UpBoy.DEL_ACC) { // DelAccount からの戻り
   		System.out.println("back from DelAccount");
   		// Only replies whose ReturnName contains #reboot are passed on: this screen finishes with
   		// the same string, so the caller sees the DelAccount reply unchanged. Any other reply
   		// leaves this screen open.
   		String ret = data.getStringExtra("ReturnName");
   		if (ret != null && ret.indexOf("#reboot") >= 0) {
   			// 再起動要求はそのまま呼出し元へ返す
   			resultedFinish("ReturnName", ret);
   		}
   	  }
   	}

	/**
	 * Key-down Back and Home presses are handled here. Every other event, including the key-up of
	 * these keys, goes to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			String returnName = "";
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// 戻る前に設定中の ShopID を確認する
				String shopId = PreferenceManager.getDefaultSharedPreferences(this).getString("mysBasicShopId_key", null);
				// Checks the stored ShopID, not only the last edit, before leaving; when nothing
				// is stored, the lookup receives null.
				String shopName = UpBoy.asyncHttpGetShopName(shopId);
				if (shopName == null || shopName.indexOf("@httpNG") >= 0) {
					String msg = "通信状況に問題があると思われます。通信状況を見直して下さい。";
					dialog_HttpBroken_mys(msg);
					// Returning true without calling super consumes Back, so the screen stays open
					// until the lookup succeeds and the shop is known.
					return ret;
				}
				if (shopName.indexOf("UNKNOWN") >= 0) {
					Toast.makeText(this, "ShopIDを修正して下さい。", Toast.LENGTH_LONG).show();
					return ret;
				} 
				// After resultedFinish sets the result and finishes, control still falls through
				// to super.dispatchKeyEvent below.
				returnName = "_mys_backKey";
				resultedFinish("ReturnName", returnName);
			}
			else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
				// Home returns before the super call, so the default handling of this key press is
				// skipped.
				returnName = "top-#home_mys_homeKey";
				resultedFinish("ReturnName", returnName); 
				return ret; 
			}
		}
		ret = super.dispatchKeyEvent(event);
		return ret;
	}

	/**
	 * setResult must come before finish so that the caller's onActivityResult receives RESULT_OK
	 * with the single extra retName mapped to retValue.
	 */
	private void resultedFinish(String retName, String retValue) {
		Intent intent = new Intent();
		intent.putExtra(retName, retValue);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * A dialog that cannot be cancelled and whose only button closes it. The listener that shows
	 * it returns at once without waiting for the button.
	 */
	private void dialog_HttpBroken_mys(String msg) {
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("通信障害");
		dlog.setMessage(msg);
		dlog.setCancelable(false);
		dlog.setPositiveButton("はい",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
	}
	
	/**
	 * Shown only when an accepted ShopID differs from the previous one.
	 */
	private void toast_ShopChanged () {
		Toast.makeText(this, "お取扱い店(ShopID)が変更されました。", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Uses the same single-button layout that cannot be cancelled; the refused ShopID is put into
	 * the message text.
	 */
	private void dialog_ShopUnknown(String shopId) {
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(getText(R.string.mysBasicShopIdTitle) +  " 不正" );
		dlog.setMessage( shopId + " は、現在お取扱いされていません。"  );
		dlog.setCancelable(false);
		dlog.setPositiveButton("はい",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
 	}
	
	/**
	 * The shared validation notice for the user-info listeners; the caller supplies the title and
	 * the message.
	 */
	private void dialog_Notice(String title, String msg) {
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(title);
		dlog.setMessage(msg);
		dlog.setCancelable(false);
		dlog.setPositiveButton("はい",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
 	}

    /**
     * Adds three items in one group; their ids, MENU_ITEM0 to MENU_ITEM2, are matched in
     * onOptionsItemSelected.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_ITEM0, 0, "リブート")
            .setIcon(android.R.drawable.ic_media_previous);
        menu.add(0, MENU_ITEM1, 0, "About")
            .setIcon(android.R.drawable.ic_menu_help);
        menu.add(0, MENU_ITEM2, 0, "終了")
            .setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        return true;
	}
    
	@Override public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
	    	// Reboot and exit close this screen with fixed ReturnName strings, which the caller
	    	// receives through onActivityResult.
	    	case MENU_ITEM0:
				resultedFinish("ReturnName", "top-#reboot0_mys_menu");
	    		break;
	        case MENU_ITEM1:
	        	// About starts as an ordinary activity carrying the shopChanged flag, so this
	        	// screen stays beneath it.
	        	Intent intent = new Intent();
	        	intent.putExtra("shopChanged", shopChanged);
				intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.About");
				startActivity(intent);
	            break;
	        case MENU_ITEM2:
				resultedFinish("ReturnName", "top-#finish_mys_menu");
	        	break;
    	}
    	// Returns true for every item, including ids that match no case.
    	return true;
	}
}
