/*
 * Builds a user registration screen in code and posts the entered user name, email and password to
 * a remote account script. Tapping the submit button runs inputCheck, which checks the three
 * fields in order and asks the server whether the email is usable. Only when every check passes
 * does regist post the encoded fields together with UpBoy.thisPhone and UpBoy.visa. Results appear
 * in two modal dialogs: dialog_notice only closes itself, while dialog_registOK, shown only on a
 * success reply, also closes this activity. The three EditText fields are the state that onCreate
 * shares with the checking and posting methods.
 */
package jp.veltevel.upboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Regist extends Activity {
  private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
  private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
  
  private EditText userNameValueET;
  private EditText emailValueET;
  private EditText passwordValueET;
  
  /**
   * The filter arrays below are inner-class instances of this Util object, so it must exist before
   * them; field initializers run in declaration order, which keeps that true.
   */
  private Util util = new Util();
  private InputFilter unFilters[] = {util.new UserNameFilter()};
  private InputFilter emFilters[] = {util.new EmailFilter()};
  private InputFilter pwFilters[] = {util.new PasswordFilter()};
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the soft keyboard hidden when the screen opens, so the whole form is visible until the
    // user taps a field.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    
    RelativeLayout rootLayout = new RelativeLayout(this);
    this.setContentView(rootLayout);
    
    // The activity title is read and set again as app name, " > ", then the old title; the cast
    // relies on getTitle returning a String here.
    String title = (String)getTitle();
    this.setTitle(
      getText(R.string.app_name)+" > "+title
    );
      
    TableLayout registLayout = new TableLayout(this);
    registLayout.setPadding(30, 30, 30, 30);
    
    // Every row holds a single view, so column 0 is the only column; stretching lets the fields
    // fill the table width, and shrinking lets the long notice messages wrap instead of running
    // off the screen.
    registLayout.setColumnStretchable(0, true); //順番コレで間違いなし
    registLayout.setColumnShrinkable(0, true);  //Column引き伸ばし
    
    /**
    * カスタマイズパーツ追加
    */
    TextView userNameItemTV = new TextView(this);
    userNameItemTV.setText("ユーザ名");

    TextView emailItemTV = new TextView(this);
    emailItemTV.setText("メール");

    TextView passwordItemTV = new TextView(this);
    passwordItemTV.setText("パスワード");
    
    //ユーザ名
    userNameValueET = new EditText(this);
    userNameValueET.setInputType(
      InputType.TYPE_TEXT_VARIATION_PERSON_NAME
    );
    // Each field gets its own Util filter, which acts on text as it is typed or pasted, before
    // inputCheck ever sees the value.
    userNameValueET.setFilters(unFilters);
    userNameValueET.setText("");
    
    //メール
    emailValueET = new EditText(this);
    emailValueET.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    emailValueET.setFilters(emFilters);
    emailValueET.setText("");
    
    //パスワード
    passwordValueET = new EditText(this);
    passwordValueET.setInputType(
      InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
    );
    passwordValueET.setFilters(pwFilters);
    passwordValueET.setText("");
    
    //備考メッセージ
    TextView message1TV = new TextView(this);
    final String msg1 = "ユーザ登録後ログインが完了すれば "+
      "[共有アップロード] などの 「デジタルビュア共有」 が使えるようになります。";
    message1TV.setText(msg1);
    message1TV.setPadding(50, 20, 50, 0);
    
    //備考メッセージ
    TextView message2TV = new TextView(this);
    final String msg2 = "（注）既にユーザ登録がお済みで、尚且つ、自局電話番号が変わった方が、"+
      "ここから新規ユーザ登録を行うと、既存のアカウントが無効となりますのでご注意ください。";
    message2TV.setText(msg2);
    message2TV.setTextColor(Color.parseColor("#dd0000"));
    message2TV.setPadding(50, 20, 50, 20);
    
    TableRow userNameItemTR = new TableRow(this);
    userNameItemTR.addView(userNameItemTV);

    TableRow userNameValueTR = new TableRow(this);
    userNameValueTR.addView(userNameValueET);
     
    TableRow emailItemTR = new TableRow(this);
    emailItemTR.addView(emailItemTV);

    TableRow emailValueTR = new TableRow(this);
    emailValueTR.addView(emailValueET);

    TableRow passwordItemTR = new TableRow(this);
    passwordItemTR.addView(passwordItemTV);

    TableRow passwordValueTR = new TableRow(this);
    passwordValueTR.addView(passwordValueET);

    TableRow message1TR = new TableRow(this);
    message1TR.addView(message1TV);

    TableRow message2TR = new TableRow(this);
    message2TR.addView(message2TV);
    
    registLayout.addView(userNameItemTR);
    registLayout.addView(userNameValueTR);
    registLayout.addView(emailItemTR);
    registLayout.addView(emailValueTR);
    registLayout.addView(passwordItemTR);
    registLayout.addView(passwordValueTR);
    registLayout.addView(message1TR);
    registLayout.addView(message2TR);

    ScrollView registScrollView = new ScrollView(this);
    // The scroll view and the button bar need ids because RelativeLayout rules refer to siblings
    // by id; the scroll view is later placed ABOVE id 20, the button bar.
    registScrollView.setId(10);
    registScrollView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_INSET);
    // Fill viewport stretches the table to at least the visible height even when its rows are
    // short.
    registScrollView.setFillViewport(true);
    registScrollView.addView(registLayout);
    rootLayout.addView(registScrollView);
    
    //下部のボタン設置
    LinearLayout buttonsLayout = new LinearLayout(this);
    buttonsLayout.setId(20);
    Button backButton = new Button(this);
    backButton.setText("戻る");
    backButton.setTextSize(16.0f);
    
    LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT,
      LinearLayout.LayoutParams.WRAP_CONTENT,
      1.0f);
    backButton.setLayoutParams(backButtonParams);
    backButton.setOnClickListener(
      new View.OnClickListener(){
        @Override
        public void onClick(View v){
          finish();
        }
      });
      
    Button submitButton = new Button(this);
    submitButton.setText("登 録");
    submitButton.setTextSize(16.0f);
    LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT,
      LinearLayout.LayoutParams.WRAP_CONTENT,
      1.0f);
      
    //--
    submitButton.setLayoutParams(submitButtonParams);
    submitButton.setOnClickListener(
      new View.OnClickListener(){
        @Override
        public void onClick(View v){
          // regist runs only after every check passes; its boolean result is ignored here because
          // it reports success or failure through its own dialogs.
          if (inputCheck() == true) {
            regist();
          }
        }
      });
    //----
    buttonsLayout.addView(submitButton);
    rootLayout.addView(buttonsLayout);
    //----
    //ディスプレイのwc/fp指定
    RelativeLayout.LayoutParams registParams = new RelativeLayout.LayoutParams(FP, WC);
    registParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    registParams.addRule(RelativeLayout.ABOVE, buttonsLayout.getId());
    registScrollView.setLayoutParams(registParams);
    
    RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(FP, WC);
    buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    buttonsLayout.setLayoutParams(buttonsParams);
  }
  
  //-------------------------------------------------------------------------
  /**
  * 入力チェック
  */
  private boolean inputCheck () {
    // Checks run in the order user name, email, password and stop at the first failure, showing
    // one dialog for it; result becomes true only in the last branch.
    boolean result = false;
    
    //ユーザ名が空白のみかチェック
    if (userNameValueET.getText().toString().matches("^[ \t\n\r\f　]*$")) {
      final String title = "ユーザ名不正";
      final String msg = "ユーザ名をご入力下さい。";
      dialog_notice(title, msg);
    } else {
      //メールのトリム値encGetMethのエンコード(有効かチェックするため)
      final String nowVal =
        Util.encGetMeth((emailValueET.getText().toString()).trim());
      final String urlStr = Fix.CHECK_MAILFORMAT_PHP_FILE_URL_PATH+"?m="+nowVal;
      final String postStr = ""; //サーバに送信するデータ
      final String glbhtmlVal = UpBoy.asyncHttpInOutRemote(urlStr, postStr);
      //Remoteサーバよりのエコーバック内のテキスト改行部分を除去
      if (
        (glbhtmlVal.replace("\r", "")).replace("\n", "").equals("1") == false
      ) {
        String title = "メール不正";
        String msg = "実際に使用可能な正しいメールアドレスをご入力下さい。";
        dialog_notice(title, msg);
      } else {
        // The password must be 6 to 32 characters, each between '!' and '~' in ASCII, so spaces
        // and non-ASCII letters are rejected; "abc12" fails on length and "abc 123" fails on the
        // space.
        if (passwordValueET.getText().toString().matches(
          "^([!-~]){6,32}$"
          ) == false) {
            String title = "パスワード不正";
            String msg = "半角英数または記号\n6文字以上32文字以下";
            dialog_notice(title, msg);
        } else {
          //すべての入力状態が良好
          result = true;
        }
      }
    }
    return result;
  }
  
  /**
  * ユーザ登録処理
  * @return true or false
  */
  private boolean regist() {
    // Returns true only when the server reply contains the success token; every other path shows a
    // failure dialog and returns false.
    boolean result = false;
    String urlStr;      //接続要求先のURL
    String postStr;     //サーバに送信するデータ
    String resultAccount;
    
    //POSTで渡すためにエンコードするstrバッファ
    String un;
    String ph;
    String em;
    String pw;
    String vs;
    un = userNameValueET.getText().toString().trim();
    un = Util.encPostMeth(un);
    ph = UpBoy.thisPhone;
    
    // The device phone number must be 1 to 5 digits, 1 to 4 digits, then 4 digits, with optional
    // hyphens between the groups; "090-1234-5678" and "09012345678" both match, "12345" does not.
    // On failure no request is sent.
    if (
      ph.matches("^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$") == false) {
      String title = "ユーザ登録失敗";
      String msg = "ユーザ登録に失敗しました。";
      dialog_notice(title, msg);
    } else {
      // Each value goes through Util.encPostMeth before it is joined into the un, ph, em, pw and
      // vs pairs; the name and email are trimmed first, but the password is encoded exactly as
      // typed.
      ph = Util.encPostMeth(ph);
      em = emailValueET.getText().toString().trim();
      em = Util.encPostMeth(em);
      pw = passwordValueET.getText().toString();
      pw = Util.encPostMeth(pw);
      vs = Util.encPostMeth(UpBoy.visa);
      
      //accoutPHPに渡す変数 ====================================================
      urlStr = Fix.ACCOUNT_MAIN_PHP_FILE_URL_PATH+"?job=regist";
      postStr = "un="+un+"&ph="+ph+"&em="+em+"&pw="+pw+
        "&vs="+vs;
      //end of accoutPHPに渡す変数 =============================================
      
      //asyncInOutRemoteアクセス＝＞アカウント登録
      resultAccount = UpBoy.asyncHttpInOutRemote(urlStr, postStr);
      System.out.println("resultAccount="+resultAccount);
      // The reply is searched for each token as a substring, in the order shown, and the first
      // match wins; USERID-EXIST and PHONE-EXIST show the same message, and a reply with none of
      // the tokens gets the generic failure.
      if (
        resultAccount.indexOf("ACCOUNTPHP:REGIST:TRUE:") >= 0
      ) {
        String title = "ユーザ登録準備完了";
        String msg = "ユーザ登録の準備が整いました。この時点では未だユーザ登録は完了していません。"+
          UpBoy.sysCRLF+UpBoy.sysCRLF;
        msg += "先ほど「新規ユーザ登録のご案内」メールをお送り致しましたので、そちらからユーザ登録を完了させてください。";
        dialog_registOK(title, msg);
        result = true;
      } else if (
        resultAccount.indexOf("ACCOUNTPHP:REGIST:USERID-EXIST:") >= 0
      ) {
        String title = "ユーザ登録不可";
        String msg = "既にユーザ登録済です。";
        dialog_notice(title, msg);
      } else if (
        resultAccount.indexOf("ACCOUNTPHP:REGIST:PHONE-EXIST:") >= 0
      ) {
        String title = "ユーザ登録不可";
        String msg = "既にユーザ登録済です。";
        dialog_notice(title, msg);
      } else if (
        resultAccount.indexOf("ACCOUNTPHP:REGIST:MAIL-EXIST:") >= 0
      ) {
        String title = "ユーザ登録不可";
        String msg = "このメールは既に登録済です。";
        dialog_notice(title, msg);
      } else {
        String title = "ユーザ登録失敗";
        String msg = "ユーザ登録に失敗しました。";
        dialog_notice(title, msg);
      }
    }
    return result;
  }
  
  private void dialog_notice (final String title, final String msg) {
    AlertDialog.Builder dlog =
      new AlertDialog.Builder(this);
    dlog.setTitle(title);
    dlog.setMessage(msg);
    // The back key or a touch outside cannot dismiss the dialog; only its button closes it, and
    // that button just cancels the dialog and leaves the form as it was.
    dlog.setCancelable(false);
    dlog.setPositiveButton("はい",
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick (DialogInterface dialog, int which) {
          //ダイアログを閉じるだけ
          dialog.cancel();
        }
      }
    );
    dlog.create();
    dlog.show();
  }
  
  private void dialog_registOK (final String title, final String msg) {
    AlertDialog.Builder dlog =
      new AlertDialog.Builder(this);
    dlog.setTitle(title);
    dlog.setMessage(msg);
    // Same non-cancelable dialog as dialog_notice, but its button finishes the activity, so the
    // user leaves the form once the success message is acknowledged.
    dlog.setCancelable(false);
    dlog.setPositiveButton("はい",
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick (DialogInterface dialog, int which) {
          //この場合は、画面も閉じる
          finish();
        }
      }
    );
    dlog.create();
    dlog.show();
  }
}
