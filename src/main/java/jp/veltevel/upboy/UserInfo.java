/*
 * Collects the buyer's contact details for a print order, validates them, saves them and runs the
 * image upload that completes the order. The fields are pre-filled from MySettings. On a valid
 * Order click the values are written to MySettings, contents.UV and UpBoy.matUserValues, and a
 * confirmed upload is handed to a single-thread executor. The upload outcome comes back through
 * hideProgressDialog, which posts to the UI thread, reads the static status string upFailedQout
 * and reports to the VISA endpoint. It then shows a success or failure dialog. Every exit path
 * calls resultedFinish, which returns a "ReturnName" extra to the caller.
 */
package jp.veltevel.upboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserInfo extends Activity {

	private final int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT; // ViewのwidthやheightにWRAP_CONTENT指定を代入
	private final int fillParent = LinearLayout.LayoutParams.FILL_PARENT; // ViewのwidthやheightにFILL_PARENT指定を代入
	/**
	 * Red text marks the Order button as active; colorB (black) replaces it once an upload has
	 * been cancelled or has finished.
	 */
	private final int colorA = Color.parseColor("#dd0000");
	private final int colorB = Color.parseColor("#000000");


	/**
	 * Runs the UploadTask one at a time; hideProgressDialog shuts it down with shutdown() on
	 * success or shutdownNow() otherwise.
	 */
	private ExecutorService execService;
	/**
	 * Created in onCreate on the UI thread, so the Runnable posted from hideProgressDialog runs
	 * there whatever thread calls it.
	 */
	private Handler guiThreadHandler;
	/**
	 * Non-null only from startAsyncUploadTask until hideProgressDialog dismisses it;
	 * onUserLeaveHint uses it to tell whether an upload is in progress.
	 */
	private ProgressDialog progressDialog;

	private Button backButton;
	private Button orderButton;

	private EditText userNameValueET;
	private EditText userEmail1ValueET;
	private EditText userEmail2ValueET;
	private EditText userTel1ValueET;
	private EditText userTel2ValueET;
	private EditText userZipValueET;
	private EditText userAddrValueET;
	private EditText userFreeIdValueET;
	private EditText userCommValueET;

	/**
	 * Read in the Order click handler and appended to both VISA update URLs in hideProgressDialog,
	 * so it must be set before an upload starts.
	 */
	private String visa;
	/**
	 * Every adapter row regardless of piece count; this list, not upValidFiles, is what the
	 * UploadTask receives.
	 */
	private ArrayList<File> allFiles;
	private ArrayList<File> upValidFiles;
	private ArrayList<File> upSuccessedFiles;
	/**
	 * Static and read only in onCreate, so a change through setForbidOrder takes effect the next
	 * time this screen is created.
	 */
	private static boolean forbidOrder; // true の時は order ボタン無効
	/**
	 * imgNum through orderNum are filled by hideProgressDialog before the result dialogs read them
	 * for titles and logs.
	 */
	private int imgNum;
	/**
	 * Status as "code:text". Only a value starting with "0:UpGood" counts as success.
	 * "999:Cancel-Button" and "998:onUserLeaveHint-ON" mark user cancellation. It is static so it
	 * can be set without an instance.
	 */
	private static String upFailedQout;
	private ArrayList<File> upFailedFiles;
	private int mustUpFilesCounts;
	private String shopID;
	private String targetID;
	private String orderNum;

	/**
	 * Holds the user values array UV, the order matrix OV and the piece totals that decide whether
	 * ordering is possible.
	 */
	private Contents contents = new Contents(null);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Anonymous listeners below need the activity as a Context, and inside them this would
		// refer to the listener.
		final UserInfo info = this;

	    // アクティビティ名にアプリ名を付与して自身に付す
	    String aTitle = (String) getTitle(); // getTitle() でアクティビティ名が取得可能と思われる
	    setTitle(getText(R.string.app_name)+ " > " + aTitle);

		// ソフトキーボードを常に非表示で開始する
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// アップロード処理はシングルスレットで!!!
		execService = Executors.newSingleThreadExecutor();
		// Must be built here on the UI thread for the later posts to run on it.
		guiThreadHandler = new Handler();

		// Resets any status left from an earlier run; "0:default" does not start with "0:UpGood",
		// so an upload that never sets the status is reported as a failure.
		upFailedQout = "0:default";

		// Fixes the orientation so a rotation cannot recreate the activity and lose the
		// in-progress state.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		RelativeLayout rootLayout = new RelativeLayout(this); // ※Create view
		this.setContentView(rootLayout);

		//--------
		// ①上段の全アイテム表示　（購入者情報）
		//--------
		TableLayout userInfoLayout = new TableLayout(this);
		userInfoLayout.setPadding(0,10,0,0);
		userInfoLayout.setColumnStretchable(1, true);
		userInfoLayout.setColumnShrinkable(1, true);

		// Label column width in pixels, as TextView.setWidth takes; column 1 (the inputs)
		// stretches to fill the rest.
		final int icw = 160;

		// Appended to labels through Html.fromHtml to show a red asterisk; the unmarked rows
		// (email 2, tel 2, comment) are the ones inputCheck treats as optional.
		String reqMark = "<font color=#dd0000>*</font>";

		TextView userNameItemTV = new TextView(this);
		userNameItemTV.setText(Html.fromHtml(getText(R.string.mysUserNameTitle).toString() + reqMark));
		userNameItemTV.setWidth(icw);

		TextView userEmail1ItemTV = new TextView(this);
		userEmail1ItemTV.setText(Html.fromHtml(getText(R.string.mysUserEmail1Title).toString() + reqMark));
		userEmail1ItemTV.setWidth(icw);

		TextView userEmail2ItemTV = new TextView(this);
		userEmail2ItemTV.setText(R.string.mysUserEmail2Title);
		userEmail2ItemTV.setWidth(icw);

		TextView userTel1ItemTV = new TextView(this);
		userTel1ItemTV.setText(Html.fromHtml(getText(R.string.mysUserTel1Title).toString() + reqMark));
		userTel1ItemTV.setWidth(icw);

		TextView userTel2ItemTV = new TextView(this);
		userTel2ItemTV.setText(R.string.mysUserTel2Title);
		userTel2ItemTV.setWidth(icw);

		TextView userZipItemTV = new TextView(this);
		userZipItemTV.setText(Html.fromHtml(getText(R.string.mysUserZipTitle).toString() + reqMark));
		userZipItemTV.setWidth(icw);

		TextView userAreaItemTV = new TextView(this);
		userAreaItemTV.setText(Html.fromHtml(getText(R.string.mysUserAreaTitle).toString() +  reqMark));
		userAreaItemTV.setWidth(icw);

		TextView userAddrItemTV = new TextView(this);
		userAddrItemTV.setText(Html.fromHtml(getText(R.string.mysUserAddrTitle).toString() + reqMark));
		userAddrItemTV.setWidth(icw);

		TextView userFreeIdItemTV = new TextView(this);
		userFreeIdItemTV.setText(Html.fromHtml(getText(R.string.mysUserFreeIdTitle).toString() + reqMark));
		userFreeIdItemTV.setWidth(icw);

		TextView userCommItemTV = new TextView(this);
		userCommItemTV.setText(R.string.usiUserCommTitle);
		userCommItemTV.setWidth(icw);

		//-------------------------------
			userNameValueET = new EditText(this);
			userNameValueET.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		    userNameValueET.setText(MySettings.getUserName(this));

			userEmail1ValueET = new EditText(this);
			userEmail1ValueET.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			userEmail1ValueET.setText(MySettings.getUserEmail1(this));

			userEmail2ValueET = new EditText(this);
			userEmail2ValueET.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			userEmail2ValueET.setText(MySettings.getUserEmail2(this));

			userTel1ValueET = new EditText(this);
			userTel1ValueET.setInputType(InputType.TYPE_CLASS_PHONE);
			userTel1ValueET.setText(MySettings.getUserTel1(this));

			userTel2ValueET = new EditText(this);
			userTel2ValueET.setInputType(InputType.TYPE_CLASS_PHONE);
			userTel2ValueET.setText(MySettings.getUserTel2(this));

			userZipValueET = new EditText(this);
			// Zip and the free-ID field use the phone keyboard so digits and hyphens are easy to
			// type; inputCheck enforces the actual format.
			userZipValueET.setInputType(InputType.TYPE_CLASS_PHONE);
			userZipValueET.setText(MySettings.getUserZip(this));

			userAddrValueET = new EditText(this);
			userAddrValueET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			userAddrValueET.setText(MySettings.getUserAddr(this));

			userFreeIdValueET = new EditText(this);
			userFreeIdValueET.setInputType(InputType.TYPE_CLASS_PHONE);
			userFreeIdValueET.setText(MySettings.getUserFreeId(this));

			userCommValueET = new EditText(this);
			userCommValueET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			// The comment is restored from UV[19] rather than MySettings, matching inputSave,
			// which never stores it in settings.
			userCommValueET.setText(contents.UV[19]);
		//-------------------------------

		Spinner userAreaValueSP = new Spinner(this);
		ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Fix.AREA_JP);
		areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		userAreaValueSP.setAdapter(areaAdapter);

		// Finds the saved area in Fix.AREA_JP; a value not in the list, including null, leaves
		// position 0 selected.
		String nowItem = MySettings.getUserArea(this);
		int position = 0; // 初期値
		for (int i=0; i < Fix.AREA_JP.length; i++) {
			if (Fix.AREA_JP[i].equals(nowItem)) {
				position = i;
				break;
			}
		}
		userAreaValueSP.setSelection(position);

	    // Unlike the text fields, the area is persisted as soon as it changes, to MySettings and
	    // to index 22 of both value arrays.
	    userAreaValueSP.setOnItemSelectedListener(
	    new AdapterView.OnItemSelectedListener(){
	         @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		        Spinner spinner = (Spinner) parent;
		        String newItem = (String) spinner.getSelectedItem();
				MySettings.setUserArea(info, newItem);

				contents.UV[22] = newItem;
				UpBoy.matUserValues[22] = newItem;
	        }
	         @Override
	         public void onNothingSelected(AdapterView<?> parent){
	         }
	     });

		TableRow userNameTR = new TableRow(this);
		userNameTR.addView(userNameItemTV);
		userNameTR.addView(userNameValueET);

		TableRow userEmail1TR = new TableRow(this);
		userEmail1TR.addView(userEmail1ItemTV);
		userEmail1TR.addView(userEmail1ValueET);

		TableRow userEmail2TR = new TableRow(this);
		userEmail2TR.addView(userEmail2ItemTV);
		userEmail2TR.addView(userEmail2ValueET);

		TableRow userTel1TR = new TableRow(this);
		userTel1TR.addView(userTel1ItemTV);
		userTel1TR.addView(userTel1ValueET);

		TableRow userTel2TR = new TableRow(this);
		userTel2TR.addView(userTel2ItemTV);
		userTel2TR.addView(userTel2ValueET);

		TableRow userZipTR = new TableRow(this);
		userZipTR.addView(userZipItemTV);
		userZipTR.addView(userZipValueET);

		TableRow userAreaTR = new TableRow(this);
		userAreaTR.addView(userAreaItemTV);
		userAreaTR.addView(userAreaValueSP);

		TableRow userAddrTR = new TableRow(this);
		userAddrTR.addView(userAddrItemTV);
		userAddrTR.addView(userAddrValueET);

		TableRow userFreeIdTR = new TableRow(this);
		userFreeIdTR.addView(userFreeIdItemTV);
		userFreeIdTR.addView(userFreeIdValueET);

		TableRow userCommTR = new TableRow(this);
		userCommTR.addView(userCommItemTV);
		userCommTR.addView(userCommValueET);

	    userInfoLayout.addView(userNameTR);
	    userInfoLayout.addView(userEmail1TR);
	    userInfoLayout.addView(userEmail2TR);
	    userInfoLayout.addView(userTel1TR);
	    userInfoLayout.addView(userTel2TR);
	    userInfoLayout.addView(userZipTR);
	    userInfoLayout.addView(userAreaTR);
	    userInfoLayout.addView(userAddrTR);
	    userInfoLayout.addView(userFreeIdTR);
	    userInfoLayout.addView(userCommTR);

		//--------
		// ②購入者情報のスクロール表示
		//--------

	    ScrollView userInfoScrollView = new ScrollView(this);
	    // Ids 10 and 20 exist so the RelativeLayout ABOVE rule can reference buttonsLayout.
	    userInfoScrollView.setId(10);
	    userInfoScrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	    userInfoScrollView.setFillViewport(true);
	    userInfoScrollView.addView(userInfoLayout);
	    rootLayout.addView(userInfoScrollView);

		//--------
		// ③下段の固定ボタン表示　（[戻る]・[プリント注文]）
		//--------
	    LinearLayout buttonsLayout = new LinearLayout(this);
	    buttonsLayout.setId(20);

		backButton =  new Button(this);
		backButton.setText("戻る");
		backButton.setTextSize(16);
		LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(wrapContent, wrapContent, 1.0f);
		backButton.setLayoutParams(backButtonParams);
		// Back saves the input without validating it, so partial or invalid values are kept for
		// the next visit.
		backButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputSave();
				resultedFinish("ReturnName","est-#update_usi_backBtn");
			}
		});

		orderButton =  new Button(this);
		orderButton.setText("プリント注文(Order)");
		orderButton.setTextSize(16);
		LinearLayout.LayoutParams orderButtonParams = new LinearLayout.LayoutParams(wrapContent, wrapContent, 1.0f);
		orderButton.setLayoutParams(orderButtonParams);

		// Order is enabled only when the total piece count is above zero and forbidOrder is false;
		// for example, 3 pieces and forbidOrder false gives a red, enabled button.
		int totalPcs = contents.getTotalPcs();
		System.out.println("TotalPcs=" + totalPcs);
		System.out.println("forbidOrder=" + forbidOrder);

		if (totalPcs > 0 && forbidOrder != true) {
			orderButton.setTextColor(colorA);
			orderButton.setEnabled(true);
		} else {
			// 枚数0の時、または注文禁止の時は注文出来ない
			orderButton.setEnabled(false);
		}

		// Checks run in this order: shop lookup, input validation, save, VISA format, files with
		// pieces, confirmation dialog. The first failure shows its dialog and stops.
		orderButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				String shopId = MySettings.getShopId(info);
				String shopName = UpBoy.asyncHttpGetShopName(shopId);

				// 【全通信】通信エラーが出た場合の処理
				if (shopName == null || shopName.indexOf("@httpNG") >= 0) {
					// 通信に問題がありそう
					String msg = "通信状況に問題があると思われます。通信状況を見直して下さい。";
					dialog_HttpBroken_Notice(msg);
				} else if (shopName.indexOf("UNKNOWN") >= 0) {
					String msg = "この ShopID(" + shopId + ") は、現在お取扱いされていません。";
					dialog_ShopUnknown_Notice(msg);
				} else if (inputCheck() == true) {

					Toast.makeText(getApplicationContext(), "inputCheck ok!", Toast.LENGTH_LONG).show();

					// Values are saved only after inputCheck passes, so the order arrays never
					// receive rejected input from this path.
					inputSave();

					// VISA の形式チェック
					visa = MySettings.getVisa(info);

					boolean vOk = Util.chkFormSid(visa);
					if (vOk == true) {

						// 注文へ
						upValidFiles = getUpValidFiles(); // 枚数0枚のファイルを除く
						// When no row has pieces, the click ends silently with no dialog.
						if (upValidFiles != null && upValidFiles.size() > 0) {

							// 念のため本番前チェック --- ↓ -----

							if (contents.UV != null) {
								for (int i=0; i < contents.UV.length; i++) {
									System.out.println("UV[" + i +"]:" + contents.UV[i]);
								}
							} else {
								System.out.println("matUserValues=" + contents.UV);
							}

							if (contents.OV != null) {
								for (int i=0; i < contents.OV.length; i++) {
									for (int j=0; j < contents.OV[i].length; j++) {
										System.out.print(contents.OV[i][j] + "|");
									}
									System.out.println();
								}
							} else {
								System.out.println("matOrderValues=" + contents.OV);
							}

							// 念のため本番前チェック --- ↑ -----

							dialog_OrderStart();
						}
					} else {
						// VISA がおかしい --- ↓ --------------
						String msg = "VISA が不正です。注文処理を続行できません。";
						dialog_VisaChkFailure(msg);
						// VISA がおかしい --- ↑ --------------
					}

				}

			}
		});

	    buttonsLayout.addView(backButton);
	    buttonsLayout.addView(orderButton);
    	rootLayout.addView(buttonsLayout);

		//--------
		// ポジションの指定 RelativeLayout
		//--------
		RelativeLayout.LayoutParams userInfoParams = new RelativeLayout.LayoutParams(fillParent, wrapContent);
		// The scroll area fills the space from the top down to the button bar, which is pinned to
		// the bottom.
		userInfoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		userInfoParams.addRule(RelativeLayout.ABOVE, buttonsLayout.getId());
		userInfoScrollView.setLayoutParams(userInfoParams);

		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(fillParent, wrapContent);
		buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonsLayout.setLayoutParams(buttonsParams);

	}

	/**
	 * Checks the fields in a fixed nested order and stops at the first failure, showing one dialog
	 * and returning false. Both emails are verified by a remote check whose reply, with CR/LF
	 * removed, must be exactly "1". A failing email 2 returns at once; every other failure falls
	 * through to the single return. Email 1 is always sent to the remote check, even when empty.
	 */
	public boolean inputCheck() {
		boolean bool = true;

		String nowVal;
		String urlStr;
		String postStr;

		nowVal = userNameValueET.getText().toString();
		if (nowVal == null || nowVal.trim().equals("")) {
			String title = getText(R.string.mysUserNameTitle) + " 不正";
			String msg = getText(R.string.mysUserNameTitle) + "は入力必須です。";
			dialog_matchingNG(title, msg);
			bool = false;
		} else {

			nowVal = userEmail1ValueET.getText().toString();

			// PHP E-mailチェック --- ↓ ------------------
			urlStr = Fix.CHECK_MAILFORMAT_PHP_FILE_URL_PATH + "?m=" + Util.encGetMeth(nowVal);
			postStr = "";
			String fromPhp = UpBoy.asyncHttpInOutRemote(urlStr, postStr).replace("\r","").replace("\n","");
			if (!fromPhp.equals("1")) {
				String title = getText(R.string.mysUserEmail1Title) + " 不正";
				String msg = nowVal + " は不正です。実際に使用可能な正しいEメールアドレスをご入力下さい。";
				dialog_matchingNG(title, msg);
				bool = false;
			} else {

				nowVal = userEmail2ValueET.getText().toString();
				// Email 2 is optional: the remote check runs only when the field is non-empty.
				if (nowVal != null && !nowVal.equals("")) {
					// PHP E-mailチェック --- ↓ ------------------
					urlStr = Fix.CHECK_MAILFORMAT_PHP_FILE_URL_PATH + "?m=" + Util.encGetMeth(nowVal);
					postStr = "";
					fromPhp = UpBoy.asyncHttpInOutRemote(urlStr, postStr).replace("\r","").replace("\n","");
					if (!fromPhp.equals("1")) {
						String title = getText(R.string.mysUserEmail2Title) + " 不正";
						String msg = nowVal + " は不正です。実際に使用可能な正しいEメールアドレスをご入力下さい。";
						dialog_matchingNG(title, msg);
						return false;
					}
				}

				nowVal = userTel1ValueET.getText().toString();
				// Accepts 1–5 digits, 1–4 digits and 4 digits with optional hyphens; for example,
				// "03-1234-5678" and "0312345678" pass, while "03-1234-567" fails because the last
				// group needs exactly 4 digits.
				if (nowVal.matches("^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$") == false) {
					String title = getText(R.string.mysUserTel1Title) + " 不正";
					String msg = nowVal + " は不正です。正しい電話番号をご入力下さい。";
					dialog_matchingNG(title, msg);
					bool = false;
				} else {

					nowVal = userTel2ValueET.getText().toString();
					if (nowVal != null && !nowVal.equals("")
							&& nowVal.matches("^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$") == false) {
						String title = getText(R.string.mysUserTel2Title) + " 不正";
						String msg = nowVal + " は不正です。正しい電話番号をご入力下さい。";
						dialog_matchingNG(title, msg);
						bool = false;
					} else {

						nowVal = userZipValueET.getText().toString();
						// Three digits, an optional hyphen, then four digits; for example,
						// "123-4567" and "1234567" pass.
						if (nowVal.matches("^([0-9]{3})-?([0-9]{4})$") == false) {
							String title = getText(R.string.mysUserZipTitle) + " 不正";
							String msg = nowVal + " は不正です。正しい郵便番号をご入力下さい。";
							dialog_matchingNG(title, msg);
							bool = false;
						} else {

							nowVal = userAddrValueET.getText().toString();
							if (nowVal == null || nowVal.trim().equals("")) {
								String title = getText(R.string.mysUserAddrTitle) + " 不正";
								String msg = getText(R.string.mysUserAddrTitle) + "は入力必須です。";
								dialog_matchingNG(title, msg);
								bool = false;
							} else {
								// Rejected when contents.existAreaTop reports a match; the message
								// asks the user to leave the prefecture name out, since the area
								// spinner supplies it.
								if (contents.existAreaTop(nowVal) == true) {
									String title = getText(R.string.mysUserAddrTitle) + " 不正";
									String msg = getText(R.string.mysUserAddrTitle) + "に都道府県名は入力しないで下さい。";
									dialog_matchingNG(title, msg);
									bool = false;
								} else {
									nowVal = userFreeIdValueET.getText().toString();
									// Exactly four digits; for example, "0123" passes, while "123"
									// and "12-34" fail.
									if (nowVal.matches("^[0-9]{4}$") == false) {
										String title = getText(R.string.mysUserFreeIdTitle) + " 不正";
										String msg = nowVal + " は不正です。正しい識別コードをご入力下さい。";
										dialog_matchingNG(title, msg);
										bool = false;
									}
								}
							}
						}
					}

				}
			}
		}

		return bool;
	}


	// 入力内容を MySettings と注文用の値（matUserValues）に保存する
	public void inputSave() {
		// Index map shared by UV and matUserValues: 10 name, 11 email 1, 25 email 2, 12 tel 1, 13
		// tel 2, 14 zip, 15 address, 17 free ID, 19 comment. Index 22 (area) is written by the
		// spinner listener. Both arrays are written together to keep them in step, and nothing is
		// validated here.
		String nowVal;

		nowVal = userNameValueET.getText().toString();
		MySettings.setUserName(this, nowVal);
		contents.UV[10] = nowVal;
		UpBoy.matUserValues[10] = nowVal;

		nowVal = userEmail1ValueET.getText().toString();
		MySettings.setUserEmail1(this, nowVal);
		contents.UV[11] = nowVal;
		UpBoy.matUserValues[11] = nowVal;

		nowVal = userEmail2ValueET.getText().toString();
		MySettings.setUserEmail2(this, nowVal);
		contents.UV[25] = nowVal;
		UpBoy.matUserValues[25] = nowVal;

		nowVal = userTel1ValueET.getText().toString();
		MySettings.setUserTel1(this, nowVal);
		contents.UV[12] = nowVal;
		UpBoy.matUserValues[12] = nowVal;

		nowVal = userTel2ValueET.getText().toString();
		MySettings.setUserTel2(this, nowVal);
		contents.UV[13] = nowVal;
		UpBoy.matUserValues[13] = nowVal;

		nowVal = userZipValueET.getText().toString();
		MySettings.setUserZip(this, nowVal);
		contents.UV[14] = nowVal;
		UpBoy.matUserValues[14] = nowVal;

		nowVal = userAddrValueET.getText().toString();
		MySettings.setUserAddr(this, nowVal);
		contents.UV[15] = nowVal;
		UpBoy.matUserValues[15] = nowVal;

		nowVal = userFreeIdValueET.getText().toString();
		MySettings.setUserFreeId(this, nowVal);
		contents.UV[17] = nowVal;
		UpBoy.matUserValues[17] = nowVal;

		// コメント欄は MySettings には保存しない
		nowVal = userCommValueET.getText().toString();
		contents.UV[19] = nowVal;
		UpBoy.matUserValues[19] = nowVal;
	}


	/**
	 * Pairs adapter row i with rowSumPcs[i] and keeps the image path of rows with a positive
	 * count; for example, counts [2, 0, 1] keep rows 0 and 2. A null adapter or count array, or a
	 * length mismatch (which is reported through UpBoy.msgOut), gives an empty list.
	 */
	private ArrayList<File> getUpValidFiles() {
		ArrayList<File> files = new ArrayList<File>();

		RowAdapter rowAdapter 	= UpBoy.rowAdapter;
		int[] rowSumPcs = contents.getRowSumPcs();

		int countA = (rowAdapter == null) ? 0 : rowAdapter.getCount();
		int countB = (rowSumPcs == null) ? 0 : rowSumPcs.length;

		if (rowAdapter == null || rowSumPcs == null ) {
			return files;
		} else if (countA != countB) {
			UpBoy.msgOut("rowAdapter と rowSumPcs の要素数に相違（バグ）");
			return files;
		} else {

			for (int i = 0; i < countA; i++) {
				Row row = rowAdapter.getItem(i);
				if (rowSumPcs[i] > 0) {
					files.add(new File(row.getPrefixImgPath()));
				}
			}
		}

		return files;
	}

	/**
	 * Collects the image path of every adapter row, including rows with zero pieces; a null
	 * adapter gives an empty list.
	 */
	private ArrayList<File> getAllFiles() {
		ArrayList<File> files = new ArrayList<File>();

		RowAdapter rowAdapter 	= UpBoy.rowAdapter;

		if (rowAdapter == null ) {
			return files;
		} else {
			for (int i = 0; i < rowAdapter.getCount(); i++) {
				Row row = rowAdapter.getItem(i);
				files.add(new File(row.getPrefixImgPath()));
			}
		}

		return files;
	}

