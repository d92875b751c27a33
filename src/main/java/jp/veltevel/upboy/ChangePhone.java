/*
 * Builds a screen in code where a registered user whose own phone number has changed enters the
 * old number, user ID, email and password, then resubmits the account. On submit, changePhone
 * checks the current number from UpBoy and the old number against a digit pattern. It then asks a
 * remote check whether the email is usable, encodes every field and posts them to the account
 * endpoint. The server's reply text picks which dialog appears: success dialogs close the activity
 * when dismissed, while notices only close themselves. The four EditText fields are created in
 * onCreate and read in changePhone, so onCreate must run before any submit.
 */
package jp.veltevel.upboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class ChangePhone extends Activity {

	/**
	 * Shorthand size constants used for the button LayoutParams and the RelativeLayout parameters
	 * set at the end of onCreate.
	 */
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;

	private Util util = new Util();

	private EditText phoneOldValueET;
	private EditText userIdValueET;
	private EditText emailValueET;
	private EditText passwordValueET;

	/**
	 * Each field's filter array is built once from util, which the inner filter classes are bound
	 * to, and handed to setFilters in onCreate.
	 */
	private InputFilter[] phoneFilters = new InputFilter[] { util.new PhoneFilter() };
	private InputFilter[] emFilters = new InputFilter[] { util.new EmailFilter() };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Keeps the soft keyboard hidden when the screen opens, so it appears only after the user
        // taps a field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


		// root RelativeLayout
		RelativeLayout rootLayout = new RelativeLayout(this);
		setContentView(rootLayout);

		// title
		String activityTitle = (String) getTitle();
		// Prefixes the activity's own title with the app name, giving a title of the form app
		// name, " > ", then the activity title.
		setTitle(getText(R.string.app_name) + " > " + activityTitle);

		// ScrollView areaLayout TableLayout  
		TableLayout changePhoneLayout = new TableLayout(this);
		changePhoneLayout.setPadding(30, 30, 30, 30);
		// Column 0 is the only column, so stretching and shrinking it lets every label, field and
		// the help text span the full width and wrap instead of overflowing.
		changePhoneLayout.setColumnStretchable(0, true);
		changePhoneLayout.setColumnShrinkable(0, true);

		TextView phoneOldItemTV = new TextView(this);
		phoneOldItemTV.setText("旧自局電話番号");
		TextView userIdItemTV = new TextView(this);
		userIdItemTV.setText("ユーザID");
		TextView emailItemTV = new TextView(this);
		emailItemTV.setText("メール");
		TextView passwordItemTV = new TextView(this);
		passwordItemTV.setText("パスワード");

		phoneOldValueET = new EditText(this);
		phoneOldValueET.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneOldValueET.setFilters(phoneFilters);
		phoneOldValueET.setText("");

		userIdValueET = new EditText(this);
		userIdValueET.setInputType(InputType.TYPE_CLASS_TEXT);
		userIdValueET.setText("");

		emailValueET = new EditText(this);
		emailValueET.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailValueET.setFilters(emFilters);
		emailValueET.setText("");

		passwordValueET = new EditText(this);
		// The visible-password variation shows the password as typed instead of masking it.
		passwordValueET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		passwordValueET.setText("");


		// The help text is built as HTML so that the line breaks and the red warning font render
		// through Html.fromHtml.
		String br = "<br>";
		TextView messageTV = new TextView(this);
		
		String msg = "";
		msg += "既にユーザ登録がお済みの方で、自局電話番号が変わった時はそのままではログインできません。上記すべての項目を入力してアカウントの修正登録をしてください。" + br;
		msg += br;

		msg += "[旧電話番号]：前にお使いの自局電話番号を入力してください。" + br;
		msg += br;

		msg += "[ユーザID]：前回登録時にメールなどにてお知らせしましたユーザIDを入力してください。" + br;
		msg += br;

		msg += "[メール]：ご連絡用のメールですので、実際にご使用のメールを入力してください。<font color=#dd0000>記入ミスにはご注意ください。</font>" + br;
		msg += "尚、既に登録されているものと違うメールの場合は、ここで入力したものに差し替えられます。" + br;
		msg += br;

		msg += "[パスワード]：既に登録されているパスワードを入力してください。" + br;
		messageTV.setText(Html.fromHtml(msg));
		messageTV.setPadding(10, 20, 10, 20);


		// Each label and its field get separate rows, so every label sits above its input in the
		// single column.
		TableRow phoneOldItemTR = new TableRow(this);
		phoneOldItemTR.addView(phoneOldItemTV);
		TableRow phoneOldValueTR = new TableRow(this);
		phoneOldValueTR.addView(phoneOldValueET);

		TableRow userIdItemTR = new TableRow(this);
		userIdItemTR.addView(userIdItemTV);
		TableRow userIdValueTR = new TableRow(this);
		userIdValueTR.addView(userIdValueET);

		TableRow emailItemTR = new TableRow(this);
		emailItemTR.addView(emailItemTV);
		TableRow emailValueTR = new TableRow(this);
		emailValueTR.addView(emailValueET);

		TableRow passwordItemTR = new TableRow(this);
		passwordItemTR.addView(passwordItemTV);
		TableRow passwordValueTR = new TableRow(this);
		passwordValueTR.addView(passwordValueET);

		TableRow messageTR = new TableRow(this);
		messageTR.addView(messageTV);

		changePhoneLayout.addView(phoneOldItemTR);
		changePhoneLayout.addView(phoneOldValueTR);
		changePhoneLayout.addView(userIdItemTR);
		changePhoneLayout.addView(userIdValueTR);
		changePhoneLayout.addView(emailItemTR);
		changePhoneLayout.addView(emailValueTR);
		changePhoneLayout.addView(passwordItemTR);
		changePhoneLayout.addView(passwordValueTR);
		changePhoneLayout.addView(messageTR);


		// ScrollView
		ScrollView changePhoneScrollView = new ScrollView(this);
		// Ids are set by hand because RelativeLayout rules refer to views by id; the ABOVE rule
		// further down needs buttonsLayout's id of 20.
		changePhoneScrollView.setId(10);
		changePhoneScrollView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_INSET);
		changePhoneScrollView.setFillViewport(true);
		changePhoneScrollView.addView(changePhoneLayout);
		rootLayout.addView(changePhoneScrollView);


		// buttons Layout
		LinearLayout buttonsLayout = new LinearLayout(this);
		buttonsLayout.setId(20);


		// the back button is created but not added to the layout
		Button backButton = new Button(this);
		backButton.setText("戻る");
		backButton.setTextSize(16.0f);
		LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(WC, WC, 1.0f);
		backButton.setLayoutParams(backButtonParams);	
		backButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});


		Button submitButton = new Button(this);
		submitButton.setText("修正登録");
		submitButton.setTextSize(16.0f);
		LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(WC, WC, 1.0f);
		submitButton.setLayoutParams(submitButtonParams);	
		submitButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The boolean result is discarded, so the dialogs shown inside changePhone are the
				// only feedback the user gets.
				changePhone();
			}
		});


		// Only the submit button is placed in the bar; its weight of 1.0 lets it fill the bar's
		// width.
		buttonsLayout.addView(submitButton);
		rootLayout.addView(buttonsLayout);


		// changePhoneScrollView params
		RelativeLayout.LayoutParams changePhoneParams = new RelativeLayout.LayoutParams(
				FP, 
				WC
		);
		changePhoneParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Anchors the scroll area above the button bar, so the form scrolls while the submit
		// button stays pinned at the bottom.
		changePhoneParams.addRule(RelativeLayout.ABOVE, buttonsLayout.getId());
		changePhoneScrollView.setLayoutParams(changePhoneParams);


		// buttonsLayout params
		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(
				FP, 
				WC
		);
		buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonsLayout.setLayoutParams(buttonsParams);

	}


	/**
	 * Returns true only when the server reply carries a success marker. Every failure path shows a
	 * notice and returns at once, so the email check and the account post happen only after both
	 * phone numbers pass.
	 */
	private boolean changePhone() {
		String ph = UpBoy.thisPhone;
		// The pattern takes 1–5 digits, 1–4 digits and exactly 4 digits, with optional hyphens
		// between the groups. For example, "090-1234-5678" and "09012345678" both match, while
		// "12345" fails because at least 6 digits are needed.
		if(!ph.matches("^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$")) {
			String title = "自局電話番号変更失敗";
			String msg = "自局電話番号の変更に失敗しました。";
			dialog_notice(title, msg);
			return false;
		}

		// Hyphens are removed before matching, so the value posted later holds digits only; for
		// example, "03-1234-5678" becomes "0312345678".
		String oph = phoneOldValueET.getText().toString().replace("-", "").trim();
		if(!oph.matches("^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$")) {
			String title = "旧電話番号不正";
			String msg = "正しい電話番号をご入力下さい。";
			dialog_notice(title, msg);
			return false;
		}

		//メール妥当性チェック
		String em = emailValueET.getText().toString().trim();
		// The email travels in a query string, so it gets the GET encoding here; the raw field
		// text is read again further down for the POST encoding.
		em = Util.encGetMeth(em);
		String urlStr = Fix.CHECK_MAILFORMAT_PHP_FILE_URL_PATH + "?m=" + em;
		String postStr = "";
		// Line breaks are stripped so that a reply such as "1\n" still equals "1"; any other reply
		// rejects the email.
		String result = UpBoy.asyncHttpInOutRemote(urlStr, postStr).replace("\r", "").replace("\n", "");
		if(!result.equals("1")){
			String title = "メール不正";
			String msg = "実際に使用可能な正しいメールアドレスをご入力下さい。";
			dialog_notice(title, msg);
			return false;
		}

		//Enc post data
		ph = util.encPostMeth(ph);
		oph = util.encPostMeth(oph);
		String uid = userIdValueET.getText().toString().trim();
			uid = util.encPostMeth(uid);
		em = emailValueET.getText().toString().trim();
			em = util.encPostMeth(em);
		String pw = passwordValueET.getText().toString();
			pw = util.encPostMeth(pw);
		String vs = UpBoy.visa;
			vs = util.encPostMeth(vs);

		//connect -> Parse
		urlStr = Fix.ACCOUNT_MAIN_PHP_FILE_URL_PATH + "?job=changephone";
		postStr = "ph=" + ph + "&oph=" + oph + "&uid=" + uid + "&em=" + em + "&pw=" + pw + "&vs=" + vs;
		String resultAccount = UpBoy.asyncHttpInOutRemote(urlStr, postStr);

		String title = ""; 
		String msg = "";

		// Markers are found with indexOf anywhere in the reply and tested in this order, so a
		// reply containing both success markers takes this first branch.
		if (resultAccount.indexOf("ACCOUNTPHP:CHANGEPHONE:TRUE:ALL:") >= 0){
			//登録成功処理（ACCOUNTPHP:CHANGEPHONE:TRUE:ALL:と）
			UpBoy.loginState = UpBoy.getLoginState();
			title =  "自局電話番号修正登録完了";
			msg = "自局電話番号の修正登録が完了しました。先ほど「自局電話番号修正登録完了」メールをお送り致しましたので、詳細はそちらをご確認ください。";
			dialog_alterOK(title, msg);
			return true;
		} else if (resultAccount.indexOf("ACCOUNTPHP:CHANGEPHONE:TRUE:BUT_RMAIL:") >= 0){
			// Takes the text between "new_userID=" and the next ";". For example,
			// "...new_userID=AB12;..." gives "AB12"; if the key is absent, newUserId stays empty
			// and the dialog shows a blank ID.
			int idx1 = 0, idx2 = 0;
			String newUserId = "";
			String item = "new_userID=";
			idx1 = resultAccount.indexOf(item);
			if (idx1 > -1){
				String r = resultAccount.substring(idx1 + item.length());
				idx2 = r.indexOf(";");
				newUserId = r.substring(0, idx2);
			}

			//登録成功処理（ACCOUNTPHP:CHANGEPHONE:TRUE:BUT_RMAIL:と）
			//登録成功だけども、メール送信失敗、では、ユーザIDが必要！
			UpBoy.loginState = UpBoy.getLoginState();
			title =  "自局電話番号修正登録完了";
			// This message goes to a plain-text dialog instead of through Html.fromHtml, so line
			// breaks use UpBoy.sysCRLF rather than "<br>".
			String crlf = UpBoy.sysCRLF;
			msg = "自局電話番号の修正登録が完了しました。ログイン後「デジタルビュア共有」が使用可能となります。" + crlf;
			msg += crlf;
			msg += "■ユーザID：" + newUserId + crlf;
			msg += "ユーザIDは新しくなりました。過去のものは破棄してください。この"
					+ "ユーザIDは通常には使用しませんが、その他重要な変更が生じた場合などに必要となり"
					+ "ます。大切に保管ください。";
			dialog_alterOK(title, msg);
			return true;
		} else if ((resultAccount.indexOf("ACCOUNTPHP:CHANGEPHONE:NOTCHANGE:") >= 0)){
			// A NOTCHANGE reply returns false like other failures, but with its own message saying
			// the number is unchanged.
			title = "自局電話番号変更不可";
			msg = "自局電話番号は変わっていません。";
			dialog_notice(title, msg);
			return false;
		} else {
			// Any other reply, including an empty one, ends up here with the generic failure
			// message.
			title = "自局電話番号変更失敗";
			msg = "自局電話番号の変更に失敗しました。";
			dialog_notice(title, msg);
			return false;
		}
	}


	/**
	 * Shows a dialog that cannot be dismissed by back or outside taps; its one button closes only
	 * the dialog, leaving the form open for correction.
	 */
	private void dialog_notice(String title, String msg){
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(title);
		dlog.setMessage(msg);
		dlog.setCancelable(false);
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
	}


	/**
	 * Built the same way as dialog_notice, but its button finishes the activity, so the user
	 * leaves the form only after confirming success.
	 */
	private void dialog_alterOK(String title, String msg){
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(title);
		dlog.setMessage(msg);
		dlog.setCancelable(false);
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				finish(); //このActivityを終了する。

			}
		});
		dlog.create();
		dlog.show();
	}

}
