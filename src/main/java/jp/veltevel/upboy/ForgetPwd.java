/*
 * Builds a password re-registration screen in code: a scrolling form with a user ID field, a
 * new-password field and a notice, above a button bar pinned to the bottom. Pressing the submit
 * button checks that the user ID is not blank. It then calls forgetPwd, which validates the device
 * phone number held in UpBoy.thisPhone and the new password, passes each value through
 * Util.encPostMeth, and posts them with the job=forgetpwd query to the account server. The reply
 * decides which dialog appears. The success dialog finishes the activity when acknowledged, while
 * the notice dialogs only close themselves.
 */
package jp.veltevel.upboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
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

public class ForgetPwd extends Activity {
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	/**
	 * Kept as fields because the submit listener and forgetPwd read them after onCreate has
	 * returned.
	 */
	private EditText userIdValueET;
	private EditText pwdNewValueET;
	private Util util = new Util();
	/**
	 * Instance field initializers run in textual order, so util above already exists when its
	 * inner PasswordFilter is created here.
	 */
	private InputFilter[] pwFilters = new InputFilter [] {util.new PasswordFilter()};
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	//ソフトキーボードを常に非表示にする。
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    	RelativeLayout rootLayout = new RelativeLayout(this);
        setContentView(rootLayout);

        //アプリ、アクティビティ名をタイトル欄に表示。
        String title = (String) getTitle();
        // The title bar becomes "<app name> > <activity title>".
        setTitle(getText(R.string.app_name) + " > " + title);
    	
        //フォーム定義。
    	TableLayout forgetPwdLayout = new TableLayout(this);
    	forgetPwdLayout.setPadding(30, 30, 30, 30);
    	// Making the single column stretchable and shrinkable lets it fill the width and lets the
    	// long notice wrap rather than run past the screen edge.
    	forgetPwdLayout.setColumnStretchable(0, true);
    	forgetPwdLayout.setColumnShrinkable(0, true);
        
    	//ラベル定義。
    	TextView userIdItemTV = new TextView(this);
    	userIdItemTV.setText("ユーザID");
    	TextView pwdNewItemTV = new TextView(this);
    	pwdNewItemTV.setText("新しいパスワード");
    	//入力フィールド定義。
    	userIdValueET = new EditText(this);
    	userIdValueET.setInputType(1);		//テキスト入力。
    	userIdValueET.setText("");
    	pwdNewValueET = new EditText(this);
    	pwdNewValueET.setInputType(144);	//表示ありのパスワード入力。
    	pwdNewValueET.setFilters(pwFilters);
    	pwdNewValueET.setText("");
    	//ノーテーション定義。
    	String crlf = UpBoy.sysCRLF;
    	TextView messageTV = new TextView(this);
    	String msg = "登録パスワードを忘れた時は、パスワードの再登録を行ってください。" + crlf + crlf;
    	msg = msg + "パスワードの再登録を行うには、前回登録時にメールなどでお知らせしました";
    	msg = msg + "ユーザIDと再登録する新しいパスワードを入力してください。";
    	messageTV.setText(msg);
    	messageTV.setPadding(50, 20, 50, 20);	//テキストが折り返した時に表示枠右端まで目一杯にテキスト表示しないようにインデント追加。
    	
    	//定義したラベルや入力フィールドをそれぞれ「水平」行に切り分けて格納。
    	TableRow userIdItemTR = new TableRow(this);
    	userIdItemTR.addView(userIdItemTV);
    	TableRow userIdValueTR = new TableRow(this);
    	userIdValueTR.addView(userIdValueET);
    	TableRow pwdNewItemTR = new TableRow(this);
    	pwdNewItemTR.addView(pwdNewItemTV);
    	TableRow pwdNewValueTR = new TableRow(this);
    	pwdNewValueTR.addView(pwdNewValueET);
    	TableRow messageTR = new TableRow(this);
    	messageTR.addView(messageTV);
    	
    	//各行をテーブルに追加。
    	forgetPwdLayout.addView(userIdItemTR);
    	forgetPwdLayout.addView(userIdValueTR);
    	forgetPwdLayout.addView(pwdNewItemTR);
    	forgetPwdLayout.addView(pwdNewValueTR);
    	forgetPwdLayout.addView(messageTR);
    	
