/*
 * Builds an order-estimate screen with three parts: a top table of tappable payment, delivery and
 * area selectors filled from contents.UV; a scrolling table of estimate rows from
 * contents.getEstBodyValues with a total footer and an optional fee notice; and back/next buttons.
 * onCreate reads the incoming ReturnName tag ("#topNext", "#pay" or "#trans") and uses it to check
 * and re-pair the stored payment and delivery choices before drawing them. Each selector dialog
 * saves the choice to MySettings and then closes this activity through resultedFinish with a
 * "#update" tag. The next button opens UserInfo for a result, and onActivityResult passes its
 * update, reboot, stay or home result back up in the same way.
 */
package jp.veltevel.upboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Estimate extends Activity {

	/**
	 * Short aliases for the layout size constants used when rows and containers are added.
	 */
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;

	/**
	 * Fixed palette: A and C alternate across the header columns, B backs the selector values, D
	 * shades odd body rows, E is the yellow selector text, and F/G are the footer and notice
	 * background and text.
	 */
	private final int colorA;
	private final int colorB;
	private final int colorC;
	private final int colorD;
	private final int colorE;
	private final int colorF;
	private final int colorG;

	/**
	 * Source of the UV value slots, the option lists and the estimate rows; onCreate writes
	 * corrected choices back into its UV slots so later reads agree with MySettings.
	 */
	private Contents contents;

	/**
	 * Option lists shown by the selector dialogs. onCreate may replace payItems or transItems with
	 * a one-element array, and the dialog callbacks index into whichever array is current, so a
	 * restricted list is exactly what the user can pick from.
	 */
	private String[] payItems;
	private String[] transItems;
	private String[] areaItems;

	/**
	 * Runs before onCreate, so Contents is built with a null argument and the option lists are
	 * loaded once per activity instance.
	 */
	public Estimate(){

		colorA = Color.parseColor( "#444444" );
		colorB = Color.parseColor( "#555555" );
		colorC = Color.parseColor( "#666666" );
		colorD = Color.parseColor( "#222222" );

		colorE = Color.parseColor( "#ffff00" );//黄色テキスト

		colorF = Color.parseColor( "#dddddd" );
		colorG = Color.parseColor( "#000000" );

		contents = new Contents( null );

		payItems = contents.getEstPayValues();
		transItems = contents.getEstTransValues();
		areaItems = Fix.AREA_JP;


	}

	public void onCreate( Bundle savedInstanceState ){

		super.onCreate( savedInstanceState );

		//各InformationにAppPrefixを付与
		String title = (String)this.getTitle();
		this.setTitle( this.getText( R.string.app_name ) + " > " + title  );

		//Topから遷移時
		//商品編集で許可されない支払方法、配送方法は先頭のものにあらためる
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry a ReturnName extra; if the bundle or the key is missing,
		// the indexOf below throws.
		String ret = bundle.getString("ReturnName");
		// Only on arrival from the top screen are the stored payment and delivery values checked
		// against the current option lists.
		if( ret.indexOf( "#topNext" ) >= 0 ){

			boolean flag = false;
			//支払方法
			String nowPay = MySettings.getUserPay(this);
			flag = false;
			// Exact-match linear search. A stored value that is not in the list is replaced by
			// entry 0 both in MySettings and in UV[20], so the label built below shows the
			// corrected value; this needs a non-empty list.
			for(int i=0;i<payItems.length;i++){
				if( payItems[i].equals( nowPay) ){ flag = true; break; }
			}
			//一覧に無いときは先頭のもの
			if( flag == false ){ MySettings.setUserPay( this, payItems[0] ); contents.UV[20] = payItems[0]; }

			//配送方法
			String nowTrans = MySettings.getUserTrans(this);
			flag = false;
			for(int i=0;i<transItems.length;i++){
				if( transItems[i].equals( nowTrans) ){ flag = true; break; }
			}
			//一覧に無いときは先頭のもの
			if( flag == false ){ MySettings.setUserTrans( this, transItems[0] ); contents.UV[21] = transItems[0]; }

		}

		//基本レイアウト
		RelativeLayout rootLayout = new RelativeLayout(this);
		this.setContentView(rootLayout);


		/*決済方法、配送方法、地区選択*/
		TableLayout paytransLayout = new TableLayout(this);
		// Id 10 is the anchor for the scroll view's BELOW rule at the end of onCreate.
		paytransLayout.setId( 10 );
		paytransLayout.setPadding(0,10,10,10);
		// Columns 1 and 3 hold only the blank spacer views, so stretching them spreads extra width
		// between the three labelled columns instead of widening them.
		paytransLayout.setColumnStretchable( 1, true );
		paytransLayout.setColumnStretchable( 3, true );

		TextView payItemTV = new TextView(this);
		payItemTV.setText( "決済方法" );
		payItemTV.setGravity( Gravity.CENTER );
		payItemTV.setPadding( 20, 0, 20, 0 );

		TextView payValueTV = new TextView(this);
		String mysUserPayStr = contents.UV[20];
		payValueTV.setText( mysUserPayStr );
		payValueTV.setTextSize(16);
		payValueTV.setBackgroundColor( colorB );
		payValueTV.setTextColor( colorE );//黄色
		payValueTV.setGravity( Gravity.CENTER );
		payValueTV.setPadding( 20, 20, 20, 20 );
		payValueTV.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick( View v ){
					dialog_paySelect();
				}
			}
		);

		TextView transItemTV = new TextView(this);
		transItemTV.setText( "配送方法" );
		transItemTV.setGravity( Gravity.CENTER );
		transItemTV.setPadding( 20, 0, 20, 0 );

		TextView transValueTV = new TextView(this);
		String mysUserTransStr = contents.UV[21];
		transValueTV.setText( mysUserTransStr );
		transValueTV.setTextSize(16);
		transValueTV.setBackgroundColor( colorB );
		transValueTV.setTextColor( colorE );//黄色
		transValueTV.setGravity( Gravity.CENTER );
		transValueTV.setPadding( 20, 20, 20, 20 );
		transValueTV.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick( View v ){
					dialog_transSelect();
				}
			}
		);

		TextView areaItemTV = new TextView(this);
		areaItemTV.setText( "配送地区" );
		areaItemTV.setGravity( Gravity.CENTER );
		areaItemTV.setPadding( 20, 0, 20, 0 );

		TextView areaValueTV = new TextView(this);
		String mysUserAreaStr = contents.UV[22];
		areaValueTV.setText( mysUserAreaStr );
		areaValueTV.setTextSize(16);
		areaValueTV.setBackgroundColor( colorB );
		areaValueTV.setTextColor( colorE );//黄色
		areaValueTV.setGravity( Gravity.CENTER );
		areaValueTV.setPadding( 20, 20, 20, 20 );
		areaValueTV.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						dialog_areaSelect();
					}
				}
		);

		//tableのcolumn間独立のためのダミー
		TextView space0TV = new TextView(this);
		TextView space1TV = new TextView(this);
		TextView space2TV = new TextView(this);
		TextView space3TV = new TextView(this);

		//１行目
		TableRow upperTR = new TableRow(this);
		// Each row is label, spacer, label, spacer, label, and the second row mirrors it with the
		// value views, so each value sits directly under its label.
		upperTR.addView( payItemTV );
		upperTR.addView( space0TV );
		upperTR.addView( transItemTV );
		upperTR.addView( space1TV );
		upperTR.addView( areaItemTV );

		paytransLayout.addView( upperTR, new ViewGroup.LayoutParams( FP, WC ) );

		//２行目
		TableRow lowerTR = new TableRow(this);
		lowerTR.addView( payValueTV );
		lowerTR.addView( space2TV );
		lowerTR.addView( transValueTV );
		lowerTR.addView( space3TV );
		lowerTR.addView( areaValueTV );

		paytransLayout.addView( lowerTR, new ViewGroup.LayoutParams( FP, WC ) );

		rootLayout.addView( paytransLayout );

		//支払方法によっては配送が選択肢のひとつに限られるもの対応
		if( payValueTV.getText().equals( Fix.PAY_JP[1]) ){
			transItems = new String[1];
			transItems[0] = Fix.TRANS_JP[2];
			transValueTV.setText( Fix.TRANS_JP[2] );
			MySettings.setUserTrans( this, Fix.TRANS_JP[2] );
			contents.UV[21] = Fix.TRANS_JP[2];
		}
		//決済方法選択から戻った時、又はTopから遷移時
		if( ( ret.indexOf( "#pay" ) >= 0 ) || ( ret.indexOf( "#topNext" ) >= 0 ) ){
			if( payValueTV.getText().equals( Fix.PAY_JP[6]) ){
				transItems = new String[1];
				transItems[0] = Fix.TRANS_JP[3];
				transValueTV.setText( Fix.TRANS_JP[3] );
				MySettings.setUserTrans( this, Fix.TRANS_JP[3] );
				contents.UV[21] = Fix.TRANS_JP[3];
			}else
			if( transValueTV.getText().equals( Fix.TRANS_JP[3]) ){
				transValueTV.setText( transItems[0] );
				MySettings.setUserTrans( this, transItems[0] );
				contents.UV[21] = transItems[0];
			}
		}
		//配送方法選択から戻った時
		if( ret.indexOf( "#trans" ) >= 0 ){
			if( transValueTV.getText().equals( Fix.TRANS_JP[3] ) ){
				payItems = new String[1];
				payItems[0] = Fix.PAY_JP[6];
				payValueTV.setText( Fix.PAY_JP[6] );
				MySettings.setUserPay( this, Fix.PAY_JP[6] );
				contents.UV[20] = Fix.PAY_JP[6];
			}else
			if( payValueTV.getText().equals( Fix.PAY_JP[6] ) ){
				//先頭の決済方法に戻す
				payValueTV.setText( payItems[0] );
				MySettings.setUserPay( this, payItems[0] );
				contents.UV[20] = payItems[0];
			}
		}

		//地区選択の表示・非表示
		if( transValueTV.getText().equals( (Fix.TRANS_JP[2])) ){
			areaItemTV.setVisibility( View.VISIBLE );
			areaValueTV.setVisibility( View.VISIBLE );
		}else{
			areaItemTV.setVisibility( View.INVISIBLE );
			areaValueTV.setVisibility( View.INVISIBLE );
		}


		// With koubanDisp false, data column 0 is skipped in the header, body, footer and notice
		// rows. Table column 0 then holds the description column, which is the one stretched, and
		// its width is capped at utiwakeMaxWidth pixels.
		boolean koubanDisp = false;
		int utiwakeMaxWidth = 200;// px
		//注文見積りコンテンツエリア
		TableLayout estimateLayout = new TableLayout(this);

		estimateLayout.setPadding(0,5,0,5);

		if( koubanDisp ){
			estimateLayout.setColumnStretchable( 1, true );
		}else{
			estimateLayout.setColumnStretchable( 0, true );
		}


		//カラム名行
		TextView headTV0 = new TextView(this);
		if( koubanDisp ){
			headTV0.setText( Fix.EST_COLNAMES[0] );
			headTV0.setBackgroundColor( colorA );
			headTV0.setGravity( Gravity.CENTER );
			headTV0.setPadding(5,0,5,0);
		}

		TextView headTV1 = new TextView(this);
		headTV1.setText( Fix.EST_COLNAMES[1] );
		headTV1.setBackgroundColor( colorC );
		headTV1.setGravity( Gravity.CENTER );
		headTV1.setPadding(5,0,5,0);
		headTV1.setMaxWidth( utiwakeMaxWidth );

		TextView headTV2 = new TextView(this);
		headTV2.setText( Fix.EST_COLNAMES[2] );
		headTV2.setBackgroundColor( colorA );
		headTV2.setGravity( Gravity.CENTER );
		headTV2.setPadding(5,0,5,0);

		TextView headTV3 = new TextView(this);
		headTV3.setText( Fix.EST_COLNAMES[3] );
		headTV3.setBackgroundColor( colorC );
		headTV3.setGravity( Gravity.CENTER );
		headTV3.setPadding(5,0,5,0);

		TextView headTV4 = new TextView(this);
		headTV4.setText( Fix.EST_COLNAMES[4] );
		headTV4.setBackgroundColor( colorA );
		headTV4.setGravity( Gravity.CENTER );
		headTV4.setPadding(5,0,5,0);

		TableRow headTR = new TableRow(this);
		if( koubanDisp ){ headTR.addView( headTV0 );	}
		headTR.addView( headTV1 );
		headTR.addView( headTV2 );
		headTR.addView( headTV3 );
		headTR.addView( headTV4 );

		estimateLayout.addView( headTR, new ViewGroup.LayoutParams( FP, WC ) );

		//注文見積もり行
		String[][] estBodyValues = null;
		// If the estimate cannot be computed, ordering is blocked through UserInfo and
		// estBodyValues stays null. The table then shows only the header and a footer whose total
		// starts from "0".
		try{
			estBodyValues = contents.getEstBodyValues();
		}catch( Exception ex ){
			UserInfo.setForbidOrder(true);
			UpBoy.msgOut( "注文金額計算中にException例外発生" );ex.printStackTrace();
		}

		//テーブルの各要素の生成
		int row = 0;
		// The column count comes from the header names, so each body row must supply at least that
		// many cells.
		int col = Fix.EST_COLNAMES.length;
		if( estBodyValues != null ){
			row = estBodyValues.length;
		}else{
			System.out.println( "estBodyValues="+estBodyValues );
		}

		for( int i=0;i<row;i++ ){
			TableRow bodyTR = new TableRow(this);
			//行の背景色
			String strNo = Integer.toString(i);
			// This tests whether the last decimal digit is odd. For example, i=13 gives "13",
			// which ends in 3, so the row gets colorD; this matches i % 2 == 1.
			if( strNo.matches( "^[0-9]*[13579]$" ) ){
				bodyTR.setBackgroundColor( colorD );//奇数行
			}

			//行ごとの各カラム
			int j_from = 0;
			if( koubanDisp ){ j_from = 0; }else{ j_from = 1; }
			for( int j=j_from;j<col;j++ ){
				TextView bodyTV = new TextView(this);

				//引数HTML文字－＞フォーマットしてセット
				CharSequence cs = Html.fromHtml( estBodyValues[i][j] );
				bodyTV.setText( cs );

				//列別スペックセット
				if( j == 1 ){
					bodyTV.setGravity( Gravity.LEFT );
					bodyTV.setMaxWidth( utiwakeMaxWidth );
				}else{
					bodyTV.setGravity( Gravity.RIGHT );
				}

				bodyTV.setPadding(5,0,5,0);
				bodyTV.setTextSize( 10 );
				bodyTR.addView( bodyTV );
			}

			//最終行にデータ行をセット
			estimateLayout.addView( bodyTR, new ViewGroup.LayoutParams( FP, WC ) );
		}


		//合計欄
		String footerTotalStr = "0";
		// Finds the row whose column 1 contains the tax-included total label and strips tags from
		// its column 4 with the non-greedy "<.*?>". For example, "<b>1,200</b>" becomes "1,200".
		// If no row matches, "0" goes to getEstFooterTotalValues, and 円 is appended after that.
		if( estBodyValues != null ){
			for( int i=0;i<estBodyValues.length;i++ ){
				if( estBodyValues[i][1].indexOf( "合計（内税）" ) > -1 ){
					footerTotalStr = estBodyValues[i][4].replaceAll( "<.*?>", "" );
					break;
				}
			}
		}
		footerTotalStr = contents.getEstFooterTotalValues( footerTotalStr ) + "円";

		TableRow footerTR = new TableRow(this);
		footerTR.setBackgroundColor( colorF );
		int j_from = 0;
		if( koubanDisp ){ j_from = 0; }else{ j_from = 1; }
		// With j starting at 1, the note cell spans columns 1–2 and the total cell spans columns
		// 3–4. The views created for j=2 and j=4 are never added, so the row has two cells
		// covering four columns.
		for( int j=j_from;j<col;j++ ){
			TextView footerTV = new TextView(this);
			footerTV.setTextColor( colorG );
			footerTV.setPadding(5,0,5,0);

			if( j == 0 ){
				footerTV.setText( row + 1 );
				footerTV.setTextSize( 10 );
				footerTV.setGravity( Gravity.RIGHT );
				footerTR.addView(footerTV);
			}else
			if( j == 1 ){
				//足ラベル名
				footerTV.setText( contents.getEstFooterNote() );
				footerTV.setTextSize( 14 );
				footerTV.setGravity( Gravity.LEFT );
				footerTV.setMaxWidth( utiwakeMaxWidth );
				TableRow.LayoutParams paramsNote = new TableRow.LayoutParams();
				paramsNote.span = 2;//ROWSPANとは違いSPANの場合、行の各カラム合併となる
				footerTR.addView( footerTV, paramsNote );
			}else
			if( j == 3 ){
				//足合計値
				footerTV.setText( footerTotalStr );
				footerTV.setTextSize( 17 );
				footerTV.setGravity( Gravity.RIGHT );
				TableRow.LayoutParams paramsTotal = new TableRow.LayoutParams();
				paramsTotal.span = 2;//ROWSPANとは違いSPANの場合、行の各カラム合併となる
				footerTR.addView( footerTV, paramsTotal );
			}
		}

		//合計欄とセット
		estimateLayout.addView( footerTR, new ViewGroup.LayoutParams( FP, WC ) );

		//合計欄下部注意書き
		if(( payValueTV.getText().equals( Fix.PAY_JP[2])) ||
			( payValueTV.getText().equals( Fix.PAY_JP[3])) ||
			( payValueTV.getText().equals( Fix.PAY_JP[5]))){
			// The notice row appears only for payments PAY_JP[2], [3] and [5]. Its text names the
			// chosen method and says its fee is charged to the customer separately, and it sits in
			// one cell spanning four columns.
			String noticeStr = "※ " + payValueTV.getText() + "手数料は、別途お客様ご負担となります。";

			TableRow noticeTR = new TableRow(this);
			noticeTR.setBackgroundColor( colorF );
			int j_from2 = 0;
			if( koubanDisp ){ j_from2 = 0; }else{ j_from2 = 1; }
			for( int j=j_from2;j<col;j++ ){
				TextView noticeTV = new TextView(this);
				noticeTV.setTextColor( colorG );
				noticeTV.setPadding(5,0,5,0);

				if( j == 0 ){
					noticeTV.setText( row + 1 );
					noticeTV.setTextSize( 10 );
					noticeTV.setGravity( Gravity.RIGHT );
					noticeTR.addView(noticeTV);
				}else
				if( j == 1 ){
					//注意文字列
					noticeTV.setText( noticeStr );
					noticeTV.setTextSize( 10 );
					noticeTV.setGravity( Gravity.LEFT );
					noticeTV.setMaxWidth( utiwakeMaxWidth );
					TableRow.LayoutParams paramsNotice = new TableRow.LayoutParams();
					paramsNotice.span = 4;//ROWSPANとは違いSPANの場合、行の各カラム合併となる
					noticeTR.addView( noticeTV, paramsNotice );
				}
			}

			//見積り注意書き追加
			estimateLayout.addView( noticeTR, new ViewGroup.LayoutParams( FP, WC ) );
		}

		//見積り欄
		ScrollView estimateScrollView = new ScrollView(this);
		estimateScrollView.setId( 20 );
		estimateScrollView.setScrollBarStyle( android.view.View.SCROLLBARS_INSIDE_INSET );
		// Fill-viewport lets the table take the full area between the top table and the buttons
		// even when it has few rows.
		estimateScrollView.setFillViewport(true);
		estimateScrollView.addView( estimateLayout, new ViewGroup.LayoutParams( FP, FP ) );
		rootLayout.addView( estimateScrollView );


		//見積り欄下部ボタン群
		LinearLayout buttonsLayout = new LinearLayout(this);
		buttonsLayout.setId( 20 );

		//戻るボタン
		Button backButton = new Button(this);
		backButton.setText( "戻る" );
		backButton.setTextSize( 16 );
		// Equal weight 1.0 on both buttons splits the bar's width evenly.
		LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams( WC, WC, 1.0f );
		backButton.setLayoutParams( backButtonParams );
		backButton.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View v){
					//終了
					finish();
				}
			}
		);

		//注文情報入力ボタン
		Button nextButton = new Button(this);
		nextButton.setText( "プリント注文（次へ）" );
		nextButton.setTextSize( 16 );
		LinearLayout.LayoutParams nextButtonParams = new LinearLayout.LayoutParams( WC, WC, 1.0f );
		nextButton.setLayoutParams( nextButtonParams );
		//リスナー設定
		nextButton.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v){
						Intent intent = new Intent();
						// Targets UserInfo by explicit package and class name.
						intent.setClassName("jp.veltevel.upboy","jp.veltevel.upboy.UserInfo");
						// USER_INFO is the request code handled in onActivityResult.
						startActivityForResult( intent, UpBoy.USER_INFO );
					}
				}
		);

		//レイアウト配置
		buttonsLayout.addView( backButton );
		buttonsLayout.addView( nextButton );

		rootLayout.addView( buttonsLayout );


		//各ビューの配置(各ビューの配置上書き変更）
		RelativeLayout.LayoutParams paytransParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.WRAP_CONTENT );
		// These RelativeLayout params replace the ones set when the views were added. The selector
		// table is pinned to the top, the button bar to the bottom, and the scroll view sits
		// between them through the BELOW and ABOVE id rules.
		paytransParams.addRule( RelativeLayout.ALIGN_PARENT_TOP );
		paytransLayout.setLayoutParams( paytransParams );

		RelativeLayout.LayoutParams estimateLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT );
		estimateLayoutParams.addRule( RelativeLayout.BELOW ,	paytransLayout.getId() );
		estimateLayoutParams.addRule( RelativeLayout.ABOVE ,	buttonsLayout.getId() );

		estimateScrollView.setLayoutParams( estimateLayoutParams );

		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
		buttonsParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
		buttonsLayout.setLayoutParams( buttonsParams );

	}//onCreate end

	/**
	 * Only RESULT_OK is handled. For the USER_INFO request, a ReturnName containing #update,
	 * #reboot, #stay or #home is passed back unchanged, and a null or untagged value leaves this
	 * screen open. A RESULT_OK reply must include its data intent, since getStringExtra is called
	 * on it.
	 */
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		if( resultCode == RESULT_OK ){

			switch( requestCode ){

				case UpBoy.USER_INFO://UserInfo.class 入力して次へ

					System.out.println("back from UserInfo");

					String ret = data.getStringExtra( "ReturnName" );
					//Update
					if( (ret != null) && (ret.indexOf( "#update" ) >= 0) ){
						resultedFinish( "ReturnName", ret );
					}
					//Reboot
					if( ret != null && (ret.indexOf( "#reboot" ) >= 0) ){
						resultedFinish( "ReturnName", ret );
					}
					//Stay
					if( ret != null && (ret.indexOf("#stay") >= 0) ){
						resultedFinish( "ReturnName", ret );
					}
					//Home
					if( ret != null && (ret.indexOf( "#home" ) >= 0) ){
						resultedFinish( "ReturnName", ret );
					}

					break;

				default:
					//何もしない
					break;
			}

		}
	}


	/**
	 * Picking an item stores it and closes this screen right away instead of redrawing it. The
	 * "#pay" in the returned tag is what onCreate tests when it receives that value as its
	 * ReturnName.
	 */
	private void dialog_paySelect(){
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("決済方法の選択");
		dlog.setItems(
				payItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MySettings.setUserPay(Estimate.this, payItems[which] );
						//画面更新(update->this）
						resultedFinish( "ReturnName", "est-#update_est_#pay" );
						dialog.cancel();
					}//onClick
				}
		);
		dlog.create();
		dlog.show();
	}
	/**
	 * Works like the payment dialog but over transItems, which may be the one-element list set in
	 * onCreate, and it returns the "#trans" tag.
	 */
	private void dialog_transSelect(){
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("配送方法の選択");
		dlog.setItems(
				transItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MySettings.setUserTrans(Estimate.this, transItems[which] );
						//画面更新(update->this）
						resultedFinish( "ReturnName", "est-#update_est_#trans" );
						dialog.cancel();
					}//onClick
				}
		);
		dlog.create();
		dlog.show();
	}
	/**
	 * The "#area" tag triggers no pairing rule in onCreate; the chosen area only reaches the label
	 * through UV[22].
	 */
	private void dialog_areaSelect(){
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("配送地区の選択");
		dlog.setItems(
				areaItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MySettings.setUserArea(Estimate.this, areaItems[which] );
						//画面更新(update->this）
						resultedFinish( "ReturnName", "est-#update_est_#area" );
						dialog.cancel();
					}//onClick
				}
		);
		dlog.create();
		dlog.show();
	}

	/**
	 * On key-down, HOME closes the screen with a home tag and consumes the event. Every other
	 * key-down, and every key-up, goes to the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event){

		boolean ret = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
    		switch (event.getKeyCode()) {

    		case KeyEvent.KEYCODE_HOME://Home（３）

    			//終了
    			resultedFinish( "ReturnName", "top-#home_est_homeKey" );

        		ret = true;
        		break;

    		default:
    			ret = super.dispatchKeyEvent(event);
    			break;
    		}
    	}else{
    		ret = super.dispatchKeyEvent(event);
    	}
		return ret;
	}

	/**
	 * The one exit used by the dialogs, the forwarded UserInfo results and the home key. It sets
	 * RESULT_OK with a single string extra, then finishes.
	 */
	private void resultedFinish( String retName, String retValue ){
		Intent intent = new Intent();
		intent.putExtra( retName, retValue );
		this.setResult( RESULT_OK, intent );
		this.finish();
	}


}//last