//----------------

	// 通信状況に問題がある時の通知
	private void dialog_HttpBroken_Notice(String msg) {
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("通信障害");
		dlog.setMessage(msg);
		dlog.setCancelable(false); // ダイアログの外をタッチ時に、ダイアログが消えないようにする
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
	}

	private void dialog_ShopUnknown_Notice(String msg) {
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(getText(R.string.mysBasicShopIdTitle) + " 不正");
		dlog.setMessage(msg);
		dlog.setCancelable(false); // ダイアログの外をタッチ時に、ダイアログが消えないようにする
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
	}

	private void dialog_matchingNG(String title, String msg) {
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(title);
		dlog.setMessage(msg);
		dlog.setCancelable(false);
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
	}

	/**
	 * The long notice is placed in a ScrollView so it stays readable on small screens; Yes starts
	 * the upload before closing the dialog.
	 */
	private void dialog_OrderStart() {
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("注文開始");

		String mes = "";
		mes += "■ アップロードは画像総数(容量)や通信状況により相応の時間が掛かります。";
		mes += "一般的には１画像につき 3秒～20秒 程度、状況によっては60秒以上掛かることもありますのでご承知置きください。（Wi-Fi接続推奨）";
		mes += UpBoy.sysCRLF;
		mes += "■ アップロード中に[HOME]や[検索]ボタンなどでアプリを閉じたり、別アプリを立ち上げたりすると正常に注文処理が出来なくなる場合がありますのでご注意ください。";
		mes += UpBoy.sysCRLF;
		mes += "■ アップロード(注文)を中止する場合は必ず[キャンセル]ボタンで中止してください。（キャンセル処理には少々時間が掛かることもあります）";
		mes += UpBoy.sysCRLF + UpBoy.sysCRLF;
		mes += "注文処理（アップロード）を開始します。よろしいですか？";

		TextView tv = new TextView(getBaseContext());

		tv.setText(mes);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		ScrollView sv = new ScrollView(getBaseContext());
		sv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		sv.setFillViewport(true);
		sv.addView(tv);

		dlog.setView(sv);

		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startAsyncUploadTask();
				dialog.cancel();
			}
		});
		dlog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
	}

	/**
	 * Shows a modal spinner whose only way out is its Cancel button. That button's cancel()
	 * triggers the OnCancelListener, which records "999:Cancel-Button" and disables both buttons.
	 * The listener does not touch the executor; only hideProgressDialog shuts it down.
	 */
	protected void startAsyncUploadTask() {
		progressDialog = new ProgressDialog(this);
		String mes = "";
		mes += "アップロード進行中です。" + UpBoy.sysCRLF;
		mes += UpBoy.sysCRLF;
		mes += "・決して[HOME]や[検索]ボタンは押さないでください。" + UpBoy.sysCRLF;
		mes += "・アップロードが完了するまでしばらくそのままでお待ちください。" + UpBoy.sysCRLF;
		mes += "・アップロード(注文)を中止する場合は必ず[キャンセル]ボタンで中止してください。（キャンセル処理には少々時間が掛かることもあります）" + UpBoy.sysCRLF;
		mes += UpBoy.sysCRLF;
		mes += "アップロード(注文)をキャンセルしますか？";
		progressDialog.setMessage(mes);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);                 // ダイアログ外を押してもキャンセルされないようにする
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {  // [キャンセル]ボタンからの dialog.cancel() で呼ばれる
				System.out.println("Cancel-Button ON");
				setUpFailedQout("999:Cancel-Button"); // 0:XXX がアップ成功時なので、999は引っかからない（アップ失敗になる）
				backButton.setEnabled(false);
				// Viewの色変更
				orderButton.setTextColor(colorB);
				orderButton.setEnabled(false);
				Toast.makeText(getApplicationContext(), "キャンセル処理中。しばらくそのままお待ちください。", Toast.LENGTH_LONG).show();
			}
		});

		// ※すぐにキャンセルにならない。（キャンセル処理）
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
			}
		});
		progressDialog.show();

		// -------------------------
		allFiles	= this.getAllFiles();

		// The task gets this activity along with the file list, so it can set the status and call
		// hideProgressDialog.
		UploadTask task = new UploadTask(this, allFiles);
		execService.submit(task);
	}

	/**
	 * Stores the outcome in fields first, because the result dialogs read them later on the UI
	 * thread. It can be called from any thread since the UI work is posted through
	 * guiThreadHandler.
	 */
	public void hideProgressDialog(int imgNum, int mustUpFilesCounts, ArrayList<File> upSuccessedFiles, ArrayList<File> upFailedFiles, String shopID, String targetID, String orderNum) {
		this.imgNum = imgNum;
		this.mustUpFilesCounts = mustUpFilesCounts;
		this.upSuccessedFiles = upSuccessedFiles;
		this.upFailedFiles = upFailedFiles;
		this.shopID = shopID;
		this.targetID = targetID;
		this.orderNum = orderNum;

		guiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				backButton.setEnabled(false);
				// Viewの色変更
				orderButton.setTextColor(colorB);
				orderButton.setEnabled(false);

				// アップロード成功時は "0:UpGood"
				if (upFailedQout.indexOf("0:UpGood") == 0 ) { // 正常終了
					execService.shutdown(); // 実行中のタスクを終えてから終了

					// VISAテーブルは成功時に必ず更新
					shutdownWaiting();
					String dest = Fix.VISA_PHP_FILE_URL_PATH + "?act=updatesess&visa=" + visa;
					UpBoy.asyncHttpGetSid(dest);

					dialog_UpGood();

				} else { // アップ失敗時 または ユーザキャンセル時

					execService.shutdownNow(); // 実行中のタスクに割り込みをかけて終了
					shutdownWaiting();
					// The status is URL-encoded with CR/LF removed and sent as upng, so the server
					// records why the order failed.
					String upng = Util.encGetMeth(getUpFailedQout()).replace("\r","").replace("\n","");

					// VISAテーブルの更新＆ UPNG状態も更新
					String dest = Fix.VISA_PHP_FILE_URL_PATH + "?act=updatesess&visa=" + visa + "&upng=" + upng;
					UpBoy.asyncHttpGetSid(dest);

					dialog_UpNg();
				}
			}
		});
	}

	// execService が shutdown 状態になるまで待機する
	public void shutdownWaiting() {
		int n = 0;
		System.out.println("execService shutdownWaiting:n=" + n);

		while (execService.isShutdown() != true ) { // isShutdown(); shutdownが実行されていたらtrue
			try {
				Thread.sleep(100);
				n++;
				System.out.println("execService shutdownWaiting:n=" + n);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}

	/**
	 * Shown when the VISA value fails Util.chkFormSid; the order flow stops there.
	 */
	private void dialog_VisaChkFailure(String msg) {
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setMessage(msg);
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
	}

//----------------
	private void dialog_UpGood() {

		// When the upload went to a different target than the shop, the target is marked as
		// forwarded in the log.
		if (!shopID.equals(targetID)) {
			targetID += "(転送)";
		}

		// 【アップロード成功】
		String log = "アップロード成功 img=" + imgNum + "/" + mustUpFilesCounts +
						" target=" + targetID + " orderNum=" + orderNum;
		Util.loggingUpboy("UPBOY_INFO", log);

		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setCancelable(false); // ダイアログの外をタッチ時に、ダイアログが消えないようにする
		dlog.setTitle("アップロード成功[" + imgNum + "/" + mustUpFilesCounts + "]" );

		String mes = "おめでとうございます。アップロードはすべて成功しました。";
		mes += "注文処理完了です。後ほど確認のメールを送らせて頂きますのでご確認下さい。" + UpBoy.sysCRLF + UpBoy.sysCRLF;
		mes += "ご注文ありがとうございました。";

		dlog.setMessage(mes);

		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resultedFinish("ReturnName","top-#reboot1_usi_UpGood");
			}
		});

		dlog.create();
		dlog.show();
	}