        //縦スクロールバー設置。
        ScrollView forgetPwdScrollView = new ScrollView(this);
        // Ids are set so RelativeLayout rules can refer to these views.
        forgetPwdScrollView.setId(10);
        forgetPwdScrollView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_INSET);
        // Fill viewport stretches the table to the full scroll height when the form is shorter
        // than the screen.
        forgetPwdScrollView.setFillViewport(true);
        //縦スクロールバ的にはテーブルをくっつけるのみ。
        forgetPwdScrollView.addView(forgetPwdLayout);
        
        //画面項目配置開始。
        rootLayout.addView(forgetPwdScrollView);
        LinearLayout buttonsLayout = new LinearLayout(this);
        // This id is what the ABOVE rule looks up to place the scroll view; without an id that
        // rule would have no view to refer to.
        buttonsLayout.setId(20);
        Button backButton = new Button(this);
        backButton.setText("戻る");
        backButton.setTextSize(16);
        //各ボタン等の幅をを等分割にするためのパラメータ指定なり。
        LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(WC, WC, 1);
        backButton.setLayoutParams(backButtonParams);
        backButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	finish();
	        }
        });
        Button submitButton = new Button(this);
        submitButton.setText("パスワードの再登録");
        submitButton.setTextSize(16);
        LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(WC, WC, 1);
        submitButton.setLayoutParams(submitButtonParams);
        submitButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Only a blank ID is caught here: for example "   " trims to empty and shows the
        		// prompt with an empty title. The password is checked later, in forgetPwd.
        		String uid = userIdValueET.getText().toString().trim();
		        if((uid == null) || (uid.equals(""))){
		        	String title = "";
		        	String msg = "ユーザIDを入力してください。";
		        	dialog_notice(title, msg);
		        } else {
		        	forgetPwd();	//登録メソッド呼出し。
		        }
        	}
        });
        //画面項目を配置。
        buttonsLayout.addView(submitButton);
        rootLayout.addView(buttonsLayout);
        
        //相対的に配置。 スクロールバーは下ボタンの上へ付けていたい。
        RelativeLayout.LayoutParams forgetPwdParams = new RelativeLayout.LayoutParams(FP, WC);
        forgetPwdParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        forgetPwdParams.addRule(RelativeLayout.ABOVE, buttonsLayout.getId());
        forgetPwdScrollView.setLayoutParams(forgetPwdParams);
        RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(FP, WC);
        // The bar sticks to the bottom whatever the form height, and the scroll view fills the
        // space above it.
        buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonsLayout.setLayoutParams(buttonsParams);
        
    }
    
    /**
     * Returns true only when the server reply contains the FORGETPWD success marker; every failure
     * path shows a dialog and returns false. The phone number is checked before the password, so a
     * bad phone number hides any password problem.
     */
    private boolean forgetPwd(){
    	boolean isForgetPwdOK = false;
    	
		//電話番号の抽出。
		String ph = UpBoy.thisPhone;
		// The device number must be 1-5 digits, 1-4 digits, then exactly 4 digits, with optional
		// hyphens. "090-1234-5678" and "0312345678" both pass, while a number with a leading "+"
		// fails and gets the generic failure dialog.
		if(!ph.matches("^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$")){
			String title = "パスワード再登録失敗";
			String msg = "パスワードの再登録に失敗しました。";
			dialog_notice(title, msg); 
		}else{
			//パスワードのチェック。
			String pw = pwdNewValueET.getText().toString();
			// [!-~] spans printable ASCII from '!' to '~', so spaces and non-ASCII characters are
			// rejected. For example "abc12" fails on length (5), and "pass word1" fails on the
			// space.
			if(!pw.matches("^([!-~]){6,32}$")){
				String title = "パスワード不正";
				String msg = "半角英数または記号\n6文字以上32文字以下";
				dialog_notice(title, msg);
			} else {
				ph = Util.encPostMeth(ph);
				// The user ID is trimmed again so the value sent matches the one that passed the
				// blank check in the click handler.
				String uid = Util.encPostMeth(userIdValueET.getText().toString().trim());
				pw = Util.encPostMeth(pw);
				String vs = Util.encPostMeth(UpBoy.visa);
				//アカウント登録サーバーへ送る。
				String urlStr = Fix.ACCOUNT_MAIN_PHP_FILE_URL_PATH + "?job=forgetpwd";
				String postStr = "ph=" + ph + "&uid=" + uid + "&pw=" + pw + "&vs=" + vs;
				String resultAccount = UpBoy.asyncHttpInOutRemote(urlStr, postStr);
				System.out.println("resultAccount=" + resultAccount);
				// Success is a substring test, so the marker may appear anywhere in the reply; any
				// other text, including an empty reply, counts as failure.
				if(resultAccount.indexOf("ACCOUNTPHP:FORGETPWD:TRUE:") >= 0){
					String title = "パスワード再登録準備完了";
					String msg = "パスワードの再登録準備が整いました。この時点では未だパスワード再登録は完了していません。";
					msg = msg + UpBoy.sysCRLF + UpBoy.sysCRLF;
					msg = msg + "先ほど「パスワード再登録のご案内」メールを登録メールアドレス宛にお送り致しましたので、そちらからパスワードの再登録を完了させてください。"; 
					// The success dialog closes this screen when acknowledged, because
					// re-registration is completed from the mailed message rather than here.
					dialog_ｆorgetPwdOK(title, msg);
					isForgetPwdOK = true;
				}else{
					String title = "パスワード再登録失敗";
					String msg = "パスワードの再登録に失敗しました。";
					dialog_notice(title, msg);
				}
			}
		}
    	return isForgetPwdOK;
    }
    
	/**
	 * The dialog is non-cancelable, so the back key cannot dismiss it. Its button only closes the
	 * dialog and leaves the form open for correction.
	 */
	private void dialog_notice(String title, String msg){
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
	 * Same as dialog_notice, except that pressing the button finishes this activity.
	 */
	private void dialog_ｆorgetPwdOK(String title, String msg){
		AlertDialog.Builder dlog = new AlertDialog.Builder(this); 
		dlog.setTitle(title); 
		dlog.setMessage(msg);
		dlog.setCancelable(false);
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
