/*
 * Builds a screen, entirely in code, for changing the registered user name, and sends the change
 * to the server. onCreate stacks a scrollable one-column table above a bottom button bar. The
 * table holds the current name (read-only, from UpBoy.loginState[1]), a new-name field, a password
 * field and a note. The submit button runs alterUser, which checks the device phone number and the
 * new name locally, then posts the name, phone, password and UpBoy.visa to the account URL. It
 * reports the outcome in one of two dialogs: one only dismisses itself, the other closes the
 * screen.
 */
package jp.veltevel.upboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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

/**
 * ユーザー変更画面
 */

public class AlterUser extends Activity {

	/**
	 * Kept as fields because alterUser reads the input fields long after onCreate has returned.
	 */
	private EditText passwordValueET;
	private EditText userNameNewValueET;
	private EditText userNameOldValueET;

	private final int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ソフトウェアキーボードをつねに表示しないようにする
		// （画面表示と同時にソフトウェアキーボードが表示されるのを回避するため）
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// A RelativeLayout root lets the scroll view be pinned above the button bar by id rules
		// set at the end of onCreate.
		RelativeLayout rootLayout = new RelativeLayout(this);
		setContentView(rootLayout);

		// タイトル文字列をセットする。
		String title = (String) getTitle();
		// Prefixes the app name, so an activity title "T" becomes "<app name> > T".
		setTitle(getText(R.string.app_name) + " > " + title);

		//-----------------------------------------------------
		// 入力ユーザ情報
		//-----------------------------------------------------
		TableLayout alterUserLayout = new TableLayout(this);
		alterUserLayout.setPadding(30, 30, 30, 30);
		// 最長行の横幅に合わせてカラム幅を伸ばす。
		alterUserLayout.setColumnStretchable(0, true);
		// Stretching and shrinking the single column makes each row's view fill the available
		// width without overflowing it.
		alterUserLayout.setColumnShrinkable(0, true);


		// 項目名
		TextView userNameOldItemTV = new TextView(this);
		userNameOldItemTV.setText("現在の登録ユーザ名");
		TextView userNameNewItemTV = new TextView(this);
		userNameNewItemTV.setText("新しいユーザ名");
		TextView passwordItemTV = new TextView(this);
		passwordItemTV.setText("パスワード");

		// 変更前ユーザ名
		userNameOldValueET = new EditText(this);
		userNameOldValueET.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		userNameOldValueET.setText(UpBoy.loginState[1]);
		// Disabled and unfocusable so the current name is shown for reference only and cannot be
		// edited.
		userNameOldValueET.setEnabled(false);		// 編集禁止
		userNameOldValueET.setFocusable(false);

		// 新しいユーザ名
		userNameNewValueET = new EditText(this);
		userNameNewValueET.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		userNameNewValueET.setText("");
		// PASSWORD
		passwordValueET = new EditText(this);
		passwordValueET
				.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		passwordValueET.setText("");

		// 補足事項
		TextView messageTV = new TextView(this);
		String msg = "ユーザ名の変更を行うには、新しいユーザ名と既に登録しているパスワードを入力してください。";
		messageTV.setText(msg);
		messageTV.setPadding(50, 20, 50, 20);

		TableRow userNameOldItemTR = new TableRow(this);
		userNameOldItemTR.addView(userNameOldItemTV);
		TableRow userNameOldValueTR = new TableRow(this);
		userNameOldValueTR.addView(userNameOldValueET);

		TableRow userNameNewItemTR = new TableRow(this);
		userNameNewItemTR.addView(userNameNewItemTV);
		TableRow userNameNewValueTR = new TableRow(this);
		userNameNewValueTR.addView(userNameNewValueET);

		TableRow passwordItemTR = new TableRow(this);
		passwordItemTR.addView(passwordItemTV);
		TableRow passwordValueTR = new TableRow(this);
		passwordValueTR.addView(passwordValueET);

		TableRow messageTR = new TableRow(this);
		messageTR.addView(messageTV);

		alterUserLayout.addView(userNameOldItemTR);
		alterUserLayout.addView(userNameOldValueTR);
		alterUserLayout.addView(userNameNewItemTR);
		alterUserLayout.addView(userNameNewValueTR);
		alterUserLayout.addView(passwordItemTR);
		alterUserLayout.addView(passwordValueTR);
		alterUserLayout.addView(messageTR);

		ScrollView alterUserScrollView = new ScrollView(this);
		alterUserScrollView.setId(10);
		alterUserScrollView
				.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		// Stretches the table to the viewport height when the form is shorter than the screen.
		alterUserScrollView.setFillViewport(true);

		alterUserScrollView.addView(alterUserLayout);
		rootLayout.addView(alterUserScrollView);


		//ボタン
		LinearLayout buttonsLayout = new LinearLayout(this);
		// This id is what the ABOVE rule for the scroll view refers to; without an id, getId would
		// not identify the bar.
		buttonsLayout.setId(20);

