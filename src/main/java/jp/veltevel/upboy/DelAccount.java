/*
 * Shows a form for deleting the user's account: the user name from UpBoy.loginState (read-only),
 * entry fields for user ID and password, a red warning, and a button bar at the bottom. The delete
 * button first checks that both fields are filled, with the user ID trimmed, and then opens a
 * confirmation dialog. Its "はい" button runs delAccount, which checks the stored phone number
 * format and posts the phone, ID, password and UpBoy.visa to the account endpoint, then looks for
 * a success marker in the reply. On success, a non-cancelable dialog returns RESULT_OK with an
 * extra to the calling activity and finishes it; any other outcome shows a notice and leaves the
 * form open.
 */
package jp.veltevel.upboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class DelAccount extends Activity {

  /**
   * Shorthands for the LinearLayout sizing constants; the same int values also serve as sizes for
   * the RelativeLayout params below.
   */
  private final int WC = LayoutParams.WRAP_CONTENT;
  private final int FP = LayoutParams.FILL_PARENT;

  private EditText userNameValueET;
  private EditText userIdValueET;
  private EditText passwordValueET;

  @ Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // キーボード表示を制御
    Window window = getWindow();
    // Keeps the soft keyboard closed when the screen opens, so the warning text is visible before
    // the user starts typing.
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    // Main(Relative)レイアウトの生成
    RelativeLayout rootLayout = new RelativeLayout(this);
    setContentView(rootLayout);

    // ActivityタイトルにApp名を付加
    String tempTitle = (String) this.getTitle();
    // Prefixes the app name to the activity label, giving a title like "<app name> > <label>".
    this.setTitle( getText(R.string.app_name) + " > " + tempTitle );

    // delAccount(Table)レイアウトの生成
    TableLayout delAccountLayout = new TableLayout(this);
    delAccountLayout.setPadding(30,30,30,30);
    // Column 0 is the only column, so marking it both stretchable and shrinkable makes every row
    // fill the width and lets the long message wrap instead of running off screen.
    delAccountLayout.setColumnStretchable(0, true);
    delAccountLayout.setColumnShrinkable(0, true);

    // ------------------------

    // ユーザ名 - 見出し
    TextView userNameItemTV = new TextView(this);
    userNameItemTV.setText("ユーザ名");

    // ユーザID - 見出し
    TextView userIdItemTV = new TextView(this);
    userIdItemTV.setText("ユーザID");

    // パスワード - 見出し
    TextView passwordItemTV = new TextView(this);
    passwordItemTV.setText("パスワード");

    // ユーザ名 - 値
    userNameValueET = new EditText(this);
    userNameValueET.setInputType(
      EditorInfo.TYPE_TEXT_VARIATION_PERSON_NAME
    );
    userNameValueET.setText(UpBoy.loginState[1]); //=ユーザ名
    // Shown only; the user name is never read back, and only the user ID and password are sent.
    userNameValueET.setEnabled(false); //編集不可
    userNameValueET.setFocusable(false);

    // ユーザID - 値
    userIdValueET = new EditText(this);
    userIdValueET.setInputType(
      EditorInfo.TYPE_CLASS_TEXT
    );
    userIdValueET.setText("");

    // パスワード - 値
    passwordValueET = new EditText(this);
    // TYPE_TEXT_VARIATION_NORMAL is zero, so the effective variation is VISIBLE_PASSWORD and the
    // password stays readable as it is typed.
    passwordValueET.setInputType(
      EditorInfo.TYPE_TEXT_VARIATION_NORMAL |
      EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
    );
    passwordValueET.setText("");

    // Heredoc共通変数
    String sysCRLF = UpBoy.sysCRLF;
    String br = "<br>";

    // メッセージ(HTMLレンダリング)
    TextView messageTV = new TextView(this);
    String msg;
    msg = ""
      + "<font color=#dd0000>"
      + "アカウントを削除すると、"
      + "[共有アップロード]による写真画像のアップロードや、"
      + "今までに蓄積された写真画像へのアクセスなど、"
      + "「デジタルビュア共有」がご提供する一切のサービスを"
      + "受けることが出来なくなります。"
      + "</font>"
      + br
      + br
    ;
    // fromHtml renders the red font block and the two <br> tags; the plain instructions appended
    // after them go through the same rendering.
    messageTV.setText(Html.fromHtml(msg
			   + "アカウントの削除を行うには、"
			   + "前回登録時にメールなどでお知らせしましたユーザIDと既に登録しているパスワードを入力してください。"
    ));
    messageTV.setPadding(50,20,50,20);

    // ------------------------

    TableRow userNameItemTR = new TableRow(this);
    userNameItemTR.addView(userNameItemTV);

    TableRow userNameValueTR = new TableRow(this);
    userNameValueTR.addView(userNameValueET);

    TableRow userIdItemTR = new TableRow(this);
    userIdItemTR.addView(userIdItemTV);

    TableRow userIdValueTR = new TableRow(this);
    userIdValueTR.addView(userIdValueET);

    TableRow passwordItemTR = new TableRow(this);
    passwordItemTR.addView(passwordItemTV);

    TableRow passwordValueTR = new TableRow(this);
    passwordValueTR.addView(passwordValueET);

    TableRow messageTR = new TableRow(this);
    messageTR.addView(messageTV);

    // ------------------------

    delAccountLayout.addView(userNameItemTR);
    delAccountLayout.addView(userNameValueTR);
    delAccountLayout.addView(userIdItemTR);
    delAccountLayout.addView(userIdValueTR);
    delAccountLayout.addView(passwordItemTR);
    delAccountLayout.addView(passwordValueTR);
    delAccountLayout.addView(messageTR); //メッセージ

    // delAccount(Table)をScrollViewに加える
    ScrollView delAccountScrollView = new ScrollView(this);
    // A view id is required so that RelativeLayout rules can refer to the view; buttonsLayout gets
    // id 20 so that the ABOVE rule further down can use getId().
    delAccountScrollView.setId(10);
    delAccountScrollView.setScrollBarStyle(
      ScrollView.SCROLLBARS_INSIDE_INSET
    );
    // Lets the table stretch to the full scroll height even when its content is shorter.
    delAccountScrollView.setFillViewport(true);
    delAccountScrollView.addView(delAccountLayout);
    rootLayout.addView(delAccountScrollView);

    // Buttonレイアウトの生成
    LinearLayout buttonsLayout = new LinearLayout(this);
    buttonsLayout.setId(20);

    // ----------------------------------------

    // [戻る(終了)]ボタンの生成 (レイアウトには追加しない)
    Button backButton = new Button(this);
    backButton.setText("戻る");
    backButton.setTextSize(16);
    LayoutParams backButtonParams = new LayoutParams(WC,WC,1);
    backButton.setLayoutParams(backButtonParams);

    // [戻る(終了)]ボタンのリスナーを生成
    backButton.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(View v) {
	  finish();
	}
      }
    );

    // ----------------------------------------

    // [アカウントの削除]ボタンの処理と追加
    Button submitButton = new Button(this);
    submitButton.setText("アカウントの削除");
    submitButton.setTextSize(16);
    LayoutParams submitButtonParams0 = new LayoutParams(WC,WC,1);
    submitButton.setLayoutParams(submitButtonParams0);

    // [アカウントの削除]ボタンのリスナーを生成
    submitButton.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(View v) {
	  // The user ID is trimmed, but the password is not, so spaces inside a password are kept;
	  // delAccount reads both fields the same way, so the value checked here is the value that
	  // gets sent.
	  String uid = userIdValueET.getText().toString().trim();
	  String pw = passwordValueET.getText().toString();

	  // The ID is checked before the password, so only one notice appears at a time; for example,
	  // if both are empty, only the user ID prompt is shown.
	  if( uid == null || uid.equals("") ){
	    String title = "";
	    String msg = "ユーザIDを入力してください。";
	    dialog_notice(title, msg);

	  }else if( pw == null || pw.equals("") ){
	    String title = "";
	    String msg = "パスワードを入力してください。";
	    dialog_notice(title, msg);

	  }else{

	    dialog_delAccount();
	  }

	}
      }
    );

    buttonsLayout.addView(submitButton);

    // ----------------------------------------

    // buttonsLayoutをRelativeLayoutに加える
    rootLayout.addView(buttonsLayout);


    // ------------------------

    // [delAccount(Scroll)レイアウト] を RelativeLayoutに加える
    RelativeLayout.LayoutParams delAccountParams = new RelativeLayout.LayoutParams(FP, WC);
    // Pins the scroll area to the top and ends it just above the button bar, so the bar stays at
    // the bottom and only the form scrolls.
    delAccountParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    delAccountParams.addRule(RelativeLayout.ABOVE, buttonsLayout.getId());
    delAccountScrollView.setLayoutParams(delAccountParams);

    // [Buttonレイアウト] を RelativeLayoutに加える
    RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(FP, WC);
    buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    buttonsLayout.setLayoutParams(buttonsParams);

  }


  // アカウント削除
  private boolean delAccount(){

    boolean ret_status = false; // 削除フラグ 戻値

    // 電話番号の取得
    String ph = UpBoy.thisPhone;
    // Requires 1–5 digits, 1–4 digits and exactly 4 digits, with optional hyphens; "090-1234-5678"
    // and "09012345678" both pass. Any other value fails here without making a network call.
    if( !ph.matches("^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$") ){
      String title = "アカウント削除失敗";
      String msg = "アカウントの削除に失敗しました。";
      dialog_notice(title, msg);

    }else{

      // 非同期HTTP入出力：アカウント操作・リモートPHP
      ph = Util.encPostMeth(ph);
      String uid = Util.encPostMeth(userIdValueET.getText().toString().trim());
      String pw = Util.encPostMeth(passwordValueET.getText().toString());
      String vs = Util.encPostMeth(UpBoy.visa);
      String urlStr = Fix.ACCOUNT_MAIN_PHP_FILE_URL_PATH + "?job=delaccount";
      String postStr = "ph=" + ph + "&uid=" + uid + "&pw=" + pw + "&vs=" + vs;

      // The whole exchange happens inside this call, and its reply text decides the outcome below.
      String resultAccount = UpBoy.asyncHttpInOutRemote(urlStr, postStr); // 非同期HTTP入出力
      System.out.println("resultAccount=" + resultAccount);

      // indexOf >= 0 accepts the marker anywhere in the reply, even after other output.
      if( resultAccount.indexOf("ACCOUNTPHP:DELACCOUNT:TRUE:") >= 0 ){

	ret_status = true; // 削除OK

	String title = "アカウント削除完了";
	String msg = "アカウントの削除が完了しました。";
	// Success uses dialog_alterOK so that closing the dialog ends the activity with a result,
	// while failure uses dialog_notice and keeps the form open for another try.
	dialog_alterOK(title, msg);

      }else{

        // 削除NG
	String title = "アカウント削除失敗";
	String msg = "アカウントの削除に失敗しました。";
	dialog_notice(title, msg);
      }

    }

    return ret_status;
  }

  // Dialog：アカウント削除
  private void dialog_delAccount(){

    // ダイアログBOXメッセージ(HTMLレンダリング)
    String sysCRLF = UpBoy.sysCRLF;
    String br = "<br>";
    String msg;
    AlertDialog.Builder dlog = new AlertDialog.Builder(this);
    dlog.setTitle("警告！");

    msg = ""
      + "<font color=#dd0000>"
      + "アカウントを削除すると、"
      + "「デジタルビュア共有」が提供する一切のサービスを"
      + "受けることが出来なくなります。"
      + "</font>"
      + br
      + br
    ;

    // The second sentence is appended after the red block and renders as normal text.
    dlog.setMessage(Html.fromHtml(msg
      + "本当にアカウントを削除してもよろしいですか？"
    ));

    // 「はい」ボタン
    dlog.setPositiveButton("はい", new DialogInterface.OnClickListener(){
	  public void onClick(DialogInterface dialog, int which){
	    delAccount();
	  }
	}
    );

    // 「いいえ」ボタン
    dlog.setNegativeButton("いいえ", new DialogInterface.OnClickListener(){
	  public void onClick(DialogInterface dialog, int which){
	      dialog.cancel();
	  }
        }
    );
    dlog.create();
    dlog.show();

  }

  // Dialog：警告などのお知らせ
  private void dialog_notice(String title, String msg){

    // ダイアログBOXメッセージ
    AlertDialog.Builder dlog = new AlertDialog.Builder(this);
    dlog.setTitle(title);
    dlog.setMessage(msg);
    // Not cancelable, so the back key cannot dismiss it; the user must press "はい".
    dlog.setCancelable(false);

    // 「はい」ボタン
    dlog.setPositiveButton("はい", new DialogInterface.OnClickListener(){
	  public void onClick(DialogInterface dialog, int which){
	    dialog.cancel();
	  }
	}
    );
    dlog.create();
    dlog.show();

  }

  // Dialog：警告などのお知らせ-OK
  private void dialog_alterOK(String title, String msg){

    // ダイアログBOXメッセージ
    AlertDialog.Builder dlog = new AlertDialog.Builder(this);
    dlog.setTitle(title);
    dlog.setMessage(msg);
    // Not cancelable, so resultedFinish is the only way out of this dialog.
    dlog.setCancelable(false);

    // 「はい」ボタン
    dlog.setPositiveButton("はい", new DialogInterface.OnClickListener(){
	  public void onClick(DialogInterface dialog, int which){
	    final String  retName = "ReturnName";
	    // Passed back to the caller under the key "ReturnName"; this is the only place that
	    // produces a result.
	    final String retValue = "top-#reboot2_delAcc_OK";
	    resultedFinish(retName, retValue);
	  }
	}
    );
    dlog.create();
    dlog.show();

  }

  // 戻り値を設定して終了
  private void resultedFinish(String retName, String retValue){
    // 呼出し元Activityへの戻り値を記述する
    Intent intent = new Intent();
    intent.putExtra(retName, retValue); // 戻値のデータを付加する

    // RESULT_OK is set before finish() so the caller receives the extra; the back button path
    // calls finish() without setting a result.
    setResult(RESULT_OK, intent);
    finish();
  }

}
