/*
 * Builds a login screen in code and posts the stored user name, the device phone number, the typed
 * password and a stored value to an account endpoint. onCreate refreshes UpBoy.loginState, then
 * lays out a scrolling form above a bottom button bar. The button bar holds only a login button.
 * Pressing it runs login(), which checks the phone format, sends the POST and looks for a success
 * marker in the reply. On success it refreshes the shared login state and icon, and a dialog
 * closes the activity. On failure a dialog leaves the form open for another try.
 */
package jp.veltevel.upboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Login extends Activity {

	/**
	 * Shorthand sizes for the layout params built below; FP lets a view fill its parent's width.
	 */
	private final int WC=LayoutParams.WRAP_CONTENT;
    private final int FP=LayoutParams.FILL_PARENT;
    /**
     * Kept as fields because login() reads their text when the button is pressed, after onCreate
     * has returned.
     */
    private EditText userNameValueET, passwordValueET;

    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        //ソフトウェアキーボードを表示しない設定
        this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must run before the user-name field is filled, which reads loginState[1] from the state
        // fetched here.
        UpBoy.loginState = UpBoy.getLoginState();

		// ウィンドウの親となるRelativeLayout部分を作る
		RelativeLayout rootLayout = new RelativeLayout(this);
		setContentView(rootLayout);
		
		String winTitle = (String)getTitle();
		// The window title becomes the app name, then " > ", then the activity's own title.
		setTitle(getText(R.string.app_name)+" > "+winTitle);
        
        
        TableLayout loginLayout = new TableLayout(this);
        loginLayout.setPadding(30, 30, 30, 30);
        // Letting column 0 stretch and shrink makes the single-column fields fill the width and
        // lets the long message wrap instead of overflowing.
        loginLayout.setColumnStretchable(0, true);
        loginLayout.setColumnShrinkable(0, true);
        
        TextView userNameItemTV = new TextView(this);
        userNameItemTV.setText("ユーザ名");
        TextView passwordItemTV = new TextView(this);
        passwordItemTV.setText("パスワード");
        userNameValueET = new EditText(this);
        userNameValueET.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        // The user name comes from the stored login state and is then locked, so the password is
        // the only value the user types.
        userNameValueET.setText(UpBoy.loginState[1]);
        // 読み取り専用（変更不可状態にする）
        userNameValueET.setEnabled(false);
        userNameValueET.setFocusable(false);
        passwordValueET = new EditText(this);
        passwordValueET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // The password always starts empty, so every attempt needs it typed again.
        passwordValueET.setText("");

        String crlf = UpBoy.sysCRLF;
        TextView messageTV = new TextView(this);
        String msg =
        		"ログインが完了すれば" +crlf+
        		"[共有アップロード] などの 「デジタルビュア共有」 が使えるようになります。";
        messageTV.setText(msg);
        messageTV.setPadding(50, 20, 50, 20);
        
        TableRow userNameItemTR = new TableRow(this);
        userNameItemTR.addView(userNameItemTV);
        TableRow userNameValueTR = new TableRow(this);
        userNameValueTR.addView(userNameValueET);
        TableRow passwordItemTR = new TableRow(this);
        passwordItemTR.addView(passwordItemTV);
        TableRow passwordValueTR = new TableRow(this);
        passwordValueTR.addView(passwordValueET);
        TableRow messageTR = new TableRow(this);
        messageTR.addView(messageTV);
        
        loginLayout.addView(userNameItemTR);
        loginLayout.addView(userNameValueTR);
        loginLayout.addView(passwordItemTR);
        loginLayout.addView(passwordValueTR);
        loginLayout.addView(messageTR);

		ScrollView loginScrollView = new ScrollView(this);
		// Gives the scroll view an id of its own; RelativeLayout rules refer to views by id.
		loginScrollView.setId(10);
		loginScrollView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_INSET);
		loginScrollView.setFillViewport(true);	// 中身がScroll部分より小さい時にScrollしないように無駄な空間を削除
		loginScrollView.addView(loginLayout);

        rootLayout.addView(loginScrollView);			// 親に入れる
        
    	// 画面下部に入れるボタン配置場所
        LinearLayout buttonsLayout = new LinearLayout(this);
        // This id is what the ABOVE rule further down points at, so the form stops where the
        // button bar starts.
        buttonsLayout.setId(20);

		// 戻るボタン（作成するが配置はしない）
		Button backButton = new Button(this);
		backButton.setText("戻る");
		backButton.setTextSize(16.0f);
        // 画面を左右 等分 割する
        LayoutParams paramsBottons = new LayoutParams( WC,WC,1.0f );
		backButton.setLayoutParams(paramsBottons);
		backButton.setOnClickListener(	// クリック時の処理を登録
				new Button.OnClickListener(){
					public void onClick(View view){
						// 実行処理
						finish();
					}
				} );

		Button submitButton = new Button(this);
		submitButton.setText("ログイン");
		submitButton.setTextSize(16.0f);
        // 画面を左右 等分 割する
        LayoutParams paramsBottons2 = new LayoutParams( WC,WC,1.0f );
        submitButton.setLayoutParams(paramsBottons2);
		submitButton.setOnClickListener(	// クリック時の処理を登録
				new Button.OnClickListener(){
					public void onClick(View view){
						// 実行処理
						login();
					}
				} );
		buttonsLayout.addView(submitButton);
        
        rootLayout.addView(buttonsLayout);
        
        // 親（rootLayout）の上端からボタン部分の上までに配置し、横幅いっぱいに引き延ばす
		RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(FP,WC);
		loginParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Anchoring the form to the top and above the bar keeps the buttons visible while a long
		// form scrolls.
		loginParams.addRule(RelativeLayout.ABOVE,buttonsLayout.getId());
		loginScrollView.setLayoutParams(loginParams);

        // ボタン部分を親（rootLayout）の下端に配置し、横幅いっぱいに引き延ばす
		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(FP,WC);
		buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonsLayout.setLayoutParams(buttonsParams);

	}


	/**
	 * ログイン処理
	 */
	private boolean login(){
		// The user name, phone, password and stored value are each passed through Util.encPostMeth
		// before they go into the POST body.
		String un,ph,pw,vs,urlStr,postStr,loginStr;

		// ユーザ名
        un = Util.encPostMeth( userNameValueET.getText().toString() );

		// 電話番号
        ph = UpBoy.thisPhone;
        // 電話番号チェック
        String patPhoneStr= "^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$";
        if( ph.matches(patPhoneStr) ) {		// フォーマットチェック
    	  // OK
        } else {
        	// NG
            String title = "ログイン失敗";
            String msg = "ログインに失敗しました。";
        	// A phone that fails the format check ends the attempt before any request is sent,
        	// with the same generic failure text as a server rejection.
        	dialog_notice( title, msg );
        	return false;
        }
        ph = Util.encPostMeth( ph );

        // パスワード
        pw = Util.encPostMeth( passwordValueET.getText().toString() );

        vs = Util.encPostMeth( UpBoy.visa );

        // データをPOSTしてHTML入手
        urlStr = Fix.ACCOUNT_MAIN_PHP_FILE_URL_PATH +
        		"?job=login";
        // Form-style body, e.g. "un=…&ph=…&pw=…&vs=…"; job=login goes in the query string of the
        // URL instead.
        postStr =
        		"un="+un+
        		"&ph="+ph+
        		"&pw="+pw+
        		"&vs="+vs;
        // Success is judged only by whether the reply text contains the marker
        // "ACCOUNTPHP:LOGIN:TRUE:" anywhere.
        loginStr = UpBoy.asyncHttpInOutRemote( urlStr, postStr );

        // ログイン結果
		if( loginStr.indexOf("ACCOUNTPHP:LOGIN:TRUE:")>=0 ){
			// OK
			UpBoy.loginState = UpBoy.getLoginState();	// 最新のログイン状態を設定
			// The shared state and the main window's icon are updated before the dialog, so they
			// are already current when the activity closes.
			UpBoy.loginIcon(UpBoy.upboyWin);			// ログイン状態のアイコンを更新
            String title = "ログイン成功";
            String msg = "ログインに成功しました。";
        	dialog_loginOK( title, msg );
			return true;
		} else {
			// NG
            String title = "ログイン失敗";
            String msg = "ログインに失敗しました。";
            dialog_notice( title, msg );
			return false;
		}

	}


	/**
	 * エラー時の表示ダイアログ
	 */
	private void dialog_notice( String title, String msg ){
		// The dialog cannot be dismissed with back or an outside tap; the user has to press はい.
		AlertDialog.Builder dlog;
		dlog = new AlertDialog.Builder(Login.this);
		dlog.setTitle( title );
		// ダイアログ内にメッセージを表示する。
		dlog.setMessage( msg );
		// キャンセルできるかどうかの設定
		dlog.setCancelable( false );
		// 「はい」ボタンがクリックされた時に呼び出されるコールバックリスナを登録します
		dlog.setPositiveButton( "はい", new DialogInterface.OnClickListener() {
			// OnClickメソッドをオーバーライド。ボタンがクリックされた時はこの処理
			public void onClick(DialogInterface dialog, int which) {
				// Closes only the dialog, so the Login screen stays open for a retry.
				dialog.cancel();		// ダイアログを閉じる
			}
		} );
		dlog.create();
		// ダイアログ表示
		dlog.show();
	}


	/**
	 * ログイン成功時の表示ダイアログ
	 */
	private void dialog_loginOK( String title, String msg ){
		AlertDialog.Builder dlog;
		dlog = new AlertDialog.Builder(Login.this);
		dlog.setTitle( title );
		// ダイアログ内にメッセージを表示する。
		dlog.setMessage( msg );
		// キャンセルできるかどうかの設定
		dlog.setCancelable( false );
		// 「はい」ボタンがクリックされた時に呼び出されるコールバックリスナを登録します
		dlog.setPositiveButton( "はい", new DialogInterface.OnClickListener() {
			// OnClickメソッドをオーバーライド。ボタンがクリックされた時はこの処理
			public void onClick(DialogInterface dialog, int which) {
				// Closes the Login activity itself once the user confirms the success message.
				finish();		// Windowをクローズ
			}
		} );
		dlog.create();
		// ダイアログ表示
		dlog.show();
	}


}
