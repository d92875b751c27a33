/*
 * Main screen of an Android photo-print ordering app. On start it gets or re-checks a session
 * token ("visa") from the server, fetches the shop name, a newer app build number and the shop
 * values, and then shows a list of images with a piece count for each print size. Each network
 * call runs on a new single-thread executor while the caller polls a volatile static field for
 * about 20 seconds, and the matching hide...Return method sets that field. Rows are rebuilt by
 * createRowItems off the UI thread and bound by updateListView. Before Estimate opens,
 * keepUserValues and keepOrderValues copy settings and rows into static arrays that the static
 * getters return.
 */
package jp.veltevel.upboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpBoy extends Activity {
	protected static final String devName = "UpBoy";
	protected static final String modDay = "2014.12.04a";
	protected static final String server = "M";
	/**
	 * Build number compared as an integer with the server's newest build number in onCreate. For
	 * example, "00388" parses to 388.
	 */
	protected static final String dev = "00388";
	protected static final boolean digiSharing = false;
	protected static final String version = "1.4.5";
	/**
	 * Copies of the constants above, set in onCreate.
	 */
	static String upboyVersion;
	static String upboyDev;
	static String upboyModDay;
	/**
	 * Held statically so the static loginIcon can change the left title-bar icon after onCreate.
	 */
	static Window upboyWin;
	/**
	 * Captured once in onCreate. sysCRLF is the platform line separator and is used as the line
	 * break in dialog messages and the startup banner.
	 */
	static String sysOSN; static String sysOSV; static String sysVMV; static String sysENC; static String sysCRLF;
	static String buildBRAND; static String buildMANUFACTURER; static String buildMODEL; static String buildVERSION_RELEASE;
	static String buildDISPLAY; static String buildFINGERPRINT; static int buildVERSION_API;
	/**
	 * Startup banner, built in onCreate and printed to standard output.
	 */
	static String beginnings;

	/* CallControl用 */
	static final int MY_GALLERY = 0;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. MY_GALLERY (0) is
	 * also compared with the index chosen in the image source dialog.
	 */
	static final int MY_SERVER = 1;
	static final int MY_SETTINGS = 2;
	static final int ESTIMATE = 3;
	static final int USER_INFO = 4;
	static final int ABOUT = 5;
	static final int DEL_ACC = 6;
	
	/**
	 * Option menu item ids. onCreateOptionsMenu adds items with ids 0, 4 and 5.
	 */
	private static final int MENU_ITEM0 = 0;
	private static final int MENU_ITEM1 = 1;
	private static final int MENU_ITEM2 = 2;
	private static final int MENU_ITEM3 = 3;
	private static final int MENU_ITEM4 = 4;
	private static final int MENU_ITEM5 = 5;

	/**
	 * Shop values text fetched at start and returned by getShopValues.
	 */
	static String txtShopValues;
	/**
	 * Sized Fix.UV_MAX and filled with "" in onCreate. keepUserValues then fills selected slots
	 * from the settings.
	 */
	static String[] matUserValues;
	/**
	 * One row per listed image: [0] 1-based row number, [1] full path, [2] file name, [3] info
	 * text 4 (the size string), [4] print date or "", and from Fix.PCS_START onward the piece
	 * count for each size.
	 */
	static String[][] matOrderValues;
	/**
	 * Phone line number from TelephonyManager, sent as the encoded "ph" field in account and share
	 * requests.
	 */
	static String thisPhone;

	/**
	 * Result slots for the polling helpers. Each is reset to null before its request, set by the
	 * matching hide...Return method, and polled by the waiting thread; volatile makes the write
	 * visible across threads.
	 */
	static volatile String httpNewestApkDev;
	static volatile String httpShopName;
	static volatile String httpSid;
	static volatile String httpShopValues;
	static volatile String httpInOutResult;
	static volatile String httpDownloadResult;
	static String httpRet;
	
	/**
	 * shopId comes from settings, shopName from the server, and visa is the session token saved
	 * through MySettings.
	 */
	static String shopId;
	static String shopName;
	static String visa;
	
	/**
	 * Four strings from the server; [0] is "IN" when logged in. onCreate sets it to
	 * {"OUT","","",""} and digiAccountLogout replaces it after a logout.
	 */
	static String loginState[];
	
	/**
	 * Each async request creates a new executor and stores it here. The handlers are created
	 * inside the hide...Return methods.
	 */
	private static ExecutorService execServiceHttpNewestApkDev;
	private static Handler guiThreadHandlerHttpNewestApkDev;
	private static ExecutorService execServiceHttpShopName;
	private static Handler guiThreadHandlerHttpShopName;
	private static ExecutorService execServiceHttpSid;
	private static Handler guiThreadHandlerHttpSid;
	private static ExecutorService execServiceHttpShopValues;
	private static Handler guiThreadHandlerHttpShopValues;
	private static ExecutorService execServiceHttpInOutResult;
	private static Handler guiThreadHandlerHttpInOutResult;
	private static ExecutorService execServiceHttpDownloadResult;
	private static Handler guiThreadHandlerHttpDownloadResult;
	
	static ListView listView;
	private HorizontalScrollView horizontalScrollView;
	private Button topButtonAddDel;
	private Button topButtonNext;
	
	/* My画像ソース（通常 1 個だが複数処理には対応済） */
	private final CharSequence[] sources = {"Myギャラリー(SD-Card)"};
	
	/**
	 * Shared list data. A null value means an empty list, and updateListView binds whatever this
	 * holds.
	 */
	static RowAdapter rowAdapter;
	/**
	 * Row snapshot carried across a configuration change through onRetainNonConfigurationInstance.
	 */
	private List<Row> keepItems;
	
 	/**
 	 * Single-thread executor for share uploads, so submitted uploads run one after another.
 	 */
 	private ExecutorService execService;
	/**
	 * Created in onCreate on the UI thread. hideProgressDialog posts its dialog work here so that
	 * method can be called from the upload thread.
	 */
	private Handler guiThreadHandler;
    private ProgressDialog progressDialog = null;
	/**
	 * Share-upload status text, set to "0:default" in onCreate and changed through
	 * setSUpFailedQout. hideProgressDialog shows the success dialog only when it starts with
	 * "0:sUpFinish".
	 */
	private static String sUpFailedQout;
	private static PrintStream out = System.out;
	/**
	 * Upload results stored by hideProgressDialog and read by dialog_sUpFinish and
	 * dialog_sUpAbnormal.
	 */
	private int sImgNum; private int mustSUpFilesCounts; private ArrayList<File> sUpSuccessedFiles; private ArrayList<File> sUpFailedFiles;
	
	/**
	 * Startup runs in a fixed order: locale and system info, visa check, shop name, newest build
	 * check, shop values, and only then list, buttons and storage setup. Every network step here
	 * blocks the UI thread while it polls. A visa failure or a missing shop-values reply shows a
	 * dialog and returns early, so the list and buttons are never set up in that case.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* タイトルバーのアイコンを使えるようにする */
		upboyWin = getWindow();
		// requestFeature has to come before setContentView, or Android throws at runtime.
		upboyWin.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.top);

		// When set to true, this branch clears all default shared preferences and finishes the
		// activity instead of starting it.
		boolean prefReset = false;
		if (prefReset) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear().commit();
			System.out.println("Preference reset comlete !!");
			finish();
		} else {
		
			/* Locale情報 */
			String locale = Locale.getDefault().toString();
			// Any default locale other than ja_JP is replaced with Japan, and the banner records
			// the change, for example "en_US changed to ja_JP".
			if (!(locale.equals("ja_JP"))) { Locale.setDefault(Locale.JAPAN); locale += " changed to " + Locale.getDefault().toString(); }
			
			upboyVersion = version; upboyDev = dev; upboyModDay = modDay;
			
			Fix.setPath(server);
			
			/* System変数 */
			sysOSN = System.getProperty("os.name"); sysOSV = System.getProperty("os.version"); sysVMV = System.getProperty("java.vm.version");
			// The line separator is "\n" on Android, so sysCRLF normally holds a single LF.
			sysENC = System.getProperty("file.encoding"); sysCRLF = System.getProperty("line.separator");	//"\r\n"(win32) || "\n"(*nix)
			
			// Turns off HTTP keep-alive for this process's URL connections.
			System.setProperty("http.keepAlive", "false");
			
			buildBRAND = android.os.Build.BRAND; buildMANUFACTURER = android.os.Build.MANUFACTURER; buildMODEL = android.os.Build.MODEL;
			buildVERSION_RELEASE = android.os.Build.VERSION.RELEASE; buildVERSION_API = Build.VERSION.SDK_INT; buildDISPLAY = Build.DISPLAY;
			buildFINGERPRINT = Build.FINGERPRINT;
			
			UpBoy.beginnings  = "=== UpBoy ==============================" + sysCRLF;
			UpBoy.beginnings += "UpBoy Version: " + upboyVersion + " (" + upboyDev +")" + sysCRLF;
			UpBoy.beginnings += "       Copyright (c) 2011- ExampleSoft" + sysCRLF;
			UpBoy.beginnings += "      Copyright (c) 2011- SampleLabs" + sysCRLF;
			UpBoy.beginnings += "============================== UpBoy ===" + sysCRLF;
			UpBoy.beginnings += "LOCALE:" + locale;
			UpBoy.beginnings += "|OSN:" + sysOSN + "|OSV:" + sysOSV + "|VMV:" + sysVMV + "|ENC:" + sysENC;
			UpBoy.beginnings += "|BAND:" + buildBRAND + "|MANUF:" + buildMANUFACTURER + "|MODEL:" + buildMODEL;
			UpBoy.beginnings += "|VERR:" + buildVERSION_RELEASE + "|API:" + buildVERSION_API + sysCRLF;
			System.out.println(UpBoy.beginnings);
	    
			TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE));
			// getLine1Number can return null or an empty string. The value is still used later as
			// the "ph" post field.
			thisPhone = telephonyManager.getLine1Number(); System.out.println("@@@ thisPhone=" + thisPhone + " @@@");
			
		    execService = Executors.newSingleThreadExecutor();
		    
		    guiThreadHandler = new Handler();
			sUpFailedQout = "0:default";
	    
			/* visa チェック */ 
			visa = MySettings.getVisa(this);
			// A stored, well-formed visa is checked with act=existsess; otherwise a new one is
			// requested with act=newsess. A well-formed reply is saved and then read back into
			// visa. A reply containing "@httpNG" shows the communication-failure dialog; any other
			// reply, including null after a timeout, shows the Sid failure dialog with that value.
			// Both dialogs close the activity when confirmed.
			if (visa != null && Util.chkFormSid(visa)) {
				/* visa 在→ chk */
				String dest = Fix.VISA_PHP_FILE_URL_PATH + "?act=existsess&visa=" + visa;
				// Blocks this UI thread for up to about 20 seconds while asyncHttpGetSid polls.
				String existSid = asyncHttpGetSid(dest);
				System.out.println("existSid=" + existSid);
				if (existSid != null && Util.chkFormSid(existSid)) {
					MySettings.setVisa(this, existSid);
					visa = MySettings.getVisa(this);
					Toast.makeText(getApplicationContext(), "VISA認証成功！", Toast.LENGTH_LONG).show(); System.out.println("VISA認証成功！");
				} else {
					Util.loggingUpboy("UPBOY_INFO","Accessed UpBoy-Activity:VISA認証失敗"+ "[existSid=" + existSid + "]");
					if (existSid != null && existSid.indexOf("@httpNG") > -1) { dialog_HttpBroken(); return; } else { dialog_GetSidFailure(existSid); return; }
				}
			} else {
				/* visa 無→ new */
				String dest = Fix.VISA_PHP_FILE_URL_PATH + "?act=newsess";
				String newSid = asyncHttpGetSid(dest);
				System.out.println("newSid=" + newSid);
				if (newSid != null && Util.chkFormSid(newSid)) {
					MySettings.setVisa(this, newSid);
					visa = MySettings.getVisa(this);
					Toast.makeText(getApplicationContext(), "VISA取得成功！", Toast.LENGTH_LONG).show(); System.out.println("VISA取得成功！");
				} else {
					Util.loggingUpboy("UPBOY_INFO","Accessed UpBoy-Activity:VISA取得失敗"+ "[newSid=" + newSid + "]");
					if (newSid != null && newSid.indexOf("@httpNG") > -1) { dialog_HttpBroken(); return; } else { dialog_GetSidFailure(newSid); return; }
				}
			}
			
			/* 取扱い店情報へ */
			/* ShopID 取得 */
			shopId = MySettings.getShopId(this);
			
			/* ShopName 取得 */
			shopName = asyncHttpGetShopName(shopId);
			// shopName was fetched by a blocking call just above. The null and marker checks below
			// decide between the failure dialog and normal setup.
			System.out.println("shopId=" + shopId);
			System.out.println("shopName=" + shopName);
			
			// The "@httpNG" marker or null after a timeout means a transport failure, and
			// "UNKNOWN" means the shop id is not handled. In the "UNKNOWN" case setup still
			// continues below while the dialog sends the user to the ShopID setting.
			if (shopName == null || shopName.indexOf("@httpNG") > -1) {
				/* 通信障害 */
				Util.loggingUpboy("UPBOY_INFO","Accessed UpBoy-Activity:ショップ名取得失敗" + "[shopName=" + shopName + "]");
				dialog_HttpBroken();
			} else {
				if (shopName.indexOf("UNKNOWN") > -1) {
					/* 店未定義 */
					dialog_ShopIdUnknown(shopId);
				} else {
					/* 新Apkチェック */
					String newestDev = asyncHttpGetNewestApkDev();
					// Both values are compared as integers. For example, dev "00388" parses to
					// 388, so a server reply of "389" offers the update. A missing or non-numeric
					// reply offers nothing.
					if (newestDev != null && newestDev.matches("^[0-9]+$") && Integer.parseInt(newestDev) > Integer.parseInt(dev)) {
						dialog_NoticeExistNewApk();
					}
				}
				
				// Appends the shop name to the title, for example "UpBoy - <shopName>".
				String myTitle = (String) getTitle(); setTitle(myTitle + " - " + shopName);
				
				// Starts logged out, so loginIcon shows the unlit star.
				loginState = new String[] {"OUT", "", "", ""};
				loginIcon(upboyWin);
				
				Util.loggingUpboy("UPBOY_INFO","Accessed UpBoy-Activity");
				/* Shop 情報の取得 */
				txtShopValues = asyncHttpGetShopValues(shopId);
				// A null value means no reply within the polling window. The failure dialog closes
				// the activity, and setup stops here.
				if (txtShopValues == null) { Util.loggingUpboy("UPBOY_INFO","Accessed UpBoy-Activity:SVデータ取得失敗" + "[txtShopValues=" + txtShopValues + "]"); dialog_GetShopValuesFailure(); return; }
				
				UserInfo.setForbidOrder(false);
				/* User 情報の初期化 */
				matUserValues = new String[Fix.UV_MAX];
				// Slots keep "" unless keepUserValues later writes them, so getUserValues never
				// returns null entries for unset slots.
				for (int i = 0; i < matUserValues.length; i++) { matUserValues[i] = ""; }
				
				horizontalScrollView = (HorizontalScrollView) findViewById(R.id.topHorizontalScrollView1);
				horizontalScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
				
				listView = (ListView) findViewById(R.id.listView1);
				listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
						System.out.println("onItemClick:position=" + position); System.out.println("onItemClick:id=" + id);
						final Row item = rowAdapter.getItem(position);
						// Every view id from rowPiecesArea0 up to, but not including,
						// rowPiecesAreaN0 is folded onto rowPiecesArea0, so one case handles all
						// size columns. dialog_NumberPicker then recovers the column as id minus
						// rowPiecesArea0.
						int thisView = view.getId(); if ((thisView >= R.id.rowPiecesArea0) && (thisView < R.id.rowPiecesAreaN0)) thisView = R.id.rowPiecesArea0;
						switch (thisView) {
							case R.id.rowPrefixArea:	/* プレフィックス画像がクリックされたときの処理 */
								System.out.println("rowPrefixArea clicked");
								String path = item.getPrefixImgPath();
								Intent prefixIntent = new Intent();
								prefixIntent.setAction(android.content.Intent.ACTION_VIEW);
								prefixIntent.setDataAndType(Uri.parse("file://" + path), "image/*");
								startActivity(prefixIntent);
								break;
							case R.id.rowInfoArea:		/* 情報欄がクリックされたときの処理 */
								System.out.println("rowInfoArea clicked");
								break;
							case R.id.rowPrintDTArea:
								System.out.println("rowPrintDTArea clicked");
								String str = item.getInfoText(2);
								// Info text 2 is the EXIF date-time. A value like "YYYY:MM:DD
								// hh:mm:ss" is split on the space and the colons in the date part
								// become dots, giving the choices "YYYY.MM.DD", "YYYY.MM.DD
								// hh:mm:ss" and "なし" (none).
								if (Util.chkFormPDT(str)) {
									String[] s0 = str.split(" ");
									s0[0] = s0[0].replace(":", ".");
									String[] listItems = {s0[0], s0[0] + " " + s0[1], "なし"};
									dialog_PDTSelect(position, listItems);
								} else {
									String[] listItems = {"なし"};
									dialog_PDTSelect(position, listItems);
								}
								break;
							case R.id.rowPiecesArea0:
								System.out.println("rowPiecesArea0 clicked");
								dialog_NumberPicker(position, id);
								break;
							case R.id.rowSuffixArea:
								System.out.println("rowSuffixArea clicked");
								break;
						}
					}
				});
				
				/* アプリ間連携(SEND|SEND_MULTIPLE) */
				Uri sharedInStrUri = null;
				// A missing EXTRA_STREAM makes toString throw here; the exception is caught and
				// sharedInStrUri stays null. For SEND_MULTIPLE the extra prints as "[uri1, uri2]",
				// so the brackets are stripped below and the text is split on commas.
				try {
					Bundle extras = getIntent().getExtras();
					if (extras != null) sharedInStrUri = Uri.parse(extras.get(Intent.EXTRA_STREAM).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (sharedInStrUri != null) {
					String strText = sharedInStrUri.toString();
					System.out.println("text=" + strText);
					if (strText.substring(0, 1).equals("[")) strText = strText.substring(1);
					if (strText.substring(strText.length() - 1, strText.length()).equals("]")) strText = strText.substring(0, strText.length() - 1);
					String[] s = strText.split(",");
					String[] sharedInPathes = new String[s.length];
					for (int i = 0; i < s.length; i++) {
						s[i] = s[i].trim(); System.out.println("s[" + i + "]=" + s[i]);
						// Only content: URIs are mapped to file paths through MediaStore. Any
						// other entry becomes "unknown".
						if (s[i].indexOf("content:")>-1) sharedInPathes[i] = contentToFSPath(Uri.parse(s[i])); else sharedInPathes[i] = "unknown";
						System.out.println("sharedInPathes[" + i + "]=" + sharedInPathes[i]);
					}
					final String[] pathes = sharedInPathes;
					
					final Context context = this.getBaseContext();
					final Handler handler = new Handler();
					// Row building reads EXIF data and file sizes, so it runs on a background
					// thread. The adapter is bound through handler.post, which runs on the UI
					// thread where this Handler was created.
					new Thread(
							new Runnable() {
								@Override
								public void run() {
									final List<Row> rowItems = createRowItems(pathes);
									rowAdapter = new RowAdapter(context, R.layout.row, rowItems);
									handler.post(new Runnable() {
										@Override
										public void run() {
											updateListView(true);
										}
									});
								}
							}
					).start();
				} else {
					// With no shared input, the ListView's current adapter is used, which is null
					// unless one was set earlier.
					rowAdapter = (RowAdapter)listView.getAdapter();
					updateListView(true);
				}
				
				/* DVServer フォルダ（HTTPで受信する画像など）の完全クリーン */
				File ESD = getESD();
				// A null result means the storage state did not read as mounted.
				if (ESD == null) {
					/* SD-Card ない場合 */
					dialog_storageNotMounted();
				} else {
					// DVServer under external storage is created if missing; otherwise every entry
					// directly inside it is deleted on each start.
					File dir = new File(ESD.toString() + "/DVServer");
					if (dir.exists() == false) { dir.mkdir(); }
					else { for (String str : dir.list()) { new File(dir, str).delete(); } }
					/* sdcard情報更新 */
					if (buildVERSION_API < Build.VERSION_CODES.KITKAT) {
						System.out.println("sdcard情報更新");
						// Below KITKAT this broadcast asks the media scanner to rescan the storage
						// root. On KITKAT and above apps are not allowed to send it, so it is
						// skipped.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + ESD)));
					} else {
						System.out.println("sdcard情報更新なし");
					}
				}
				
				topButtonAddDel = (Button) findViewById(R.id.topButtonAddDel);
				topButtonAddDel.setTextSize(16);
				topButtonAddDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						File ESD = getESD();
						if (ESD == null) {
							/* SD-Card ない場合 */
							dialog_storageNotMounted();
						} else {
							// With a single source whose label contains "Myギャラリー", the button
							// opens the gallery directly; otherwise it shows the source chooser.
							if (sources.length == 1 && sources[0].toString().indexOf("Myギャラリー")>-1) intent_MyGallery(); else dialog_ImageSourceSelect();
						}
					}
				});
	
				topButtonNext = (Button) findViewById(R.id.topButtonNext);	
				topButtonNext.setTextSize(16);
				topButtonNext.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View view) {
						// When rows exist, Estimate opens only if at least one size column is set
						// to display; otherwise a notice jumps to the settings. An empty list goes
						// straight to Estimate.
						if(rowAdapter != null && rowAdapter.getCount() > 0) {
							if (sizeDispExist()) intent_Estimate("_top_#topNext"); else dialog_NoticeSizeNotSelected();
						} else { intent_Estimate("_top_#topNext"); }
					}
				});
				
				/* For ScreenRotation */
				Object keepObj = getLastNonConfigurationInstance();
				// Restores rows saved by onRetainNonConfigurationInstance before a rotation into a
				// new adapter bound to this activity instance.
				if (keepObj != null) {
					keepItems = (List<Row>)keepObj;
					rowAdapter = new RowAdapter(this, R.layout.row, keepItems);
					updateListView(true);
				}
			}
		}
	}
	
	/**
	 * Copies every current row into keepItems. If rowAdapter is null, the earlier keepItems value
	 * is returned unchanged, which may be null.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		if (rowAdapter != null) {
			int rowCount = rowAdapter.getCount();
			keepItems = new ArrayList<Row>();
			for (int i = 0; i < rowCount; i++) {
				Row item = rowAdapter.getItem(i);
				keepItems.add(item);
			}
		}
		return keepItems;
	};
	
	/**
	 * Returns the external storage root when the storage state string contains "mounted",
	 * otherwise null. Callers show dialog_storageNotMounted on null.
	 */
	public static File getESD() {
		File ESD = null;
		String state = Environment.getExternalStorageState();
		if (!(state.contains("mounted"))) {
			ESD = null;
		} else {
			ESD = Environment.getExternalStorageDirectory();
			System.out.println("ESD=" + ESD.toString());
		}
		return ESD;
	}
	
	/**
	 * Writes settings into fixed slots 0, 1, 10–15, 17, 20–22 and 25 (the literals 00 and 01 are 0
	 * and 1). This needs Fix.UV_MAX to be at least 26. Other slots keep the "" set in onCreate.
	 */
	public void keepUserValues() {
	 	matUserValues[00] = MySettings.getVisa(this);
		matUserValues[01] = MySettings.getShopId(this);
	 	matUserValues[10] = MySettings.getUserName(this);
	 	matUserValues[11] = MySettings.getUserEmail1(this);
	 	matUserValues[12] = MySettings.getUserTel1(this);
	 	matUserValues[13] = MySettings.getUserTel2(this);
	 	matUserValues[14] = MySettings.getUserZip(this);
	 	matUserValues[15] = MySettings.getUserAddr(this);
	 	matUserValues[17] = MySettings.getUserFreeId(this);
	 	matUserValues[20] = MySettings.getUserPay(this);
	 	matUserValues[21] = MySettings.getUserTrans(this);
	 	matUserValues[22] = MySettings.getUserArea(this);
	 	matUserValues[25] = MySettings.getUserEmail2(this);
	 	if (matUserValues != null) { for (int i=0; i<matUserValues.length; i++) { System.out.println("UV[" + i + "]:" + matUserValues[i]); } } else { System.out.println("matUserValues=" + matUserValues); }
	}
	
	/**
	 * Column count comes from the first row: first-row piece count plus Fix.PCS_START. For
	 * example, if the first row has 3 sizes and a later row has 2, that row's last column holds
	 * the text "null". A non-null adapter must hold at least one row, because getItem(0) is read
	 * first.
	 */
	public void keepOrderValues() {
		if (rowAdapter != null) {
			int rowCount = rowAdapter.getCount();
			Row firstItem = rowAdapter.getItem(0);
			int sNCount = firstItem.getPiecesPiecesCount();
			matOrderValues = new String[rowCount][sNCount + Fix.PCS_START];
				
			for (int i=0; i<rowCount; i++) {
				Row item = rowAdapter.getItem(i);
				File file = new File(item.getPrefixImgPath());
				matOrderValues[i][0] = Integer.toString(i + 1); matOrderValues[i][1] = file.toString(); matOrderValues[i][2] = file.getName(); matOrderValues[i][3] = item.getInfoText(4);
				
				String val = item.getPrintDT();
				// The "なし" (none) choice is stored as an empty string.
				if (val.equals("なし")) matOrderValues[i][4] = ""; else matOrderValues[i][4] = val;
				int ppCount = item.getPiecesPiecesCount(); System.out.println("ppCount=" + ppCount);
				for (int j=Fix.PCS_START; j<sNCount + Fix.PCS_START; j++) {
					if ((j - Fix.PCS_START) < ppCount) {
						val = Integer.toString(item.getPiecesPiece(j - Fix.PCS_START)); if (val.equals("null")) matOrderValues[i][j] = "0"; else matOrderValues[i][j] = val;
					} else {
						matOrderValues[i][j] = "null";
					}
				}
			}
		} else {
			matOrderValues = null;
		}
		if (matOrderValues != null) { for (int i=0; i<matOrderValues.length; i++) { for (int j=0; j<matOrderValues[i].length; j++) { System.out.print(matOrderValues[i][j] + "|"); } System.out.println(); } } else { System.out.println("matOrderValues=" + matOrderValues); }
		
	}
	
	/**
	 * Synchronous GET that returns the response body text.
	 */
	public static String httpGetNewestApkDev() {
		String dest = Fix.GET_NEWESTAPKDEV_PHP_FILE_URL_PATH;
		HttpData data = HttpRequest.get(dest);
		return data.content;
	}

	/**
	 * shopId is appended to the query as is, without encoding.
	 */
	public static String httpGetShopName(String shopId) {
		String dest = Fix.GET_SHOPNAME_PHP_FILE_URL_PATH + "?id=" + shopId;
		HttpData data = HttpRequest.get(dest);
		return data.content;
	}
	
	/**
	 * getFrom is fixed at 1, so the body is parsed. If the body carries one of the
	 * VISA:NEW/EXIST/RENEW/UPDATE markers and "PHPSESSID=", the value up to the next ";" is
	 * returned; for example, "VISA:NEW PHPSESSID=abc123;" gives "abc123". Otherwise the whole body
	 * is returned.
	 */
	public static String httpGetSid(String dest) {
		int getFrom = 1;
		String s0,sname,s1;
		int idx1, idx2;

		String sid = "unknown";
		HttpData data = HttpRequest.get(dest);
		
		// Logs every response header.
		for (Enumeration<String> keys = data.headers.keys(); keys.hasMoreElements();){
			String key = keys.nextElement();
			System.out.println("headers:" + key + ":" + data.headers.get(key).toString());
		}
		if (getFrom == 0) {
			for (Enumeration<String> keys = data.cookies.keys(); keys.hasMoreElements();){
				String key = keys.nextElement();
				if (key.equals("set-cookie")) {
					sname = "PHPSESSID=";
					s0 = data.headers.get(key).toString(); System.out.println("s0=" + s0);
					idx1 = s0.indexOf(sname);
					if (idx1 > -1) {
						s1 = s0.substring(idx1 + sname.length());
						idx2 = s1.indexOf(";");
						sid = s1.substring(0, idx2);
					} else { sid = s0; }
				}
			}
		}
		if (getFrom == 1) {	//sid だけの出力 OR VISA:出力対応
			s0 = data.content; System.out.println("s0=" + s0);
			if (s0.indexOf("VISA:NEW")>-1 || s0.indexOf("VISA:EXIST")>-1 || s0.indexOf("VISA:RENEW")>-1 || s0.indexOf("VISA:UPDATE")>-1) {
				sname = "PHPSESSID="; idx1 = s0.indexOf(sname);
				if (idx1>-1) { s1 = s0.substring(idx1 + sname.length()); idx2 = s1.indexOf(";"); sid = s1.substring(0, idx2); }
				else { sid = s0; }
			}
			else { sid = s0; }
		}
		System.out.println("sid=" + sid);
		return sid;
	}
	
	/* 結果が届くまで（最大 200 回 x 100ms）待つ */
	public static String asyncHttpGetSid(String dest) {
		
		// Reset first so a result from an earlier call is never returned. The loop ends when
		// hideHttpGetSidReturn sets a value, after 200 sleeps (about 20 s) with null, or on
		// interrupt. A null reported by the task looks the same as a timeout. The calling thread
		// is blocked the whole time.
		httpSid = null;
		startAsyncHttpGetSidTask(dest);
		for (int n=0, nMax=200, sTime=100; httpSid == null;) {
			if ((++n) > nMax) break;
			try { Thread.sleep(sTime); } catch(Exception e2) { break; }
		}
		return httpSid;
	}
  
	/* クライアント処理をはじめる */
	protected static void startAsyncHttpGetSidTask(String dest) {
		// A new executor for each call. shutdown lets the submitted task finish, after which the
		// thread ends.
		Runnable runnableHttpGetSidTask = new HttpGetSidTask(dest);
		execServiceHttpSid = Executors.newSingleThreadExecutor();
		execServiceHttpSid.submit(runnableHttpGetSidTask);
		execServiceHttpSid.shutdown();
	}
	
	/* クライアント処理の終了報告を受けるメソッド */
	public static void hideHttpGetSidReturn(String retSid) {
		// Stores the result for the polling loop. new Handler() needs a Looper on the calling
		// thread, and the posted Runnable does nothing.
		httpSid = retSid;
		guiThreadHandlerHttpSid = new Handler();
		guiThreadHandlerHttpSid.post(new Runnable() { @Override public void run() { } });
	}

	/**
	 * Same polling pattern as asyncHttpGetSid, on httpShopName with HttpGetShopNameTask.
	 */
	public static String asyncHttpGetShopName(String shopId) {
		
		httpShopName = null;
		startAsyncHttpGetShopNameTask(shopId);
		for (int n=0, nMax=200, sTime=100; httpShopName == null;) {
			if ((++n) > nMax) break;
			try { Thread.sleep(sTime); } catch(Exception e2) { break; }
		}
		return httpShopName;
	}
  
	/* クライアント処理をはじめる */
	protected static void startAsyncHttpGetShopNameTask(String shopId) {
		// A new single-use executor for each call, shut down right after submit.
		Runnable runnableHttpGetShopNameTask = new HttpGetShopNameTask(shopId);
		execServiceHttpShopName = Executors.newSingleThreadExecutor();
		execServiceHttpShopName.submit(runnableHttpGetShopNameTask);
		execServiceHttpShopName.shutdown();
	}
	
	/* クライアント処理の終了報告を受けるメソッド */
	public static void hideHttpGetShopNameReturn(String shopName) {
		// Sets httpShopName for asyncHttpGetShopName. The Handler needs a Looper on the calling
		// thread.
		httpShopName = shopName;
		guiThreadHandlerHttpShopName = new Handler();
		guiThreadHandlerHttpShopName.post(new Runnable() { @Override public void run() { } });
	}
	
	public static String asyncHttpGetNewestApkDev() {
		
		// Same polling pattern, returning null when no build number arrives in about 20 s.
		// onCreate then offers no update.
		httpNewestApkDev = null;
		startAsyncHttpGetNewestApkDevTask();
		for (int n=0, nMax=200, sTime=100; httpNewestApkDev == null;) {
			if ((++n) > nMax) break;
			try { Thread.sleep(sTime); } catch(Exception e2) { break; }
		}
		return httpNewestApkDev;
	}
  
	/* クライアント処理をはじめる */
	protected static void startAsyncHttpGetNewestApkDevTask() {
		// A new single-use executor for each call, shut down right after submit.
		Runnable runnableHttpGetNewestApkDevTask = new HttpGetNewestApkDevTask();
		execServiceHttpNewestApkDev = Executors.newSingleThreadExecutor();
		execServiceHttpNewestApkDev.submit(runnableHttpGetNewestApkDevTask);
		execServiceHttpNewestApkDev.shutdown();
	}
	
	/* クライアント処理の終了報告を受けるメソッド */
	public static void hideHttpGetNewestApkDevReturn(String txtNewestApkDevContent) {
		// Sets httpNewestApkDev for asyncHttpGetNewestApkDev.
		httpNewestApkDev = txtNewestApkDevContent;
		guiThreadHandlerHttpNewestApkDev = new Handler();
		guiThreadHandlerHttpNewestApkDev.post(new Runnable() { @Override public void run() { } });
	}
	
	public static String asyncHttpGetShopValues(String shopId) {
		
		// Same polling pattern. onCreate treats a null result as a failed shop-values load and
		// closes the activity.
		httpShopValues = null;
		startAsyncHttpGetShopValuesTask(shopId);
		for (int n=0, nMax=200, sTime=100; httpShopValues == null;) {
			if ((++n) > nMax) break;
			try { Thread.sleep(sTime); } catch(Exception e2) { break; }
		}
		return httpShopValues;
	}
  
	/* クライアント処理をはじめる */
	protected static void startAsyncHttpGetShopValuesTask(String shopId) {
		// A new single-use executor for each call, shut down right after submit.
		Runnable runnableHttpGetShopValuesTask = new HttpGetShopValuesTask(shopId);
		execServiceHttpShopValues = Executors.newSingleThreadExecutor();
		execServiceHttpShopValues.submit(runnableHttpGetShopValuesTask);
		execServiceHttpShopValues.shutdown();
	}
	
	/* クライアント処理の終了報告を受けるメソッド */
	public static void hideHttpGetShopValuesReturn(String txtShopValuesContent) {
		// Sets httpShopValues for asyncHttpGetShopValues.
		httpShopValues = txtShopValuesContent;
		guiThreadHandlerHttpShopValues = new Handler();
		guiThreadHandlerHttpShopValues.post(new Runnable() { @Override public void run() { } });
	}
	
	public static String asyncHttpInOutRemote(String urlStr, String postText) {
		
		// Sends postText to urlStr through HttpInOutRemoteTask and waits like asyncHttpGetSid.
		// Returns null if nothing arrives within the window.
		httpInOutResult = null;
		startAsyncHttpInOutRemoteTask(urlStr, postText);
		for (int n=0, nMax=200, sTime=100; httpInOutResult == null;) {
			if ((++n) > nMax) break;
			try { Thread.sleep(sTime); } catch(Exception e2) { break; }
		}
		return httpInOutResult;
	}
  
	/* クライアント処理をはじめる */
	protected static void startAsyncHttpInOutRemoteTask(String urlStr, String postText) {
		// A new single-use executor for each call, shut down right after submit.
		Runnable runnableHttpInOutRemoteTask = new HttpInOutRemoteTask(urlStr, postText);
		execServiceHttpInOutResult = Executors.newSingleThreadExecutor();
		execServiceHttpInOutResult.submit(runnableHttpInOutRemoteTask);
		execServiceHttpInOutResult.shutdown();
	}
	
	/* クライアント処理の終了報告を受けるメソッド */
	public static void hideHttpInOutRemoteReturn(String txtHttpReturnContent) {
		// Sets httpInOutResult for asyncHttpInOutRemote.
		httpInOutResult = txtHttpReturnContent;
		guiThreadHandlerHttpInOutResult = new Handler();
		guiThreadHandlerHttpInOutResult.post(new Runnable() { @Override public void run() { } });
	}

	public static String asyncHttpDownloadRemote(String from, String to) {

		// Runs HttpDownloadRemoteTask with the source and target and waits for its result string
		// in the same way.
		httpDownloadResult = null;
		startAsyncHttpDownloadRemoteTask(from, to);
		for (int n=0, nMax=200, sTime=100; httpDownloadResult == null;) {
			if ((++n) > nMax) break;
			try { Thread.sleep(sTime); } catch(Exception e2) { break; }
		}
		return httpDownloadResult;
	}
  
	/* クライアント処理をはじめる */
	protected static void startAsyncHttpDownloadRemoteTask(String from, String to) {
		// A new single-use executor for each call, shut down right after submit.
		Runnable runnableHttpDownloadRemoteTask = new HttpDownloadRemoteTask(from, to);
		execServiceHttpDownloadResult = Executors.newSingleThreadExecutor();
		execServiceHttpDownloadResult.submit(runnableHttpDownloadRemoteTask);
		execServiceHttpDownloadResult.shutdown();
	}
	
	/* クライアント処理の終了報告を受けるメソッド */
	public static void hideHttpDownloadRemoteReturn(String txtHttpReturnContent) {
		// Sets httpDownloadResult for asyncHttpDownloadRemote.
		httpDownloadResult = txtHttpReturnContent;
		guiThreadHandlerHttpDownloadResult = new Handler();
		guiThreadHandlerHttpDownloadResult.post(new Runnable() { @Override public void run() { } });
	}

	public String[] getShareThumbFroms() {
		// Posts the encoded phone number and splits the reply into lines on CRLF.
		String urlStr = Fix.SHARE_MAIN_PHP_FILE_URL_PATH + "?job=thumbfroms";
		String ph = Util.encPostMeth(thisPhone); String postStr = "ph=" + ph;
		String[] values = asyncHttpInOutRemote(urlStr, postStr).split("\r\n");
		for (int i=0; i<values.length; i++) { System.out.println("values[" + i + "]=" + values[i]); }
		return values;
	}
	
	public static boolean uidExistence() {
		// True when the reply, with CR and LF removed, contains "ACCOUNTPHP:UIDEXIST:TRUE:".
		// Blocks while waiting for the reply.
		String urlStr = Fix.ACCOUNT_MAIN_PHP_FILE_URL_PATH + "?job=uidexist";
		String ph = Util.encPostMeth(thisPhone); String postStr = "ph=" + ph;
		String pValue = asyncHttpInOutRemote(urlStr, postStr).replace("\r", "").replace("\n", ""); //Remove CR(^M) & LF(Line feed)
		return (pValue.indexOf("ACCOUNTPHP:UIDEXIST:TRUE:") >= 0);
	}

	public static String[] getLoginState() {	//ログイン状態を取得
		String[] values = new String[4];
		// The reply is split on CRLF into at most four parts. The fourth keeps any remaining text
		// with its line breaks removed. loginIcon and dialog_Accounts read part [0].
		String urlStr = Fix.ACCOUNT_MAIN_PHP_FILE_URL_PATH + "?job=loginstate";
		String ph = Util.encPostMeth(thisPhone); String postStr = "ph=" + ph;
		values = asyncHttpInOutRemote(urlStr, postStr).split("\r\n",4);
		values[3] = values[3].replace("\r", "").replace("\n", ""); //Remove CR(^M) & LF(Line feed)
		System.out.println("values[0]=" + values[0]);
		System.out.println("values[1]=" + values[1]);
		System.out.println("values[2]=" + values[2]);
		System.out.println("values[3]=" + values[3]);
		return values;
	}

	public static void loginIcon(Window w) {
		// Lit star when loginState[0] is "IN", unlit star otherwise.
		if (loginState[0].equals("IN")) w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.star_big_on);
		else  w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.star_big_off);
	}
	
	/* 各Imageのパスを取得 */
	private ArrayList<File> getListedFiles() {
		// Builds File objects from each row's image path. Returns an empty list, never null, when
		// there is no adapter.
		ArrayList<File> files = new ArrayList<File>();
		if (rowAdapter != null) {
			Row item;
			int rowCount;
			rowCount = rowAdapter.getCount();
			for (int i=0; i<rowCount; i++) {
				item = rowAdapter.getItem(i);
				files.add(new File(item.getPrefixImgPath()));
			}
			return files;
		} else { return files; }
	}
	
	/* 画像ソースのアクティビティ */
	public void intent_MyGallery() {
		// Passes the paths of the listed images as the "addedList" extra. The chosen set returns
		// in onActivityResult under MY_GALLERY.
		ArrayList<File> listedFiles = getListedFiles();
		int size = listedFiles.size();
		
		ArrayList<String> addedList = new ArrayList<String>();
		for (int i = 0; i < size; i++) {addedList.add(listedFiles.get(i).toString());}
		
		Intent intent = new Intent();
		intent.putExtra("addedList", addedList);	//アクティビティ間の「画像文字列」受渡し
		intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.MyGallery");
		startActivityForResult(intent, MY_GALLERY);
	}
	
	/* 設定アクティビティの呼び出し */
	public void intent_MySettings(String openPos) {
		// openPos tells MySettings where to open: "0" from the menu, "1" from the unknown-ShopID
		// dialog, "5" from the size notice.
		Intent intent = new Intent();
		intent.putExtra("openPos", openPos);
		intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.MySettings");
		startActivityForResult(intent, MY_SETTINGS);
	}
	
	/* About アクティビティの呼び出し */
	public void intent_About() {
		Intent intent = new Intent();
		intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.About");
		startActivity(intent);
	}
	
	/* アップロード注文アクティビティの呼び出し */
	public void intent_Estimate(String ret) {
		// Refreshes matUserValues and matOrderValues before starting, so getUserValues and
		// getOrderValues reflect the current settings and list.
		keepUserValues(); keepOrderValues();
		Intent intent = new Intent();
		intent.putExtra("ReturnName", ret);
		intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.Estimate");
		startActivityForResult(intent, ESTIMATE);
	}
	
	public void intent_openDLPage(String uriStr) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uriStr));
		startActivity(intent);
	}
	
	public void reboot() {
		// Closes this instance and starts a fresh one. Static fields such as rowAdapter are not
		// cleared by this.
		finish();
		Intent intent = new Intent();
		intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.UpBoy");
		startActivity(intent);
	}
	
	public void intent_ShareOut() {
		// outType is fixed at 1, so MediaStore content URIs are shared. One file goes out with
		// ACTION_SEND, several with ACTION_SEND_MULTIPLE and a list of URIs. An empty list does
		// nothing.
		ArrayList<File> listedFiles = getListedFiles();
		int size = listedFiles.size();
		if (size > 0) {
			int outType = 1;
			if (outType==0) {
				String[] filesStr = new String[size];
				ArrayList<Uri> filesUri = new ArrayList<Uri>();
				for (int i=0; i<size; i++) {
					filesStr[i] = "file://" + listedFiles.get(i).toString();
					System.out.println("filesStr[" + i + "]=" + filesStr[i]);
					filesUri.add(Uri.parse(filesStr[i]));
					System.out.println("filesUri[" + i + "]=" + filesUri.get(i));
				}
				Intent intent = new Intent();
				intent.setType("image/*");
				if(size == 1) {
					intent.setAction(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_STREAM, filesUri.get(0));
				} else {
					intent.setAction(Intent.ACTION_SEND_MULTIPLE);
					intent.putExtra(Intent.EXTRA_STREAM, filesUri);
				}
				try {
					Intent it = Intent.createChooser(intent, "アプリケーションの選択");
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (outType==1) {
				String[] filesStr = new String[size];
				ArrayList<Uri> contentsUri = new ArrayList<Uri>();
				for (int i=0; i<size; i++) {
					filesStr[i] = listedFiles.get(i).toString();
					System.out.println("filesStr[" + i + "]=" + filesStr[i]);
					contentsUri.add(fsToContentPath(filesStr[i]));
					System.out.println("contentsUri[" + i + "]=" + contentsUri.get(i));
				}
				Intent intent = new Intent();
				intent.setType("image/*");
				if(size == 1) {
					intent.setAction(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_STREAM, contentsUri.get(0));
				} else {
					intent.setAction(Intent.ACTION_SEND_MULTIPLE);
					intent.putExtra(Intent.EXTRA_STREAM, contentsUri);
				}
				try {
					Intent it = Intent.createChooser(intent, "アプリケーションの選択");
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void intent_digiAccountRegist() {
		Intent intent = new Intent();
		intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.Regist");
		startActivity(intent);	//ユーザ - アカウント操作だからreturn値無し
	}

	public void intent_digiAccountChangePhone() {
		Intent intent = new Intent();
		intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.ChangePhone");
		startActivity(intent);	//ユーザ - アカウント操作だからreturn値無し
	}

	public void intent_digiAccountLogin() {
		Intent intent = new Intent();
		intent.setClassName("jp.veltevel.upboy", "jp.veltevel.upboy.Login");
		startActivity(intent);	//ユーザ - アカウント操作だからreturn値無し
	}
	
	public boolean digiAccountLogout() {
		// On the logout marker, loginState is refreshed from the server and the icon redrawn.
		// Returns whether that marker was seen.
		boolean loggedOut = false;
		String urlStr = Fix.ACCOUNT_MAIN_PHP_FILE_URL_PATH + "?job=logout";
		String ph = Util.encPostMeth(thisPhone); String postStr = "ph=" + ph;
		String pValue = asyncHttpInOutRemote(urlStr, postStr).replace("\r", "").replace("\n", ""); //Remove CR(^M) & LF(Line feed)
		if (pValue.indexOf("ACCOUNTPHP:LOGOUT:TRUE:")>=0) {
			loginState = getLoginState();
			loginIcon(upboyWin);
			loggedOut = true;
		}
		return loggedOut;
	}
	
	/* アクティビティーのコール */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; cancelled returns are ignored.
		if (resultCode == Activity.RESULT_OK) {
			
			/* 画像ソースのアクティビティからの戻り値処理 */
			if (requestCode == MY_GALLERY) {
				System.out.println("back from MyGallery");
				String selectedImages = data.getStringExtra("SelectedImages");
				System.out.println("selectedImages=" + selectedImages);
				
				/* アクティビティから戻った新しい画像を rowItems に追加 */
				if (selectedImages != null) {
					// The gallery returns paths joined with "|", for example "a.jpg|b.jpg" gives
					// two rows. An empty string splits into a single "" and means every image was
					// removed.
					final String[] pathes = selectedImages.split("[|]");
					final Context context = this.getBaseContext();
					final Handler handler = new Handler();
					new Thread(
							new Runnable() {
								@Override
								public void run() {
									// Runs on the background thread, so rowAdapter is replaced
									// there and bound later through handler.post.
									if (pathes.length == 1 && pathes[0].equals("")) {
										/* 画像全て削除で null */ 
										rowAdapter = null;
									} else {
										/* アクティビティからの戻り値 String を元に画像リスト更新 */
										final List<Row> rowItems = createRowItems(pathes);
										// createRowItems reads the old rowAdapter, so print dates
										// and counts of paths that are still listed carry over.
										rowAdapter = new RowAdapter(context, R.layout.row, rowItems);
									}
									handler.post(new Runnable() {
										@Override
										public void run() {
											updateListView(true);
										}
									});
								}
							}
					).start();
				}
				// "#home" anywhere in ReturnName asks whether to exit.
				String ret = data.getStringExtra("ReturnName");
				if (ret != null && ret.indexOf("#home") > -1) {	//finish
					dialog_UpBoyFinish(0);	//MODE0
				}
			}
			/* My登録アクティビティからの戻り値処理 */
			else if (requestCode == MY_SERVER) {
				System.out.println("back from MyServer");
			}
			/* 設定画面アクティビティからの戻り値処理 */
			else if (requestCode == MY_SETTINGS) {
				System.out.println("back from MySettings");
				// Markers are checked in order: "#reboot0" asks first, "#reboot2" reboots at once,
				// "#finish" and "#home" ask to exit in mode 1. Otherwise a changed ShopID leads to
				// a reboot, and if nothing changed the list is rebound, which zeroes counts of
				// sizes now hidden.
				String ret = data.getStringExtra("ReturnName");
				String nShopId = MySettings.getShopId(this);
				if (ret != null && ret.indexOf("#reboot0") > -1) {
					dialog_Reboot();
				} else if (ret != null && ret.indexOf("#reboot2") > -1) {
					reboot();
				} else if (ret != null && ret.indexOf("#finish") > -1) {	//finish
					dialog_UpBoyFinish(1);	//MODE1
				} else if (ret != null && ret.indexOf("#home") > -1) {	//finish
					dialog_UpBoyFinish(1);	//MODE1
				} else if (!nShopId.equals(shopId)) {	//取扱い店が変更された
					dialog_ShopChanged();
				} else {
					updateListView(true);
				}
			}
			/* Estimate 画面アクティビティからの戻り値処理 */
			else if (requestCode == ESTIMATE) {
				System.out.println("back from Estimate");
				String ret = data.getStringExtra("ReturnName");
				// These are separate ifs, so one ReturnName can trigger several actions. "#update"
				// reopens Estimate with fresh snapshots.
				if (ret != null && ret.indexOf("#update") > -1) {
					/* Update User情報, ShopValues情報 */
					intent_Estimate(ret);
				}			
				if (ret != null && ret.indexOf("#reboot1") > -1) {
					reboot();
				}
				if (ret != null && ret.indexOf("#reboot3") > -1) {
					reboot();
				}
				if (ret != null && ret.indexOf("#home") > -1) {	//finish
					dialog_UpBoyFinish(0);	//MODE0
				}
			}
			/* About画面アクティビティからの戻り値処理 */
			else if (requestCode == ABOUT) {
				System.out.println("back from About");
				String ret = data.getStringExtra("ReturnName");
				if (ret != null && ret.indexOf("#home") > -1) {	//finish
					dialog_UpBoyFinish(0);	//MODE0
				}
			}
		}
	}
	
	/**
	 * Each path's EXIF text "key=value|key=value" gives width, height, date-time and model. The
	 * file size is formatted, and print date and counts come from an existing row with the same
	 * path. Rows get five info texts in this order: path, WxH, date-time, model, size. The PDT
	 * dialog reads index 2, and keepOrderValues reads index 4.
	 */
	private List<Row> createRowItems(String[] pathes) {	//指定パスの画像アイテムを画面の一覧リストに表示
		
		List<Row> rowItems = new ArrayList<Row>();
		Row item;
		List<OrderInfo> ordersInfo = new ArrayList<OrderInfo>();
		Contents contents = new Contents(this);
		String[][] price1Values = contents.getPrice1Values();
		for (int i = 0; i < pathes.length; i++) {
			String strPath = pathes[i];
			String strWidth = "";
			String strHeight = "";
			String strDatetime = "";
			String strModel = "";
			String exifStr = Util.getExifStr(strPath);
			System.out.println("exifStr=" + exifStr);
			// Keys not listed below are ignored, and a missing key leaves its field "".
			String[] s0 = exifStr.split("[|]");
			for (int si=0; si<s0.length; si++) {
				String[] s1 = s0[si].split("[=]");
				if (s1[0].equals("ImageWidth")) strWidth = s1[1];
				if (s1[0].equals("ImageLength")) strHeight = s1[1];
				if (s1[0].equals("DateTime")) strDatetime = s1[1];
				if (s1[0].equals("Model")) strModel = s1[1];
			}
			double fileSize = Util.getFileByteSize(strPath);
			// 1024 bytes or more are shown in KB, and 1024 KB or more in MB. For example, 1536
			// bytes gives 1.5 before rounding and is shown as KB, and 3145728 bytes gives 3 and is
			// shown as MB.
			String strSize = Util.rounding(Double.toString(fileSize), 0, 2, false, false) + " B";
			if (fileSize >= 1024) {
				double fF = fileSize / 1024;
				strSize = Util.rounding(Double.toString(fF), 0, 2, false, false) + " KB";
				if (fF >=1024) {
					fF = fileSize / 1024 / 1024;
					strSize = Util.rounding(Double.toString(fF), 0, 2, false, false) + " MB";
				}
			}
			String strPDT = "なし";
			if (rowAdapter != null) {
				for (int j=0; j<rowAdapter.getCount(); j++) {
					item = rowAdapter.getItem(j);
					if (item.getPrefixImgPath().equals(strPath)) { strPDT = item.getPrintDT(); break; }
				}
			}
			String[] sNames = new String[price1Values.length];
			String[] sSizes = new String[price1Values.length];
			String[] sPrices = new String[price1Values.length];
			Integer[] sPieces = new Integer[price1Values.length];
			// zeroNine starts at 1 and grows after its first use, so only the first displayed size
			// gets a default count of 1. For example, sizes hidden, shown, shown get 0, 1, 0.
			int zeroNine = 1;
			for (int j=0; j<price1Values.length; j++) {
				sNames[j] = price1Values[j][0];
				sSizes[j] = price1Values[j][1];
				sPrices[j] = price1Values[j][2];
				if (MySettings.getStdSizeDisp(this, sNames[j]) && zeroNine == 1) { sPieces[j] = zeroNine; zeroNine++; } else { sPieces[j] = 0; }
			}
			// A row already listed for this path overrides the defaults with its own count for
			// every column index.
			if (rowAdapter != null) {
				for (int j=0; j<rowAdapter.getCount(); j++) {
					item = rowAdapter.getItem(j);
					if (item.getPrefixImgPath().equals(strPath)) {
						for (int k=0; k<sPieces.length; k++) { sPieces[k] = item.getPiecesPiece(k); }
						break;
					}
				}
			}
			ordersInfo.add(new OrderInfo(strPath, strWidth, strHeight, strDatetime, strModel, strSize, strPDT, sNames, sSizes, sPrices, sPieces));
		}
		
		Iterator<OrderInfo> iter = ordersInfo.iterator();
		while(iter.hasNext()) {
			OrderInfo orderInfo = iter.next();
			RowImp item1 = RowImp.create();
			
			item1.prefixImg(orderInfo.path);
	
			item1.addInfoText(orderInfo.path, 10F);
			item1.addInfoText(orderInfo.width + "x" + orderInfo.height, 10F);
			item1.addInfoText(orderInfo.datetime, 10F);
			item1.addInfoText(orderInfo.model, 10F);
			item1.addInfoText(orderInfo.size, 10F);
			item1.printDT(orderInfo.pdt); System.out.print(orderInfo.pdt + "|");
			for (int i = 0; i < orderInfo.sNames.length; i++) {
				item1.addPiecesNameSizePiece(orderInfo.sNames[i], orderInfo.sSizes[i], orderInfo.sPrices[i], orderInfo.sPieces[i]); System.out.print(orderInfo.sPieces[i] + "|");
			}
			System.out.println();
			rowItems.add(item1);
		}
		return rowItems;
	}
	
	/**
	 * Waits on this object's monitor for up to msec, and ignores interrupts.
	 */
	public synchronized void sleeping(long msec) {
	    try { wait(msec); } catch(InterruptedException e) {}
	}
	
	/**
	 * Hidden sizes are zeroed before binding, so the list and later order snapshots carry no
	 * counts for them. A null adapter empties the list. collapse scrolls the horizontal view back
	 * to the left edge.
	 */
	private void updateListView(boolean collapse) {
		sizeDispOffThenClearPieces();
		listView.setAdapter(rowAdapter);
		if (collapse) horizontalScrollView.scrollTo(0, 0);
	}
	
	/* 非表示サイズの枚数を 0 にする */
	private void sizeDispOffThenClearPieces() {
		// Visibility comes from MySettings.getStdSizeDisp for each size name. Visible counts are
		// left as they are.
		if (rowAdapter != null && rowAdapter.getCount() > 0) {
			for (int rowIdx = 0; rowIdx < rowAdapter.getCount(); rowIdx++) {
				Row item = rowAdapter.getItem(rowIdx);
				int piecesCount = item.getPiecesPiecesCount();
	 			for (int colIdx=0; colIdx<piecesCount; colIdx++) {
	 		       	final String sizeName = item.getPiecesName(colIdx);
	 		        boolean mysD = MySettings.getStdSizeDisp(this, sizeName);
	 				if (!mysD) { item.setPiecesPiece(colIdx, 0); }
	 			}					
			}
		}
	}
	
	private boolean sizeDispExist() {
		// Only the first row's size names are checked. It returns true at the first size set to
		// display.
		if (rowAdapter != null && rowAdapter.getCount() > 0) {
			Row item = rowAdapter.getItem(0);
			boolean mysD = false;
			int sizeNamesCount = item.getPiecesNamesCount();
 			for (int colIdx=0; colIdx<sizeNamesCount; colIdx++) {
		       	final String sizeName = item.getPiecesName(colIdx);
				mysD = MySettings.getStdSizeDisp(this, sizeName);
				if (mysD) break;
			}
			return mysD;
		} else {
				return false;
		}
	}
	
	public String contentToFSPath(Uri uri) {
		// Returns the DATA column of the first row of a MediaStore query on the URI, or null when
		// the query gives no cursor. managedQuery ties the cursor to the activity's lifecycle.
		String path = null;
	    String[] projection = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(uri, projection, null, null, null);
	    if (cursor != null) {
	        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        path = cursor.getString(columnIndex);
	    }
	    return path;
	}

	public Uri fsToContentPath(String absoluteImagePath) {
		Uri imgUri = null;  
		Uri uriExternal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    	String strSelection = MediaStore.Images.Media.DATA + " = ?";
    	String[] selectionArgs = {absoluteImagePath};
		Cursor cursor = this.getContentResolver().query(uriExternal, null, strSelection, selectionArgs, null);
		if (cursor != null) {
			cursor.moveToFirst();
			String strContentPath = "content://media/external/images/media/" + cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			imgUri = Uri.parse(strContentPath);
		}
    	return imgUri;
	}
	
	/* 画像ソースを指定させる */
	private void dialog_ImageSourceSelect() {
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("画像ソースの選択");
		/* アイテム選択の場合  */
		dlog.setItems(sources, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The chosen index is matched against MY_GALLERY, which is 0, the first entry in
			// sources.
			switch (which) {
		    case MY_GALLERY: intent_MyGallery(); break;
		    default: break;
		  }
		}
		});
		
		dlog.create();
		dlog.show();
	}
	
	/* 印字日付を選択させる（ポップアップメニュー） */
	private void dialog_PDTSelect(int position, final String[] listItems) {
		// After setting the choice, the first visible position and its top offset are saved and
		// then restored after rebinding, so the list does not jump.
		final Row item = rowAdapter.getItem(position);

	 	AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("日付印字の選択");
	 	dlog.setItems(listItems, new DialogInterface.OnClickListener() {
			@Override
 			public void onClick(DialogInterface dialog, int which) {
	 			item.printDT(listItems[which]);
	 			int topPosition = listView.getFirstVisiblePosition();
	 			int topPositionY = listView.getChildAt(0).getTop();
	 			updateListView(false);
	 			listView.setSelectionFromTop(topPosition, topPositionY);
	 			dialog.cancel();
	 		   }
	 	   });
		
		dlog.create();
		dlog.show();
	}
	
	/* 枚数設定ナンバーピッカー（ダイアログ） */
	private void dialog_NumberPicker(final int position, final long id) {
	 	// The size column is id minus rowPiecesArea0. The picker runs from 0 to 999. "個別変更" sets
	 	// this row's count for that column. "以下一括変更" sets it on this row and every later row that
	 	// has that column; for example, position 2 of 5 rows updates rows 2, 3 and 4.
	 	System.out.println("dialog_NumberPicker:position=" + position);
	 	System.out.println("dialog_NumberPicker:id=" + id);
	 	
		final Row item = rowAdapter.getItem(position);
		final int piecesLocation = (int) (id - R.id.rowPiecesArea0);
		
		/* カスタムダイアログを作成 */
	 	ViewGroup root = (ViewGroup)findViewById(R.id.pickerDialog_root);
	 	// Inflates the picker layout, which the title, image, size and picker views below are
	 	// added to.
	 	View layout = getLayoutInflater().inflate(R.layout.picker_dialog, root);
	 	/* タイトルアイコン */
	 	LinearLayout layoutTitle = (LinearLayout)layout.findViewById(R.id.pickerDialog_Title);
	 	layoutTitle.setGravity(Gravity.CENTER_VERTICAL);
	 	ImageView ivIcon = new ImageView(layout.getContext());
	 	ivIcon.setImageResource(android.R.drawable.ic_menu_more);
	 	layoutTitle.addView(ivIcon);
	 	/* タイトル文字列 */
	 	TextView tvTitle = new TextView(layout.getContext());
	 	tvTitle.setText("注文枚数の設定");
	 	tvTitle.setTextSize(20);
	 	layoutTitle.addView(tvTitle);
	 	/* 画像 */
	 	LinearLayout layoutImage = (LinearLayout)layout.findViewById(R.id.pickerDialog_Image);
	 	layoutImage.setGravity(Gravity.CENTER);
	 	ImageView ivImage0 = new ImageView(layout.getContext());
	 	ivImage0.setImageResource(android.R.drawable.divider_horizontal_dim_dark);
	 	ivImage0.setPadding(0,0,0,10);
	 	layoutImage.addView(ivImage0);
	 	ImageView ivImage = new ImageView(layout.getContext());
	 	SDImageLoader sdImageLoader = new SDImageLoader();
	 	sdImageLoader.load(item.getPrefixImgPath(), ivImage);
	 	layoutImage.addView(ivImage);
	 	
	 	/* サイズ 枠 */
	 	LinearLayout layoutSizeName = (LinearLayout)layout.findViewById(R.id.pickerDialog_SizeName);
	 	layoutSizeName.setGravity(Gravity.CENTER);
	 	TextView tvSizeName = new TextView(layout.getContext());
	 	tvSizeName.setText( "【" + item.getPiecesName(piecesLocation) + "】" );
	 	layoutSizeName.addView(tvSizeName);
	 	LinearLayout layoutSizeInfo = (LinearLayout)layout.findViewById(R.id.pickerDialog_SizeInfo);
	 	layoutSizeInfo.setGravity(Gravity.CENTER);
	 	TextView tvSizeSize = new TextView(layout.getContext());
	 	tvSizeSize.setText(item.getPiecesSize(piecesLocation) + " | ");
	 	layoutSizeInfo.addView(tvSizeSize);
	 	TextView tvSizePrice = new TextView(layout.getContext());
	 	tvSizePrice.setText(item.getPiecesPrice(piecesLocation) + "/枚");
	 	layoutSizeInfo.addView(tvSizePrice);
	 	
	 	/* 最後にナンバーピッカーを合わせる */
		LinearLayout layoutPicker = (LinearLayout)layout.findViewById(R.id.pickerDialog_Picker);
	 	layoutPicker.setGravity(Gravity.CENTER);
		final NumberPicker picker = new NumberPicker(layout.getContext());
		picker.setRange(0, 999);
		picker.setCurrent(item.getPiecesPiece(piecesLocation));
		layoutPicker.addView(picker);
	 
		/* alertDialog にカスタムダイアログを合わせる*/
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setView(layout);
		
		/* 個数変更時選択ボタン */
		dlog.setPositiveButton("個別変更", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// clearFocus first, so a value typed into the picker is taken by getCurrent.
				picker.clearFocus();
				item.setPiecesPiece(piecesLocation, picker.getCurrent());
				int topPosition = listView.getFirstVisiblePosition();
				int topPositionY = listView.getChildAt(0).getTop();
				updateListView(false);
				listView.setSelectionFromTop(topPosition, topPositionY);
				dialog.cancel();
	 		}
	 	});
		dlog.setNeutralButton("以下一括変更", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				picker.clearFocus();
				int rowCount = rowAdapter.getCount();
				for (int i=position; i<rowCount; i++) {
					Row item = rowAdapter.getItem(i);
					int piecesCount = item.getPiecesPiecesCount();
					if (piecesLocation < piecesCount) { item.setPiecesPiece(piecesLocation, picker.getCurrent()); }
				}
				int topPosition = listView.getFirstVisiblePosition();
				int topPositionY = listView.getChildAt(0).getTop();
				updateListView(false);
				listView.setSelectionFromTop(topPosition, topPositionY);
					
		        dialog.cancel();
			}
		});
		dlog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				  dialog.cancel();
			}
		});
		
		dlog.create();
		dlog.show();
	}
	
	private void dialog_HttpBroken() {
		// Cannot be dismissed by back, and confirming closes the activity. onCreate uses it for
		// startup communication failures.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("通信障害");
		dlog.setMessage("通信状況に問題があると思われます。通信状況を見直して下さい。");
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
	
	private void dialog_HttpBroken_Notice() {
		// Same message as dialog_HttpBroken, but confirming only closes the dialog, so the
		// activity keeps running.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("通信障害");
		dlog.setMessage("通信状況に問題があると思われます。通信状況を見直して下さい。");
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
	
	private void dialog_LoadTextRemoteFailure(int n) {
		// Shows the failure code n, and confirming closes the activity.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("データ取得失敗");
		dlog.setMessage("データの取得に失敗しました。" + "[n=" + n + "]");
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
	
	/* 取扱店情報（SV）の取得失敗 */
	private void dialog_GetShopValuesFailure() {
		// Cannot be dismissed by back, and confirming closes the activity.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("データ取得失敗");
		dlog.setMessage("データの取得に失敗しました。");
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
	
	/* Sid 取得失敗 */
	private void dialog_GetSidFailure(String sid) {
		// Shows the returned Sid value, which may be null or a server message. Confirming closes
		// the activity.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("Sid 取得失敗");
		String mes = "Sid の取得に失敗しました。";
		mes += sysCRLF + "Sid=" + sid;
		dlog.setMessage(mes);
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dlog.create();
		dlog.show();
	}

	/* ShopID が未定義（現在取り扱い店ではない）の場合 */
	private void dialog_ShopIdUnknown(String shopId) {
		// Confirming opens MySettings at position "1". Unlike the failure dialogs, it leaves the
		// activity running.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(getText(R.string.mysBasicShopIdTitle) + " 不正");
		String msg = "この ShopID(" + shopId + ") は、現在お取扱いされていません。修正して下さい。" + sysCRLF + sysCRLF + "「 ShopID」の設定へジャンプします。";
		dlog.setMessage(msg);
		dlog.setCancelable(false);
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				intent_MySettings("1");
			}
		});
		dlog.create();
		dlog.show();
	}
	
	/* ShopNameが未定義（現在取り扱い店ではない） */
	private void dialog_ShopUnknown_Notice(String shopId) {
		// Information only; confirming just closes the dialog.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(getText(R.string.mysBasicShopIdTitle) + " 不正");
		dlog.setMessage("この ShopID(" + shopId + ") は、現在お取扱いされていません。");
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
	
	/* VISAチェック失敗 */
	private void dialog_VisaChkFailure() {
		// Shown by digiShareUpload when the stored visa fails Util.chkFormSid.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setMessage("VISA が不正です。処理を続行できません。");
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				  dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
	}
	
	/* 新Apkの通知 */
	private void dialog_NoticeExistNewApk() {
		// "はい" opens the download page through ACTION_VIEW, and "いいえ" just closes the dialog.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("アップデート");
		dlog.setMessage("デジタルビュア(apk)の新しいバージョンが見付かりました。今すぐアップデートしますか？（所要時間：約１分）");
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				intent_openDLPage(Fix.UPBOY_APK_DL_PAGE_URL_PATH);
			}
		});
		dlog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
	}
	
	private void dialog_Reboot() {
		// "はい" reboots and clears the list. "いいえ" rebinds the list instead.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setMessage("リブートします。リストのデータは初期化されます。");
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				reboot();
			}
		});				
		dlog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateListView(true);
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
	}
	
	/* 注文完了 */
	private void dialog_OrderComplete() {
		// Cannot be dismissed by back, and confirming reboots so the list starts empty.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setCancelable(false);
		dlog.setTitle("注文処理完了");
		String msg = "注文処理（アップロード）が完了しました。後ほど確認のメールを送らせて頂きますのでご確認下さい。ご注文ありがとうございました。";
		dlog.setMessage(msg);
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				reboot();
			}
		});				
		dlog.create();
		dlog.show();
	}
	
	private void dialog_ShopChanged() {
		// Confirming reboots, so shop data is loaded again for the new ShopID.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		String msg = "取扱い店(ShopID)が変更されましたのでリブートします。Shopデータやリストは初期化されます。" + sysCRLF + sysCRLF + "先ずは、オプションメニューの[設定]から「リスト項目の選択」を行なってください。";
		dlog.setMessage(msg);
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				reboot();
			}
		});				
		dlog.create();
		dlog.show();
	}
		
	/* サイズ未選択のとき */
	private void dialog_NoticeSizeNotSelected() {
		// "はい" opens MySettings at position "5".
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		String msg = "プリントサイズが選択されていません。プリント注文をする場合は、プリントサイズを選択してください。" + sysCRLF + sysCRLF + "オプションメニュー [設定] ＞ 「リスト項目の選択」 へジャンプします。";
		dlog.setMessage(msg);
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				intent_MySettings("5");
			}
		});				
		dlog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
	}

	private void dialog_storageNotMounted() {
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setMessage("SD-Card が認識できませんでした。");
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
	}

	/* 終了確認ダイアログ */
	private void dialog_UpBoyFinish(final int mode) {
		// mode 1 also rebinds the list on "いいえ"; mode 0 only closes the dialog. Confirming closes
		// the activity.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(getText(R.string.app_name) + " の終了");
		dlog.setMessage(getText(R.string.app_name) + " を終了します。よろしいですか？");
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});				
		dlog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mode == 1) updateListView(true);
				dialog.cancel();
			}
		});
		
		dlog.create();
		dlog.show();
	}
	
	private void dialog_Accounts() {
		// uidExistence blocks while waiting for the server. With an account, the button depends on
		// loginState[0]; without one, the user can register or change the phone number.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(getText(R.string.app_name) + "共有");
		
		
		if (uidExistence()) {	//if DigiAccountUIDのチェック -> True
			
			if (loginState[0].equals("IN")) {	//ログイン中
				dlog.setPositiveButton("ログアウト", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog_Logout();
					}
				});
			} else {	//未ログイン
				dlog.setPositiveButton("ログイン", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						intent_digiAccountLogin();
					}
				});
			}
		} else {	//if (DigiAccountUIDのチェック -> False)
			dlog.setPositiveButton("新規ユーザ登録はこちら", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					intent_digiAccountRegist();
				}
			});
			dlog.setNegativeButton("自局電話番号が変わった時はこちら", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					intent_digiAccountChangePhone();
				}
			});
		}
		
		dlog.create();
		dlog.show();
	}
	private void dialog_Logout() {
		// Confirming logs out through digiAccountLogout. Its result is not shown to the user.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setMessage("本当にログアウトしても" + sysCRLF + "よろしいですか？");
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				digiAccountLogout();
			}
		});
		dlog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		dlog.create();
		dlog.show();
	}

	private void dialog_digiShareUploadStart(final ArrayList<File> listedFiles) {
		// Confirming starts the upload for the files captured when this dialog was built.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("共有アップロード開始");
		String msg = "リストアップされた画像の共有アップロードを開始します。よろしいですか？" + sysCRLF + sysCRLF + "（注）共有アップロードされているDVServer内の画像を再び共有アップロードすることはできません。";
		dlog.setMessage(msg);
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("***** 共有アップロード開始 *****");
				startAsyncShareUploadTask(listedFiles);
			}
		});
		dlog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		dlog.create();
		dlog.show();
	}
	
	/* クライアント処理をはじめる */
	protected void startAsyncShareUploadTask(ArrayList<File> listedFiles) {
		// The progress dialog is shown before submit. It stays until hideProgressDialog dismisses
		// it.
		String msg = "Now Share Uploading...";
		progressDialog = ProgressDialog.show(this, "", msg);
		
		Runnable runnableShareUploadTask = new ShareUploadTask(this, listedFiles);
		execService.submit(runnableShareUploadTask);
	}
	
	/* サーバがクライアント処理の終了を報告するために呼び出すメソッド */
	public void hideProgressDialog(int sImgNum, int mustSUpFilesCounts, ArrayList<File> sUpSuccessedFiles, ArrayList<File> sUpFailedFiles) {
		// Stores the results first, then posts the UI work to the UI-thread handler, so the upload
		// thread can call this. The success dialog needs sUpFailedQout to start with
		// "0:sUpFinish"; any other value shows the abnormal dialog.
		this.sImgNum = sImgNum;
		this.mustSUpFilesCounts = mustSUpFilesCounts;
		this.sUpSuccessedFiles = sUpSuccessedFiles;
		this.sUpFailedFiles = sUpFailedFiles;
		guiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (sUpFailedQout.indexOf("0:sUpFinish") == 0) {
					dialog_sUpFinish();
				} else {
					dialog_sUpAbnormal();
				}
			}
		});
	}
	
	private void dialog_sUpFinish() {
		String logMes; String titleMes; String mes;
		// Success means no failed files. The counts show as "[upOK=n/upNG=m]" in the title and are
		// logged through Util.loggingShare.
		if (sUpFailedFiles.size() <= 0) {
			logMes = "共有アップロード成功 Qout=" + sUpFailedQout + " upOK=" + sUpSuccessedFiles.size() + " upNG=" + sUpFailedFiles.size();
			titleMes = "共有アップロード成功" + sysCRLF + "[upOK=" + sUpSuccessedFiles.size() + "/upNG=" + sUpFailedFiles.size() + "]";
			mes = "おめでとうございます。共有アップロードはすべて成功しました。";
		} else {
			logMes = "共有アップロード失敗 Qout=" + sUpFailedQout + " upOK=" + sUpSuccessedFiles.size() + " upNG=" + sUpFailedFiles.size();
			titleMes = "共有アップロード失敗" + sysCRLF + "[upOK=" + sUpSuccessedFiles.size() + "/upNG=" + sUpFailedFiles.size() + "]";
			mes = "残念ながら、" + sUpFailedFiles.size() + "画像の共有アップロードに失敗しました。";
		}
		Util.loggingShare("SHARE_INFO", logMes);
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(titleMes);
		dlog.setMessage(mes);
		dlog.setCancelable(false);
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("***** 共有アップロード終了 *****");
				reboot();
			}
		});				
		dlog.create();
		dlog.show();
	}
	
	private void dialog_sUpAbnormal() {
		// Logs the status text and counts, and confirming reboots like the success path.
		String logMes = "共有アップロードに異常発生 Qout=" + sUpFailedQout + " upOK=" + sUpSuccessedFiles.size() + " upNG=" + sUpFailedFiles.size();
		String titleMes = "共有アップロードに異常発生[Qout=" + sUpFailedQout + "]";
		String mes = "残念ながら、共有アップロードに異常が発生しました。";
		Util.loggingShare("SHARE_INFO", logMes);
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle(titleMes);
		dlog.setMessage(mes);
		dlog.setCancelable(false);
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("***** 共有アップロード終了 *****");
				reboot();
			}
		});				
		dlog.create();
		dlog.show();
	}
	
	/* デバグ用 （システムほか）ビルド情報を見るためのダイアログ */
	private void dialog_Build() {
		// Lists the system and build values captured in onCreate, one per line.
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		String msg = "";
		msg += "sysOSN=" + sysOSN + sysCRLF;
		msg += "sysOSV=" + sysOSV + sysCRLF;
		msg += "sysVMV=" + sysVMV + sysCRLF;
		msg += "sysENC=" + sysENC + sysCRLF;
		msg += "sysCRLF=" + sysCRLF + sysCRLF;
		msg += "buildBRAND=" + buildBRAND + sysCRLF;
		msg += "buildDISPLAY=" + buildDISPLAY + sysCRLF;
		msg += "buildFINGERPRINT=" + buildFINGERPRINT + sysCRLF;
		msg += "buildMANUFACTURER=" + buildMANUFACTURER + sysCRLF;
		msg += "buildMODEL=" + buildMODEL + sysCRLF;
		msg += "buildVERSION_RELEASE=" + buildVERSION_RELEASE + sysCRLF;
		dlog.setMessage(msg);
		dlog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlog.create();
		dlog.show();
	}

	private boolean isCurrent() {
		// True when called on the main (UI) thread.
		return Thread.currentThread().equals(getMainLooper().getThread());
	}
	
	/* オプションメニュー */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds Settings (0), About (4) and Exit (5).
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_ITEM0, Menu.NONE, "設定").setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, MENU_ITEM4, Menu.NONE, "About").setIcon(android.R.drawable.ic_menu_help);
		menu.add(0, MENU_ITEM5, Menu.NONE, "終了").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}
	
	/**
	 * Returns true for every id, including unknown ones.
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean ret = true;
		
	    switch( item.getItemId() ) {
	    	case MENU_ITEM0: intent_MySettings("0"); break;
	    	case MENU_ITEM1: dialog_Accounts(); break;
	    	case MENU_ITEM2: digiShareUpload(); break;
	    	case MENU_ITEM3: intent_ShareOut(); break;
	    	case MENU_ITEM4: intent_About(); break;
	    	case MENU_ITEM5: dialog_UpBoyFinish(0); break;	//MODE0
	    	default: ret = true; break;
	    }
		return ret;
	}
	
	/**
	 * Makes no changes and keeps the menu shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu( Menu menu ) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}
	
	public void digiShareUpload() {
		// The shop is checked again with a blocking request. The upload starts only if the shop is
		// known, the visa is well formed and at least one image is listed.
		String shopId = MySettings.getShopId(this);
		String shopName = asyncHttpGetShopName(shopId);
		if (shopName == null || shopName.indexOf("@httpNG") > -1) {
			/* 通信障害 */
			dialog_HttpBroken_Notice();
		} else {
			if (shopName.indexOf("UNKNOWN") > -1) {
				/* 店未定義 */
				dialog_ShopUnknown_Notice(shopId);
			} else {
				/* normal */
				visa = MySettings.getVisa(this);
				if (Util.chkFormSid(visa)) {
					ArrayList<File> listedFiles = getListedFiles();
					if (listedFiles != null) {
						if (listedFiles.size() > 0) dialog_digiShareUploadStart(listedFiles);
					}
				} else {
					dialog_VisaChkFailure();
				}
			}	
		}
	}
	
	/**
	 * BACK and HOME on key-down open the exit dialog and are consumed. Every other event goes on
	 * to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) {
				dialog_UpBoyFinish(0);	//mode0
				return true;
			} else if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_HOME) {
				dialog_UpBoyFinish(0);	//mode0
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/* ***** Method either Call ***** */

	/** @return 開発名 */
	public static String getDevName() {
		// Returns the constant app name, "UpBoy".
		return devName;
	}

	/** @return サーバ種別 */
	public static String getServer() {
		// Returns the server constant that onCreate passes to Fix.setPath.
		return server;
	}

	/**
	 * Shop values text from startup, or null before it is loaded.
	 */
	public static String getShopValues() {
		return txtShopValues;
	}

	/**
	 * Returns the shared array itself, so changes made by a caller show up here too.
	 */
	public static String[] getUserValues() {
		return matUserValues;
	}

	/**
	 * Returns the snapshot from the last keepOrderValues, or null when no list existed then.
	 */
	public static String[][] getOrderValues() {
		return matOrderValues;
	}

	/**
	 * Status channel for the share upload. hideProgressDialog reads it to choose the result
	 * dialog.
	 */
	public static void setSUpFailedQout(String q) {
		UpBoy.sUpFailedQout = q;
	}
	public static String getSUpFailedQout() {
		return UpBoy.sUpFailedQout;
	}
	
	/**
	 * Prints the message wrapped as "*** msg ***" to the System.out captured when the class was
	 * loaded.
	 */
	public static void msgOut(String msg) {
		out.println("*** " + msg + " ***");
	}
	/* ****************************** */
}
