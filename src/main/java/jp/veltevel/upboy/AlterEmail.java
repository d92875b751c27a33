/*
 * Lets the user change the email address registered to the account and sends the change to the
 * server. onCreate builds the whole screen in code. It is a scrolling table showing the current
 * email (read-only, taken from UpBoy.loginState), inputs for the new email and the password, and a
 * notice, all sitting above a bottom bar that holds the submit button. Submit runs alterEmail,
 * which checks the stored phone number locally, asks the server to validate the new address, and
 * then posts the change. Every outcome is reported through one of two dialogs, and only the
 * success dialog closes this activity.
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

public class AlterEmail extends Activity{
  /**
   * Shorthand size constants for the layout params built in onCreate.
   */
  private final int WC = ActionBar.LayoutParams.WRAP_CONTENT;
  private final int FP = ActionBar.LayoutParams.FILL_PARENT;
  /**
   * Kept as fields because alterEmail reads these inputs long after onCreate has returned.
   */
  private EditText emailOldValueET;
  private EditText emailNewValueET;
  private EditText passwordValueET;
  private Util util = new Util();
  /**
   * Applied only to the new-email input; the Util instance above is needed to create this inner
   * filter class.
   */
  private InputFilter[] emFilters =
    new InputFilter[]{util.new EmailFilter()};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens, so it appears only once the user
		// taps an input.
		getWindow().setSoftInputMode(
      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
      );
		RelativeLayout rootLayout = new RelativeLayout(this);
		setContentView(rootLayout);
		// Prefixes the activity's own title with the app name, giving "<app name> > <screen
		// title>".
		String title = (String)getTitle();
		setTitle( 
		  getText(R.string.app_name)+" > "+title
      );
		
		TableLayout alterEmailLayout = new TableLayout(this);
		alterEmailLayout.setPadding(30, 30, 30, 30);
		// The table has a single column; stretching makes the inputs fill the width, and shrinking
		// lets the long notice wrap instead of overflowing.
		alterEmailLayout.setColumnStretchable(0, true);
		alterEmailLayout.setColumnShrinkable(0, true);
		
		TextView emailOldItemTV = new TextView(this);
		emailOldItemTV.setText("現在の登録メール");
		
		TextView emailNewItemTV = new TextView(this);
		emailNewItemTV.setText("新しいメール");
		
		TextView passwordItemTV = new TextView(this);
		passwordItemTV.setText("パスワード");
		
		emailOldValueET = new EditText(this);
		emailOldValueET.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailOldValueET.setText(UpBoy.loginState[3]);  //-- old email
		emailOldValueET.setEnabled(false); //-- read only
		// Disabled and not focusable, so the current address is visible but can neither be edited
		// nor take focus.
		emailOldValueET.setFocusable(false); //-- フォーカスを当てない
		
		emailNewValueET = new EditText(this);
		emailNewValueET.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// The filter acts while typing, but validity is still decided by the server check in
		// alterEmail.
		emailNewValueET.setFilters(emFilters);
		emailNewValueET.setText("");
		
		passwordValueET = new EditText(this);
		passwordValueET.setInputType(
		  InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
      );
		passwordValueET.setText("");
		
		// Line separator from UpBoy; doubling it leaves a blank line after the first sentence of
		// the notice.
		String crlf = UpBoy.sysCRLF;
		TextView messageTV = new TextView(this);
		String msg = "メールの変更を行うには、新しいメールと既に登録しているパスワードを入力してください。"+crlf+crlf;
		     msg += "ご連絡用のメールにも使用されますので、実際にご使用のメールを入力してください。"+crlf;
		     msg += "また、記入ミスにもご注意ください。";
		messageTV.setText(msg);
		messageTV.setPadding(50, 20, 50, 20);
		
		TableRow emailOldItemTR = new TableRow(this);
		emailOldItemTR.addView(emailOldItemTV);
		
		TableRow emailOldValueTR = new TableRow(this);
		emailOldValueTR.addView(emailOldValueET);
		
		TableRow emailNewItemTR = new TableRow(this);
		emailNewItemTR.addView(emailNewItemTV);
		
		TableRow emailNewValueTR = new TableRow(this);
		emailNewValueTR.addView(emailNewValueET);
		
		TableRow passwordItemTR = new TableRow(this);
		passwordItemTR.addView(passwordItemTV);
		
		TableRow passwordValueTR = new TableRow(this);
		passwordValueTR.addView(passwordValueET);
		
		TableRow messageTR = new TableRow(this);
		messageTR.addView(messageTV);
		
		alterEmailLayout.addView(emailOldItemTR);
		alterEmailLayout.addView(emailOldValueTR);
		alterEmailLayout.addView(emailNewItemTR);
		alterEmailLayout.addView(emailNewValueTR);
		alterEmailLayout.addView(passwordItemTR);
		alterEmailLayout.addView(passwordValueTR);
    alterEmailLayout.addView(messageTR);
		
		ScrollView alterEmailScrollView = new ScrollView(this);
		// The ids let RelativeLayout rules refer to these views; the ABOVE rule below looks up id
		// 20, so the id must be set before that rule is built.
		alterEmailScrollView.setId(10);
		alterEmailScrollView.setScrollBarStyle(
      View.SCROLLBARS_OUTSIDE_OVERLAY
      );
		// Stretches the table to the full height of the scroll area when the content is shorter
		// than the screen.
		alterEmailScrollView.setFillViewport(true);
		alterEmailScrollView.addView(alterEmailLayout);
		rootLayout.addView(alterEmailScrollView);
		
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
			@Override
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
			@Override
			public void onClick(View v) {
				alterEmail();
			}}
		);
		buttonsLayout.addView(submitButton);
		
		rootLayout.addView(buttonsLayout);
		
		RelativeLayout.LayoutParams alterEmailParams =
		  new RelativeLayout.LayoutParams(FP,WC);
		// Spans the scroll view from the top down to just above the button bar, so the bar stays
		// visible while the form scrolls in the space left.
		alterEmailParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		alterEmailParams.addRule(
        RelativeLayout.ABOVE,
        buttonsLayout.getId()
        );
		alterEmailScrollView.setLayoutParams(alterEmailParams);
		
		RelativeLayout.LayoutParams buttonsParams =
		  new RelativeLayout.LayoutParams(FP,WC);
		buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonsLayout.setLayoutParams(buttonsParams);
	}
	
	/**
	 * Returns true only when the server reports success; a bad phone format, a rejected address or
	 * a failed change all leave it false after showing a dialog.
	 */
	private boolean alterEmail(){
	  boolean result = false;
	  String ph = UpBoy.thisPhone;  //--電話番号は変更前（元のまま）
	  //--電話番号形式（XXXXX-XX-XXXX or XXX-XXXX-XXXX）チェック
    if ( !(ph.matches("^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$")) ){
      String title = "メール変更失敗";
      String msg = "メールの変更に失敗しました。";
      dialog_notice(title,msg);
    }else{
      // The trimmed new address is encoded for use in the query string of the validation request.
      String em = 
        Util.encGetMeth(
          emailNewValueET.getText().toString().trim()
          );
      //--メールアドレスのチェック（サーバ側）
      String urlStr =
        Fix.CHECK_MAILFORMAT_PHP_FILE_URL_PATH + "?m=" + em;
      String postStr = "";
      String resultMForm =
        UpBoy.asyncHttpInOutRemote(urlStr,postStr);
      // Strips CR and LF so that a reply such as "1\n" still compares equal to "1"; any other
      // reply, including an empty one, counts as invalid.
      resultMForm = resultMForm.replace("\r","").replace("\n","");
      if ( !(resultMForm.equals("1")) ){
        //--メールアドレス NG
        String title = "メール不正";
        String msg = "実際に使用可能な正しいメールアドレスをご入力下さい。";
        dialog_notice(title,msg);
      }else{
        //--メールアドレス OK
        //--メール変更処理
        ph = Util.encPostMeth(ph);
        // The same trimmed text is read again and encoded for the POST body; the phone is encoded
        // only now, so the regex above ran on the raw value.
        em =
          Util.encPostMeth(
            emailNewValueET.getText().toString().trim()
            );
        String pw = Util.encPostMeth(passwordValueET.getText().toString());
        String vs = Util.encPostMeth(UpBoy.visa);
        urlStr = 
          Fix.ACCOUNT_MAIN_PHP_FILE_URL_PATH+"?job=alteremail";
        // Form body fields: new email, phone, entered password and the value held in UpBoy.visa.
        postStr = "em="+em+"&ph="+ph+"&pw="+pw+"&vs="+vs;
        String resultAccount =
          UpBoy.asyncHttpInOutRemote(urlStr,postStr);
        System.out.println("resultAccount=" + resultAccount);
        // Success is a substring match, so the marker may appear anywhere in the reply.
        if ( resultAccount.indexOf("ACCOUNTPHP:ALTEREMAIL:TRUE:")>=0 ){
          //--メール変更成功
          UpBoy.loginState = UpBoy.getLoginState();  //-- loginState の再取得
          String title = "メール変更完了";
          String msg = "メールの変更が完了しました。";
          dialog_alterOK(title,msg);  //--「はい」で前画面に戻る
          result = true;
        }else{
          String title = "メール変更失敗";
          String msg = "メールの変更に失敗しました。";
          dialog_notice(title,msg);
        }
      }
    }
    return result;
	}
	
	/**
	 * Not cancelable, so only the button closes it; the user stays on the form and can correct the
	 * input and retry.
	 */
	private void dialog_notice(String title, String msg){
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(title);
		dlog.setMessage(msg);
		dlog.setCancelable(false);
		dlog.setPositiveButton("はい",
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					dialog.cancel();
				}
			}
		);
		dlog.create();
		dlog.show();
	}
	
  /**
   * Also not cancelable, but its button finishes the activity instead of just closing the dialog.
   */
  private void dialog_alterOK(String title, String msg){
    AlertDialog.Builder dlog = new AlertDialog.Builder(this);
    dlog.setTitle(title);
    dlog.setMessage(msg);
    dlog.setCancelable(false);
    dlog.setPositiveButton("はい",
      new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which){
          finish();
        }
      }
    );
    dlog.create();
    dlog.show();
  }
  
}