//---------------
	private void dialog_UpNg() {

		if (!shopID.equals(targetID)) {
			targetID += "(転送)";
		}

		String log;

		if (upFailedFiles.size() > 0) {
			String imgNames = "";
			for (int i = 0; i < upFailedFiles.size(); i++) {
				File file = upFailedFiles.get(i);
				imgNames += "<" + file.getName() + ">";
			}

			// 【アップロード失敗】
			log = "アップロード失敗 Qout=" + upFailedQout + " img=" + imgNum + "/" + mustUpFilesCounts +
			   " imgName=" + imgNames + " target=" + targetID + " orderNum=" + orderNum;

		} else if (upFailedQout.indexOf("999:Cancel-Button") == 0 ||
				   upFailedQout.indexOf("998:onUserLeaveHint-ON") == 0) {
			log = "アップロードキャンセル(ユーザ) Qout=" +  upFailedQout + " img=" + imgNum + "/" + mustUpFilesCounts +
		       " target=" + targetID + " orderNum=" + orderNum;
		} else {
			log = "アップロード失敗 Qout=" + upFailedQout + " img=" + imgNum + "/" + mustUpFilesCounts +
				   " target=" + targetID + " orderNum=" + orderNum;
		}

		Util.loggingUpboy("UPBOY_INFO", log);

		if (upFailedQout.indexOf("998:onUserLeaveHint-ON") != 0) { // ユーザがアプリを離れた時はダイアログを出さない
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setCancelable(false); // ダイアログの外をタッチ時に、ダイアログが消えないようにする

		String title;
		String mes = "";
		// The Cancel button gets a short cancellation message; every other non-998 status gets the
		// failure text asking the user to retry.
		if (upFailedQout.indexOf("999:Cancel-Button") == 0) {
			title = "アップロードキャンセル";
			mes += "[Qout=" + upFailedQout + "]" + UpBoy.sysCRLF;
			mes += "アップロードはキャンセルされました。注文は不成立です。";
		} else {
			title = "アップロード失敗";
			mes += "[Qout=" + upFailedQout + "]" + UpBoy.sysCRLF;
			mes += "残念ながらアップロードに失敗しました。注文は不成立です。" + UpBoy.sysCRLF + UpBoy.sysCRLF;
			mes += "お手数ですが、通信環境などのチェック後、改めてご注文いただきますようお願い致します。";
		}

		dlog.setTitle(title + "[" + imgNum + "/" + mustUpFilesCounts + "]" );
		dlog.setMessage(mes);

	    dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resultedFinish("ReturnName","top-#reboot3_usi_UpNg");
			}
		});

		dlog.create();
		dlog.show();
		}

	}


	/**
	 * Acts on key-down only. Back saves the input and finishes. Home finishes without saving.
	 * Returning true consumes the event so the default handling does not also run. All other keys
	 * go to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bool = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				System.out.println("Key=Back");
				inputSave();
				resultedFinish("ReturnName","est-#update_usi_backKey");
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
				// HOME キーでの対応・動作定義
				System.out.println("Key=Home");
				resultedFinish("ReturnName","top-#home_usi_homeKey");
				return true;
			}
		}

		bool = super.dispatchKeyEvent(event);
		return bool;
	}

	/**
	 * Acts only while the upload spinner is showing. It records status 998 and detaches the list
	 * adapter in UpBoy.
	 */
	@Override
	public void onUserLeaveHint() {
	  // アップロード中（進行ダイアログ表示中）にホームボタンなどでアプリを離れた時の処理
	  if (progressDialog != null && progressDialog.isShowing()) {
		System.out.println("onUserLeaveHint-ON!!");
		setUpFailedQout("998:onUserLeaveHint-ON");
		UpBoy.rowAdapter = null; // 念のため、Adapterをnullに
		UpBoy.listView.setAdapter(UpBoy.rowAdapter);
	  }
	}

	/**
	 * Every exit returns RESULT_OK with the same extra key; only the value differs, which tells
	 * the caller which path ended this screen.
	 */
	private void resultedFinish(String retName, String retValue) {
		Intent intent = new Intent();
		intent.putExtra(retName, retValue);
		setResult(RESULT_OK, intent);

		this.finish();
	}

	/**
	 * CR/LF are stripped because the status is later embedded in log lines, dialog text and a URL
	 * parameter.
	 */
	public static void setUpFailedQout(String q) {
		q = q.replace("\r","").replace("\n","");
		upFailedQout = q;
	}

	public static String getUpFailedQout() {
		return upFailedQout;
	}

	/**
	 * Only read in onCreate when the Order button is set up; it does not change a button that is
	 * already shown.
	 */
	public static void setForbidOrder(boolean f) {
		forbidOrder = f;
	}

}
