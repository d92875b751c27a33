/*
 * Shows the app's information screen. When it is created it compares a build number reported by a
 * server with the local one, and if the server's is higher it offers to open a download page. It
 * then fills the header views and three text areas from the layout: a plain description, an HTML
 * inquiry block with tappable links, and a plain block of history and terms. The inquiry block
 * appears only when the Contents check passes and no shop change was passed in the launching
 * intent. A Home key press is caught and ends the activity through resultedFinish, which hands a
 * named string back to the caller as the activity result.
 */
package jp.veltevel.upboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class About extends Activity {
	
	/**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass call has to come first, as the Activity lifecycle requires.
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below. Without it those calls
        // return null and the first setter throws a NullPointerException.
        setContentView(R.layout.about);


        // --- ダウンロード用 新APK検知処理 ---
        String newestDev = UpBoy.asyncHttpGetNewestApkDev();
        // Build numbers are compared as integers, so leading zeros don't count: a string such as
        // "00388" parses to 388. A missing or non-numeric reply from the server counts as 0.
        int nstInt = (newestDev != null && newestDev.matches("^[0-9]+$")) ? Integer.parseInt(newestDev) : 0;
        // The local build string has no pattern check, so it must hold only digits to parse. For
        // example, a server reply of "390" against a local value of "388" makes 390 > 388 and
        // shows the dialog. A reply of "abc" becomes 0 and never prompts while the local number is
        // zero or more.
        int hereInt = Integer.parseInt(UpBoy.upboyDev);
        if(nstInt > hereInt){
        	// AlertDialog.show does not block, so the rest of onCreate keeps building the screen
        	// behind the prompt.
        	this.dialog_NoticeExistNewApk();
        }
        
        
        // The cast requires the activity title to be a plain String. If the title were a styled
        // CharSequence, the cast would throw a ClassCastException.
        String SubTitle = (String)getTitle();
        // The window title becomes the app name and the activity's own title joined by " > ", for
        // example "app_name > About".
        this.setTitle(getText(R.string.app_name) + " > " + SubTitle);

        
        // --- 大枠の調整 ---
        LinearLayout layoutaboutRootArea = (LinearLayout) findViewById(R.id.aboutRootArea);
        // Orientation set here overrides whatever the XML declares for the root area, so children
        // stack top to bottom.
        layoutaboutRootArea.setOrientation(LinearLayout.VERTICAL);

        // --- ヘッダー ---
        LinearLayout layoutAboutHeadArea = (LinearLayout) findViewById(R.id.aboutHeadArea);
        // A six-digit colour string parses as fully opaque.
        layoutAboutHeadArea.setBackgroundColor(Color.parseColor("#777777"));
        layoutAboutHeadArea.setGravity(Gravity.CENTER_VERTICAL);
        
        
        // --- About：ヘッダー：画像 ---
        ImageView aboutHeadImage = (ImageView) findViewById(R.id.aboutHeadImage);
        Resources resources = getResources();
        // The icon is decoded into a new Bitmap each time the activity is created and is set
        // directly on the header image.
        Bitmap bm = BitmapFactory.decodeResource(resources, R.drawable.icon_dv);
        aboutHeadImage.setImageBitmap(bm);
        

        // --- About：ヘッダー：テキスト領域 ---
        LinearLayout layoutaboutHeadTextArea = (LinearLayout) findViewById(R.id.aboutHeadTextArea);
        layoutaboutHeadTextArea.setOrientation(LinearLayout.VERTICAL);
        
        // --- About：ヘッダー：アプリケーション名 ---
        TextView aboutAppName = (TextView) findViewById(R.id.aboutAppName);
        aboutAppName.setText(getText(R.string.app_name));
        aboutAppName.setTextSize(20f);
        aboutAppName.setTextColor(Color.parseColor("#ffffff"));
        // Padding arguments are raw pixels, not dp, so the spacing looks smaller on denser
        // screens.
        aboutAppName.setPadding(10, 5, 0, 0);
        
        // --- About：ヘッダー：バージョン ---
        TextView aboutVersion = (TextView) findViewById(R.id.aboutVersion);
        // Builds a line of the form "Version: <upboyVersion> (<upboyDev>)", so the number in
        // parentheses is the same value the update check parses.
        String Version = "Version: " + UpBoy.upboyVersion + " (" + UpBoy.upboyDev + ")";
        aboutVersion.setText(Version);
        aboutVersion.setTextColor(Color.parseColor("#ffffff"));
        aboutVersion.setGravity(Gravity.CENTER_HORIZONTAL);
        aboutVersion.setPadding(10, 0, 5, 0);
        
        // --- About：ヘッダー：版権 ---
        TextView aboutCopyright = (TextView) findViewById(R.id.aboutCopyright);
        String Copyright = "(c) 2011- ExampleLab";
        aboutCopyright.setText(Copyright);
        aboutCopyright.setTextSize(10f);
        aboutCopyright.setTextColor(Color.parseColor("#ffffff"));
        aboutCopyright.setGravity(Gravity.RIGHT);
        aboutCopyright.setPadding(10, 0, 5, 5);
        
        
        
        // --- About：本文：エリア ---
        ScrollView aboutScrollView = (ScrollView) findViewById(R.id.aboutScrollView);
        // The inset style draws the scroll bar inside the padded area instead of overlaying the
        // content edge.
        aboutScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        // Fill-viewport stretches the child layout to at least the visible height, so short
        // content still fills the screen.
        aboutScrollView.setFillViewport(true);
        
        LinearLayout layoutaboutMainTextArea = (LinearLayout) findViewById(R.id.aboutMainTextArea);
        // The three main text views are stacked vertically inside this scrolling area, in the
        // order 00, 10, 20.
        layoutaboutMainTextArea.setOrientation(LinearLayout.VERTICAL);
        
        
        // --- About：本文：テキスト：概要 ---
        String CRLF = UpBoy.sysCRLF;
        // BR is used only for the inquiry text because that text goes through Html.fromHtml, which
        // ignores raw line breaks. The other two blocks are set as plain text, so CRLF breaks show
        // as written there.
        String BR = "<br>";
        String mainText = "";
        // The description is concatenated from fixed strings with sysCRLF line ends, and its
        // heading marks line up with the other blocks.
        mainText += getText(R.string.app_name) + " は、プロのカメラ屋さんの写真プリントを" +
        		" Android スマートフォンから簡単にご注文いただけるアプリケーションです。" + CRLF;
        mainText += CRLF;
        mainText += "■ 初期設定" + CRLF;
        mainText += "インストール後、最初の起動時にはまずShopIDを設定して下さい。ShopIDとはカメラ屋さん個別の店舗IDです。エグザンプルラボ各加盟店のホームページより入手いただけます。" + CRLF;
        mainText += CRLF;
        
        mainText += "■ 主な特徴" + CRLF;
        mainText += "・プロのカメラ屋さんへ直接プリント注文可。" + CRLF;
        mainText += "・写真毎にお好みの写真サイズを複数選択可。" + CRLF;
        mainText += "・写真毎に日付プリントを加えることが可。" + CRLF;
        mainText += "・扱える画像タイプは JPEG のみ。" + CRLF;
        mainText += "・扱える画像容量は1画像当り最大80MB。" + CRLF;
        mainText += "・扱える画像枚数に制限なし。" + CRLF;
        mainText += "・扱える画素数に制限なし。" + CRLF;
        mainText += "・扱える注文総枚数に制限なし。" + CRLF;
        mainText += "・シンプル、軽量サイズ、コンパクト。" + CRLF;
        mainText += CRLF;
        mainText += "■ 写真画像に関して" + CRLF;
        mainText += "・基本的には、スマートフォンで撮影した写真が対象となります。" + CRLF;
        mainText += "・撮影後に加工された写真はエラーの原因となることがあります。推奨は致しません。" + CRLF;
        mainText += CRLF;
        mainText += "■ プリントに関して" + CRLF;
        mainText += "・画像比率はスマートフォン各機種により異なります。ご利用機種によっては仕上がり写真の端が切れる場合がありますので予めご了承ください。" + CRLF;
        mainText += "・プリントをきれいに仕上げるには、カメラ設定の撮影サイズをなるべく大きく、画質設定をより良いモードで撮影したものをご利用ください。 2M（200万画素）以上のモードを推奨致します。" + CRLF;
        mainText += CRLF;
        mainText += "■ 通信に関して" + CRLF;
        mainText += "・3G接続はWi-Fi接続にくらべ速度が遅くパケット料金（お客様ご負担）も発生します。なるべくWi-Fi接続や公衆無線LAN接続でのご利用をお勧めします。" + CRLF;
        mainText += "・Mailのフィルター機能を設定されているお客様は、注文後の返信メールが届かない場合がありますのでお気を付けください。" + CRLF;
        mainText += CRLF;
        mainText += "■ 動作環境に関して" + CRLF;
        mainText += "・対応OS： Android 2.1(API=7) 以降" + CRLF;
        mainText += "※ 一部機種では、機種固有の問題でご利用頂けない場合がございます。予めご了承ください。" + CRLF;
        mainText += "※ 通信環境によってはご利用頂けない場合がございます。予めご了承ください。" + CRLF;
        mainText += CRLF;
        mainText += "■ 個人情報に関して" + CRLF;
        mainText += "・アップロード画像は、一定期間経過後に全て消去しています。" + CRLF;
        mainText += "・お客様情報や画像データなどの個人情報は、個人情報保護法に基づいて厳重に管理しておりますのでご安心下さい。" + CRLF;
        
        
        // Stays empty when the condition below fails, so the inquiry view then shows no text.
        String inquiryText = "";
        
        // --- お問合せ ---
        Contents contents = new Contents(null);
        // Defaults to false. Bundle.getBoolean also returns false when the key is absent, so a
        // launch without the flag shows the inquiry block if the Contents check passes.
        boolean isShopChanged = false;
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
        	isShopChanged = extras.getBoolean("shopChanged");
		}
        // All three tests must pass: SV is non-null, SV is not the literal "Error", and no shop
        // change was flagged.
        if(contents.SV != null && ! contents.SV.equals("Error") && isShopChanged != true){
	        inquiryText += "■ お問い合わせ" + BR;
	        inquiryText += "・店舗名： " + contents.getTempoName() + BR;
	        inquiryText += "・所在地： " + contents.getTempoAddr() + BR;
	        // The address is used as both the mailto target and the visible text, so tapping it
	        // hands the address to a mail app.
	        inquiryText += "・MAIL： <a href='mailto:" + contents.getTempoMail() + "'>" + contents.getTempoMail() + "</a>" + BR;
	        inquiryText += "・TEL： " + contents.getTempoTel() + BR;
	        // Like the mail line, the URL is both the href and the label. It opens through the
	        // link handling enabled on the view below.
	        inquiryText += "・URL： <a href='" + contents.getTempoUrl() +"'>" + contents.getTempoUrl() + "</a>" + BR;
	        inquiryText += "※ お問い合わせの際は、ご氏名・注文番号・電話番号 をご用意（ご記入）の上、お問い合わせ内容をお知らせください。" +
	        		"尚、不具合やバグ等のご報告の場合は、どのような操作をした時に起こるのかなど、なるべく詳しくお知らせください。" + BR;
        }
        
        // --- 更新履歴 ---
        String updateHisText = "";
        // Each history entry is a dashed heading line followed by bullet lines and a blank line,
        // newest first. New entries go at the top in the same shape.
        updateHisText += "■ 更新履歴" + CRLF;
        updateHisText += "--- Ver 1.4.5 (00388) 2014.12.04 ---" + CRLF;
        updateHisText += "・Android4.4(KitKat)への対応(2)。Storage Access Framework(SAF)" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.4.4 (00387) 2014.11.27 ---" + CRLF;
        updateHisText += "・Android4.4(KitKat)への対応。" + CRLF;
        updateHisText += "・「リスト項目の選択」で選択した最初の１プリントサイズのみデフォルト(初めて選択された写真)枚数を 1 に変更。" + CRLF;
        updateHisText += "・「注文枚数の設定」ダイヤログにて、その枚数以下を一括で変更できる [以下一括変更] ボタンを追加。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.4.2 (00385) 2014.03.28 ---" + CRLF;
        updateHisText += "・MyGalleryのPNG画像混入対策(3)。" + CRLF;
        updateHisText += "コンテントプロバイダからのデータ抽出メソッドの設定修正。データ抽出中のException対応付加。データ抽出失敗警告ダイアログの挙動修正。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.4.1 (00384) 2014.03.12 ---" + CRLF;
        updateHisText += "・MyGalleryのPNG画像混入対策(2)。" + CRLF;
        updateHisText += "データ抽出メソッドのDeprecated対策。警告ダイヤログの予期せぬ動作対策。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.4.0 (00383) 2014.01.19 ---" + CRLF;
        updateHisText += "・サーバー移転に伴うバージョンアップ。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.3.9 (00382) 2013.09.03 ---" + CRLF;
        updateHisText += "・画像ファイル名に制限文字が混入する場合が確認された為、その対策。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.3.8 (00381) 2013.08.06 ---" + CRLF;
        updateHisText += "・条件によりMyGalleryへJPEG以外の画像が混入する場合が確認された為、抽出後のデータを明示的に検索、問題発生時には通知するよう修正。" + CRLF;
        updateHisText += "・MyGalleryの検索表示で一部フォルダが表示できない場合がある不具合対策。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.3.7 (00380) 2013.06.12 ---" + CRLF;
        updateHisText += "・条件により画像拡大表示後のMyギャラリーへの戻りなどでエラーとなる場合がある不具合対策。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.3.6 (00379) 2013.02.20 ---" + CRLF;
        updateHisText += "・条件により[Order]ボタンが機能しなくなる場合がある不具合対策。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.3.5 (00377) 2012.12.01 ---" + CRLF;
        updateHisText += "・重複注文が発生する場合がある不具合対策(6)" + CRLF;
        updateHisText += "・アップロード中にHOMEボタンが押された時や他のアプリが起動された時の対処強化。" + CRLF;
        updateHisText += "・その他ShopID例の記述見直し等。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.3.4 (00376) 2012.11.06 ---" + CRLF;
        updateHisText += "・重複注文が発生する場合がある不具合対策(5)" + CRLF;
        updateHisText += "・縦横画面切替えで予期しないダイヤログ動作の発生する場合がある不具合対処。" + CRLF;
        updateHisText += "・その他サーバ戻り値のクリアタイミング一部見直し等。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.3.3 (00375) 2012.10.30 ---" + CRLF;
        updateHisText += "・重複注文が発生する場合がある不具合対策(4)" + CRLF;
        updateHisText += "・[Back-Key]動作の修正。" + CRLF;
        updateHisText += "・キャンセル動作の再修正。" + CRLF;
        updateHisText += "・アップロード中の[HOME][検索]ボタン使用禁止告知。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.3.2 (00374) 2012.10.28 ---" + CRLF;
        updateHisText += "・重複注文が発生する場合がある不具合対策(3)" + CRLF;
        updateHisText += "・ キャンセル動作の修正。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.3.1 (00373) 2012.10.26 ---" + CRLF;
        updateHisText += "・重複注文が発生する場合がある不具合対策(2)" + CRLF;
        updateHisText += "・アップロード中のエラー処理強化。" + CRLF;
        updateHisText += "・サーバ戻り値の明示的なクリア。" + CRLF;
        updateHisText += "・EOF処理一部修正。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.3.0 (00372) 2012.10.21 ---" + CRLF;
        updateHisText += "・枚数変更ダイヤログの立上りで「強制終了」発生する場合がある不具合修正。(Android4.x)" + CRLF;
        updateHisText += "・重複注文が発生する場合がある不具合の予想対策。（暫定）" + CRLF;
        updateHisText += "・その他EOF処理に関する問題対処など。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.2.9 (00371) 2012.10.14 ---" + CRLF;
        updateHisText += "・ショップデータの設定によっては金額計算されない場合がある不具合修正。" + CRLF;
        updateHisText += "・ショップデータの設定によっては起動しない場合がある不具合修正。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.2.8 (00370) 2012.10.02 ---" + CRLF;
        updateHisText += "・Android 4.x に於いて「通信障害」エラーが発生する不具合修正。" + CRLF;
        updateHisText += "・通信全般に関する修正(3)。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.2.7 (00368) 2012.09.25 ---" + CRLF;
        updateHisText += "・通信全般に関する修正(2)。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.2.6 (00367) 2012.09.08 ---" + CRLF;
        updateHisText += "・ショップデータがうまく取得できず、動作不良を起こす場合がある不具合修正。" + CRLF;
        updateHisText += "・[Qout=20:default@httpNG]によりアップロード失敗が多発している不具合修正。" + CRLF;
        updateHisText += "・send_cache画像のMyGallery表示拒否処理。" + CRLF;
        updateHisText += "・「お客様情報」画面への遷移が、異常に時間が掛かり過ぎている不具合修正。" + CRLF;
        updateHisText += "・その他ログに関する修正。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.2.5 (00366) 2012.08.31 ---" + CRLF;
        updateHisText += "・通信全般に関する修正。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.2.3 (00364) 2012.08.24 ---" + CRLF;
        updateHisText += "・アップロード進行中[キャンセル]ボタン設置。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.2.2 (00360) 2012.07.10 ---" + CRLF;
        updateHisText += "・アップロード失敗後の注文データの一部がクリアされない場合がある不具合修正。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.2.1 (00357) 2012.07.02 ---" + CRLF;
        updateHisText += "・お客様情報＞[配送先都道府県名]の変更が注文データに反映されずに送信される不具合修正。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.1.5 (00331) 2012.03.28 ---" + CRLF;
        updateHisText += "・Myギャラリーに[全選択オン][全選択オフ]機能ボタン設置。" + CRLF;
        updateHisText += "・Myギャラリーのオプションメニューに「検索表示」機能追加。今回は、フォルダ毎の画像表示が可能となりました。" + CRLF;
        updateHisText += "・Myギャラリーにてチェック変更した際、一度画面外にスクロールして元に戻すとチェック変更した筈が元に戻っている不具合修正。" + CRLF;
        updateHisText += "・リストにて枚数設定してあるプリントサイズ列を非表示にした場合など上記と同様に画面外設定が更新されない為、注文金額ページでの合計枚数との食い違いが生じる場合があるなどの不具合修正。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.1.4 (00326) 2012.03.16 ---" + CRLF;
        updateHisText += "・初インストールの時などプリントサイズが選択されていない場合、オプションメニュー＞設定＞「リスト項目の選択」へ自動的にジャンプするよう修正（プリントサイズ選択が判りづらいとの声に対応）。" + CRLF;
        updateHisText += "・ShopIDや電話番号などの数値入力の場合、入力し易いPHONEタイプに変更。" + CRLF;
        updateHisText += "・リストのアップデートに関する修正。" + CRLF;
        updateHisText += "・リスト行の背景色を一部変更。" + CRLF;
        updateHisText += "・画像アップ数のログ表示ミスマッチ修正。" + CRLF;
        updateHisText += "・バージョンアップ通知機能の追加。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.1.3 (00314) 2012.03.04 ---" + CRLF;
        updateHisText += "・リストに表示する項目を自由に選べる機能の追加（画像情報・日付印字・プリントサイズ）。" + CRLF;
        updateHisText += "※サイズ項目の選択をOffにした場合は、その項目の枚数は一度すべて 0枚 にリセットされますのでご注意ください。但し、日付印字項目の選択をOffにした場合は、リセットされませんのでご注意ください。" + CRLF;
        updateHisText += "・アップデートではなく新たにインストールした時、エラーとなる場合がある不具合修正。" + CRLF;
        updateHisText += "・ユーザー環境によっては、金額計算に於いて小数点とカンマが逆になるなどの不具合発生する懸念があることが判明したのでこの対策。" + CRLF;
        updateHisText += "・金額計算の詳細で使っていた3桁カンマ区切りは見づらいので廃止。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.1.2 (00311) 2012.02.17 ---" + CRLF;
        updateHisText += "・GET/POSTメソッドによるデータ送信の見直しと不具合修正。" + CRLF;
        updateHisText += "・設定＞項目レイアウトを一部変更。" + CRLF;
        updateHisText += "・設定＞画像情報エリアの表示/非表示選択機能の追加。" + CRLF;
        updateHisText += "・設定＞日付印字エリアの表示/非表示選択機能の追加。" + CRLF;
        updateHisText += "・コメント欄のTABコード混入対策。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.1.1 (00307) 2012.02.11 ---" + CRLF;
        updateHisText += "・画像ファイル名ダブルブッキング対策機能の不具合修正。同じ画像ファイル名があった場合、先にアップロードしたファイルに上書きされてしまう不具合修正。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.1.0 (00306) 2012.02.09 ---" + CRLF;
        updateHisText += "・アップロードに関する大幅な修正と強化。アップロードに失敗しても注文が成立してしまうなどの不具合修正。リトライ、エラー抽出、オーダー削除機能の修正と強化。" + CRLF;
        updateHisText += "・都道府県名が注文データに反映されない不具合の修正。" + CRLF;
        updateHisText += "・E-Mail-2(PC)を入力した時、自動返信メールが送信されない時がある不具合の修正。" + CRLF;
        updateHisText += "・Aboutスライド時の見づらいまたたき解消。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.0.0 (00302) 2012.01.26 ---" + CRLF;
        updateHisText += "・送信成功ファイル名非表示" + CRLF;
        updateHisText += "・About編集" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.0.0 (00301) 2012.01.25 ---" + CRLF;
        updateHisText += "・注文(Order)ボタンが動作しなくなるときがある不具合の修正。" + CRLF;
        updateHisText += CRLF;
        updateHisText += "--- Ver 1.0.0 (00300) 2012.01.24 ---" + CRLF;
        updateHisText += "・初回リリース" + CRLF;
        updateHisText += CRLF;

        
        // --- 利用規約 ---
        updateHisText += "■ 本ソフトウェア利用上の注意（利用規約）" + CRLF;
        // The terms are appended to the same string as the history, so both appear in
        // aboutMainText20 as one plain text block.
        updateHisText += "(1)著作権について" + CRLF;
        updateHisText += "本ソフトウェアの著作権は「エグザンプルラボ株式会社（以下 当社 と言う）」および「サンプルスタジオ」が所有し、著作権法によって保護されています。" + CRLF;
        updateHisText += "copyright (c) 2012- ExampleLab Co.,Ltd." + CRLF;
        updateHisText += "copyright (c) 2012- SampleStudio" + CRLF;
        updateHisText += "(2)利用制限について" + CRLF;
        updateHisText += "本ソフトウェアは無料で利用できますが、本ソフトウェアのソースコードに関し、著作権所有者から権限を付与された場合を除いて、逆コンパイル、他言語への移植、改造、変更、複製、譲渡、再配布などを一切禁止します。こうした禁止行為は、偽造行為に等しい行為と見なされ、法律で処罰の対象となります。また、こうした禁止行為により著作権所有者が被った損害は、その行為者または行為者側に請求できるものとします。" + CRLF;
        updateHisText += "(3)損害・責任等について" + CRLF;
        updateHisText += "本ソフトウェアの利用に於いて発生したあらゆる事象 （損害や不利益、トラブルなど） に対し、当社または著作権所有者は一切責任を負わないものとします。また、本規約は本ソフトウェアの完全性や利用者の環境に於ける動作などの完全性を保障するものではありません。" + CRLF;
        updateHisText += "(4)その他" + CRLF;
        updateHisText += "当社は、事前の承認なく本規約を随時に変更できるものとします。また、その場合、変更した時点で承諾したものとみなします。" + CRLF;
        updateHisText += CRLF;
        
        // A separator line, then an English copy of the first two terms.
        updateHisText += "---------- * ----------" + CRLF;
        updateHisText += CRLF;
        updateHisText += "■ Use agreement of ExampleLab(UpBoy)" + CRLF;
        updateHisText += "(1)About the copyright" + CRLF;
        updateHisText += "The copyright of UpBoy owns by \"ExampleLab\" and \"Sample Studio\", and is protected by the Copyright Law." + CRLF;
        updateHisText += "copyright (c) 2012- ExampleLab Co.,Ltd." + CRLF;
        updateHisText += "copyright (c) 2012- SampleStudio" + CRLF;
        updateHisText += "(2)About the use limitation" + CRLF;
        updateHisText += "Decompilation and transplants to the other language, remodeling, changes, reproductions, transfers, and re-distributions, etc. are all prohibited for the source code of UpBoy, except when the authority is given by the copyright owner.These prohibited activities are considered the act equal to a counterfeit act, and becomes the object of punishment by the law.Moreover, the damage that the copyright owner suffered by these prohibited activities is enabled to be claimed to the doer or the doer side." + CRLF;
        updateHisText += CRLF;
        
        // The static UpBoy.beginnings text is appended last, so it appears after everything else
        // in the third block.
        updateHisText += UpBoy.beginnings;
        
        
        TextView aboutMainText00 = (TextView) findViewById(R.id.aboutMainText00);
        // Set as plain text, so any markup in the string would show literally rather than render.
        aboutMainText00.setText(mainText);
        
        
        TextView aboutMainText10 = (TextView) findViewById(R.id.aboutMainText10);
        // Without LinkMovementMethod the anchors would render but not respond to taps. With it, a
        // tap on a link fires its URL through the system.
        aboutMainText10.setMovementMethod(LinkMovementMethod.getInstance());
        // fromHtml turns the <br> tags into line breaks and the <a> tags into clickable spans.
        aboutMainText10.setText(Html.fromHtml(inquiryText));
        
        
        TextView aboutMainText20 = (TextView) findViewById(R.id.aboutMainText20);
        aboutMainText20.setText(updateHisText);
        
    }

    /**
     * Builds a two-button prompt. Yes opens the download page, and No cancels the dialog, leaving
     * this screen as it was.
     */
    private void dialog_NoticeExistNewApk(){
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setMessage("エグザンプルラボ(apk)の新しいバージョンが見付かりました。今すぐアップデートしますか？");
		// Pressing a button also dismisses the dialog, while the About activity stays underneath
		// the page that opens.
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// ダウンロードページへ遷移
				intent_openDLPage(Fix.UPBOY_APK_DL_PAGE_URL_PATH);
				
			}
		});
		dlog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling closes the dialog without further action, because no cancel listener
				// is set.
				dialog.cancel();
			}
		});
		dlog.create();
		// show() builds and displays the dialog from the builder's current settings.
		dlog.show();
	}

    /**
     * Turns the string into a Uri and asks the system to view it with an ACTION_VIEW intent, so
     * the handler is chosen by the URI's scheme. If no activity can handle it, startActivity
     * throws ActivityNotFoundException.
     */
    public void intent_openDLPage(String uriStr){
		// ------------------------------------
		// ---  指定URLを開く(intent)  ---
		// ------------------------------------
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uriStr));
		startActivity(intent);
	}
    
    // ######################
    // ###  そのほか処理  ###
    // ######################
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

    	// ############################################
        // ###  About画面001： ホームキーイベント ###
        // ############################################
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the press (ACTION_DOWN) of the Home key is handled. The matching release and
            // every other key fall through to the superclass.
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME:
    			// The caller gets this fixed pair under "ReturnName". Returning true consumes the
    			// event, so default handling is skipped.
    			resultedFinish("ReturnName", "top-#home_about_homeKey");
            	return true;
            }
        }
        // Other keys, Back included, get default handling. Back finishes without calling
        // setResult, so the caller sees RESULT_CANCELED with no data.
        return super.dispatchKeyEvent(event);
    }
    
    // ######################
    // ###  そのほか処理  ###
    // ######################
    private void resultedFinish(String retName, String retValue){
    	// ------------------------------------
		// --- 戻り値を返して終了する ---
		// ------------------------------------
		Intent intent = new Intent();
		// The result carries a single extra, keyed by retName with the value retValue.
		intent.putExtra(retName, retValue);
		// The result has to be set before finish() for it to reach the caller. It arrives only if
		// the caller started this activity with startActivityForResult.
		setResult(Activity.RESULT_OK, intent);
		finish();
    }
    
}
