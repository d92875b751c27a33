/*
 * Lets the logged-in user change their password and sends the change to the server. onCreate
 * builds the screen in code. It is a scrolling table with the read-only user name from
 * UpBoy.loginState, inputs for the current and new passwords, and a notice, placed above a bottom
 * bar holding the submit button. Submit runs alterPwd, which checks the stored phone number and
 * the new password's format locally, then posts the old and new passwords. Results are shown in
 * one of two dialogs, and only the success dialog closes this activity.
 */
package jp.veltevel.upboy;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class AlterPwd extends Activity{
  /**
   * Shorthand size constants for the layout params built in onCreate.
   */
  private final int WC = ActionBar.LayoutParams.WRAP_CONTENT;
  private final int FP = ActionBar.LayoutParams.FILL_PARENT;
	/**
	 * Kept as fields so alterPwd can read the typed values after onCreate has finished.
	 */
	private EditText userNameValueET;
	private EditText pwdOldValueET;
	private EditText pwdNewValueET;
	private Util util = new Util();
	private InputFilter[] pwFilters =
    new InputFilter[]{util.new PasswordFilter()};
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed until an input is tapped.
		getWindow().setSoftInputMode(
      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
      );
		RelativeLayout rootLayout = new RelativeLayout(this);
		setContentView(rootLayout);
		// Builds the title as "<app name> > <screen title>".
		String title = (String)getTitle();
		setTitle( 
      getText(R.string.app_name)+" > "+title
      );
		
		TableLayout alterPwdLayout = new TableLayout(this);
		alterPwdLayout.setPadding(30, 30, 30, 30);
		// The single column stretches so the inputs fill the width, and shrinks so the notice text
		// wraps.
		alterPwdLayout.setColumnStretchable(0, true);
		alterPwdLayout.setColumnShrinkable(0, true);
		
		TextView userNameItemTV = new TextView(this);
		userNameItemTV.setText("ユーザ名");
		
		TextView pwdOldItemTV = new TextView(this);
		pwdOldItemTV.setText("現在のパスワード");
		
		TextView pwdNewItemTV = new TextView(this);
		pwdNewItemTV.setText("新しいパスワード");
		
		userNameValueET = new EditText(this);
		userNameValueET.setInputType(
		    InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        );
		userNameValueET.setText(UpBoy.loginState[1]);  //-- user_name
		userNameValueET.setEnabled(false); //-- read only
		// Disabled and not focusable, so the user name is shown but cannot be edited or take
		// focus.
		userNameValueET.setFocusable(false); //-- フォーカスを当てない
		
		pwdOldValueET = new EditText(this);
		pwdOldValueET.setInputType(
		  InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
      );
		pwdOldValueET.setText("");
		
		pwdNewValueET = new EditText(this);
		pwdNewValueET.setInputType(
		  InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
      );
		// Whatever this filter lets through, alterPwd checks the new password's format again on
		// submit.
		pwdNewValueET.setFilters(pwFilters);
		pwdNewValueET.setText("");
		
		TextView messageTV = new TextView(this);
		String msg = "パスワードの変更を行うには、"+
		  "既に登録している現在のパスワードと新しいパスワードを入力してください。";
		messageTV.setText(msg);
		messageTV.setPadding(50, 20, 50, 20);
		
		TableRow userNameItemTR = new TableRow(this);
		userNameItemTR.addView(userNameItemTV);
		
		TableRow userNameValueTR = new TableRow(this);
		userNameValueTR.addView(userNameValueET);
		
		TableRow pwdOldItemTR = new TableRow(this);
		pwdOldItemTR.addView(pwdOldItemTV);
		
		TableRow pwdOldValueTR = new TableRow(this);
		pwdOldValueTR.addView(pwdOldValueET);
		
		TableRow pwdNewItemTR = new TableRow(this);
		pwdNewItemTR.addView(pwdNewItemTV);
		
		TableRow pwdNewValueTR = new TableRow(this);
		pwdNewValueTR.addView(pwdNewValueET);
		
		TableRow messageTR = new TableRow(this);
		messageTR.addView(messageTV);
		
		alterPwdLayout.addView(userNameItemTR);
		alterPwdLayout.addView(userNameValueTR);
		alterPwdLayout.addView(pwdOldItemTR);
		alterPwdLayout.addView(pwdOldValueTR);
		alterPwdLayout.addView(pwdNewItemTR);
		alterPwdLayout.addView(pwdNewValueTR);
    alterPwdLayout.addView(messageTR);
		
		ScrollView alterPwdScrollView = new ScrollView(this);
		// Ids 10 and 20 let the RelativeLayout rules below place the scroll view above the button
		// bar; id 20 must be set before the ABOVE rule reads it.
		alterPwdScrollView.setId(10);
		alterPwdScrollView.setScrollBarStyle(
      View.SCROLLBARS_OUTSIDE_OVERLAY
      );
		alterPwdScrollView.setFillViewport(true);
		alterPwdScrollView.addView(alterPwdLayout);
		rootLayout.addView(alterPwdScrollView);
		
		LinearLayout buttonsLayout = new LinearLayout(this);
		buttonsLayout.setId(20);
		
		//-- 戻るボタン（レイアウトには追加しない）
		Button backButton = new Button(this);
		backButton.setText("戻る");
		backButton.setTextSize(16);
		LinearLayout.LayoutParams backButtonParams =
		  new LinearLayout.LayoutParams(WC,WC,1.0f);
		backButton.setLayoutParams(backButtonParams);
		backButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}}
		);
		
		Button submitButton = new Button(this);
		submitButton.setText("登 録");
		submitButton.setTextSize(16);
		LinearLayout.LayoutParams submitButtonParams =
		  new LinearLayout.LayoutParams(WC,WC,1.0f);
		submitButton.setLayoutParams(submitButtonParams);
		submitButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				alterPwd();
			}}
		);
		buttonsLayout.addView(submitButton);
		
		rootLayout.addView(buttonsLayout);
		
		RelativeLayout.LayoutParams alterPwdParams =
		  new RelativeLayout.LayoutParams(FP,WC);
		// Fills from the top down to the button bar, keeping the bar fixed at the bottom while the
		// form scrolls.
		alterPwdParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		alterPwdParams.addRule(
        RelativeLayout.ABOVE,
        buttonsLayout.getId()
        );
		alterPwdScrollView.setLayoutParams(alterPwdParams);
		
		RelativeLayout.LayoutParams buttonsParams =
		  new RelativeLayout.LayoutParams(FP,WC);
		buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonsLayout.setLayoutParams(buttonsParams);
	}
	
	/**
	 * Returns true only after the server confirms the change; every earlier rejection shows a
	 * dialog and leaves it false.
	 */
	private boolean alterPwd(){
    boolean result = false;
    String ph = UpBoy.thisPhone;
    //--電話番号形式（XXXXX-XX-XXXX or XXX-XXXX-XXXX）チェック
    if ( !(ph.matches("^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$")) ){
      String title = "パスワード変更失敗";
      String msg = "パスワードの変更に失敗しました。";
      dialog_notice(title,msg);
    }else{
      String pw = pwdNewValueET.getText().toString();
      //--パスワード形式（半角英数字または記号、6文字以上32文字以下）チェック
      if ( !(pw.matches("^([!-~]){6,32}$")) ){
        String title = "パスワード不正";
        String msg = "半角英数または記号\n6文字以上32文字以下";
        dialog_notice(title,msg);
      }else{
        // Encoding happens only after both checks, so the regexes run on the raw text.
        ph = Util.encPostMeth(ph);
        // The current password is not checked here; only the server decides whether it matches.
        String opw = Util.encPostMeth(pwdOldValueET.getText().toString());
        pw = Util.encPostMeth(pw);
        String vs = Util.encPostMeth(UpBoy.visa);
        String urlStr = Fix.ACCOUNT_MAIN_PHP_FILE_URL_PATH+"?job=alterpwd";
        // Form body fields: phone, old password, new password and the value held in UpBoy.visa.
        String postStr = "ph="+ph+"&opw="+opw+"&pw="+pw+"&vs="+vs;
        String resultAccount =
          UpBoy.asyncHttpInOutRemote(urlStr,postStr);
        System.out.println("resultAccount=" + resultAccount);
        // The change counts as done if this marker appears anywhere in the reply.
        if ( resultAccount.indexOf("ACCOUNTPHP:ALTERPWD:TRUE:")>=0 ){
          String title = "パスワード変更完了";
          String msg = "パスワードの変更が完了しました。";
          dialog_alterOK(title,msg);  //--「はい」で前画面に戻る
          result = true;
        }else{
          String title = "パスワード変更失敗";
          String msg = "パスワードの変更に失敗しました。";
          dialog_notice(title,msg);
        }
      }
    }
    return result;
  }

  /**
   * Not cancelable, so only the button dismisses it, and the form stays open for another attempt.
   */
  private void dialog_notice(String title, String msg){
    AlertDialog.Builder dlog = new AlertDialog.Builder(this);
    dlog.setTitle(title);
    dlog.setMessage(msg);
    dlog.setCancelable(false);
    dlog.setPositiveButton("はい", new DialogInterface.OnClickListener(){
          public void onClick(DialogInterface dialog, int which){
            dialog.cancel();
          }
        });
    dlog.create();
    dlog.show();
  }
  
  /**
   * Not cancelable; its button finishes the activity rather than only closing the dialog.
   */
  private void dialog_alterOK(String title, String msg){
    AlertDialog.Builder dlog = new AlertDialog.Builder(this);
    dlog.setTitle(title);
    dlog.setMessage(msg);
    dlog.setCancelable(false);
    dlog.setPositiveButton("はい",
      new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int which){
          finish();
        }
      }
    );
    dlog.create();
    dlog.show();
  }
  
}