		// back button（レイアウトには追加しない）
		Button backButton = new Button(this);
		backButton.setText("戻る");
		backButton.setTextSize(16);
		LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(
				wrapContent, wrapContent, 1.0f);		//weightを大きくした方が優先的な扱いとなる
		backButton.setLayoutParams(backButtonParams);
		//戻る
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

			}
		});

		// submit button
		Button submitButton = new Button(this);
		submitButton.setText("登 録");
		submitButton.setTextSize(16);
		LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
				wrapContent, wrapContent, 1.0f);		//weightを大きくした方が優先的な扱いとなる
		submitButton.setLayoutParams(submitButtonParams);
		//登録ボタン
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				alterUser();

			}
		});
		// Only the submit button is placed in the bar.
		buttonsLayout.addView(submitButton);

		rootLayout.addView(buttonsLayout);

		//配置
		RelativeLayout.LayoutParams alterUserParams = new RelativeLayout.LayoutParams(
				matchParent, wrapContent);

		alterUserParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The scroll view runs from the top of the screen down to the top edge of the button bar,
		// so the form scrolls while the bar stays visible.
		alterUserParams.addRule(RelativeLayout.ABOVE, buttonsLayout.getId());

		alterUserScrollView.setLayoutParams(alterUserParams);

		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(
				matchParent, wrapContent);

		// Keeps the button bar fixed at the bottom whatever the form height.
		buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		buttonsLayout.setLayoutParams(buttonsParams);

	}	//ON_CREATE end

	//----------------------------------------------------------
	//処理
	//----------------------------------------------------------
	// ユーザ名変更処理
	private boolean alterUser() {

		// Returns true only after the server confirms the change. The phone pattern takes 1–5
		// digits, 1–4 digits and exactly 4 digits, with optional hyphens between them. For
		// example, "090-1234-5678" and "09012345678" pass, while "12345" fails because it is
		// shorter than the minimum of six digits.
		boolean result_boolean=false;
		// 確認は正しい入力フォーマットか否かの判定に留めておく。

		// 1.電話番号

		String ph = UpBoy.thisPhone;

		// 0000-0000-0000　のフォーマットをチェック
		if (ph.matches("^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$") == false) {

			// アラート
			String title, msg;
			title = "ユーザ名変更失敗";
			msg = "ユーザ名の変更に失敗しました。";
			dialog_notice(title, msg);

		} else {

			// 3.ユーザ名

			String un = userNameNewValueET.getText().toString().trim();

			// trim() strips only characters up to U+0020, so a name made entirely of full-width
			// spaces is still non-empty at this point. This pattern rejects empty input and any
			// mix of ASCII blanks and full-width spaces.
			if (un.matches("^[ \t\n\r\f　]*$")) {
				// TextUtils.isEmpty(un)では"　"を弾けない。

				// アラート
				String title, msg;
				title = "ユーザ名不正";
				msg = "新しいユーザ名をご入力下さい。";
				dialog_notice(title, msg);

			} else {
				// サーバへユーザ名の変更を要求する
				ph = Util.encPostMeth(ph);
				un = Util.encPostMeth(un);
				String pw=Util.encPostMeth(passwordValueET.getText().toString());
				String vs=Util.encPostMeth(UpBoy.visa);

				String urlStr = Fix.ACCOUNT_MAIN_PHP_FILE_URL_PATH
						+ "?job=alteruser"
						;

				String postStr = "un=" + un
						+ "&ph=" + ph
						+ "&pw=" + pw
						+ "&vs=" + vs
						;

				String resultAccount = UpBoy.asyncHttpInOutRemote(urlStr,
						postStr);

				if(BuildConfig.DEBUG)System.out.println("resultAccount="+resultAccount);

				// The marker counts as success wherever it appears in the response. Any other
				// text, including an empty response, falls through to the failure dialog.
				if (resultAccount.indexOf("ACCOUNTPHP:ALTERUSER:TRUE:") >= 0) {

					// 端末自体の状態を再度獲得する。
					UpBoy.loginState=UpBoy.getLoginState();

					// アラート
					String title, msg;
					title = "ユーザ名変更完了";
					msg = "ユーザ名の変更が完了しました。";
					dialog_alterOK(title, msg);
					result_boolean=true;

				} else {

					// アラート
					String title, msg;
					title = "ユーザ名変更失敗";
					msg = "ユーザ名の変更に失敗しました。";
					dialog_notice(title, msg);

				}

			}
		}

		return result_boolean;
	}


	//------------------------------
	// ダイアログ
	//------------------------------
	private void dialog_notice(String title, String msg) {
		// The dialog is not cancelable, so the user must press the button, which only dismisses it
		// and leaves the form open for another attempt.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(title);
		dlog.setMessage(msg);
		dlog.setCancelable(false);
		// OKボタン
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
	}
	private void dialog_alterOK(String title, String msg) {
		// Also not cancelable; pressing its button finishes the activity, which closes the screen
		// after a successful change.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(title);
		dlog.setMessage(msg);
		dlog.setCancelable(false);
		// OKボタン
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				finish();

			}
		});
		dlog.create();
		dlog.show();
	}

}
