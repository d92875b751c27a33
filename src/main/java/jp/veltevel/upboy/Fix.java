/*
 * Central constants for the upload client: limits, file names, validation regular expressions,
 * lookup tables of Japanese labels, and server URL paths. The URL paths start empty and are filled
 * in by setPath, so it must run before any of them are read. TRANS_HASHMAP and PAY_HASHMAP turn
 * the index-aligned code and label arrays into two-way lookup maps.
 */
package jp.veltevel.upboy;

import java.util.HashMap;

/**
 * Every field is static and read by other classes in the package; only the URL paths below can
 * change at runtime.
 */
public class Fix{

	static final boolean USE_CLIENT_TIME = false;// falseだとサーバ時間


	// プリント最大枚数
	static final int PCS_MAX = 50;
	static final int PCS_START = 5;
	// ユーザーが選択設定できるプリントの種類数
	static final int DTP_NUM = 4;

	static final int MAX_RWC = 1500;

	// サムネイル画像の行の高さの初期値の最小値
	static final int ROW_HEIGHT_MIN = 140;

	// 枚数制限付き注文者がアップロードできる画像枚数の上限値
	static final int UV_MAX = 30;

 	// 携帯画像の長辺
	static final int PREFIX_IMG_LONGER = 150;

	// 転送量の単位
	static final long UNIT_RWT = 20;

	// メッセージ
	static final String HTTP_NG = "@httpNG";	// http通信失敗時（serverとの通信）

	static final boolean VALID_TENSOO = true;

	// 画像リサイズに失敗した場合に何回までリトライするか
	static final int IMG_SUP_RETRY_MAX = 4;

 	// 画像アップロード失敗時の最大リトライ数
	static final int IMG_UP_RETRY_MAX = 4;

	static final String CARD_FILE_NAME = "_CARD_.JPG";
	static final String FORMATS_COMMENT_FILE_NAME = "comment.ini";
	static final String SHOP_VALUES_FILE_NAME = "HostFmt.ini";
	static final String SENDING_FILE_NAME = "Sending";
	static final String MESSAGE_DIR_NAME = "message";
	static final String IMG_UPLOAD_DIR_NAME = "$IMG_PRN";
	/**
	 * Under the DPOF standard, the print-order file AUTPRINT.MRK sits in the MISC directory of the
	 * card.
	 */
	static final String DPOF_DIR_NAME = "MISC";
	static final String DPOF_FILE_NAME = "AUTPRINT.MRK";

	/**
	 * Allows only printable ASCII from space to tilde. The star means the empty string matches
	 * too.
	 */
	static final String REX_FRONTIER = "^[ -~]*$";
	/**
	 * Like REX_FRONTIER, but it also accepts the half-width katakana block U+FF61 to U+FF9F.
	 */
	static final String REX_QSS = "^([ -~]|[\uff61-\uff9f])*$";
	/**
	 * Matches "0", or an optional minus followed by zero or more digits, so "", "-" and "-0" all
	 * match as well as "42".
	 */
	static final String REX_INT = "^(0|([-]?[0-9]*))$";
	/**
	 * With its optional fraction this accepts "3", "+3.", ".5" and "". REX_FLOAT below is the same
	 * pattern.
	 */
	static final String REX_DOUBLE = "^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$";
	static final String REX_DOUBLE_ZPLUS = "^((0|([+]?[0-9]*))(\\.[0-9]*)?)$";
	static final String REX_FLOAT = "^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$";
	/**
	 * The fractional part is required here, so "1.5" and "." match but "15" does not.
	 */
	static final String REX_DECIMAL = "^((0|([+-]?[0-9]*))(\\.[0-9]*))$";
	/**
	 * The blank set includes the full-width ideographic space as well as ASCII whitespace.
	 */
	static final String REX_BLANK = "^[ \t\n\r\f　]*$";
	static final String REX_HTML_TAG = "<.*?>";
	/**
	 * The test looks only at the last digit, so "10" is even and "7" is odd; a sign or any
	 * non-digit makes the match fail.
	 */
	static final String REX_EVEN_NUMBER = "^[0-9]*[02468]$";
	static final String REX_ODD_NUMBER = "^[0-9]*[13579]$";
	static final String REX_SHOPID = "^([0-9]{1,13})$";

	/**
	 * The hyphen is optional, but groups 1 and 2 capture the same 3-digit and 4-digit parts either
	 * way: "123-4567" and "1234567" give "123" and "4567".
	 */
	static final String REX_ZIP = "^([0-9]{3})-?([0-9]{4})$";//ハイフンの判別
	static final String REX_TEL = "^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$";//ハイフンの判別
	static final String REX_FREEID = "^[0-9]{4}$";
	static final String REX_FREEPW = "^[0-9]{4,10}$";

	/**
	 * Groups capture year, month and day, but no range is checked, so "2020.13.45" matches. The
	 * DATETIME forms add hour, minute and second groups.
	 */
	static final String REX_DTP_DATE0 = "^([0-9]{4})\\.([0-9]{2})\\.([0-9]{2})$";
	static final String REX_DTP_DATE1 = "^([0-9]{4})-([0-9]{2})-([0-9]{2})$";
	static final String REX_DTP_DATETIME0 = "^([0-9]{4})\\.([0-9]{2})\\.([0-9]{2}) ([0-9]{2}):([0-9]{2}):([0-9]{2})$";
	static final String REX_DTP_DATETIME1 = "^([0-9]{4})-([0-9]{2})-([0-9]{2}) ([0-9]{2}):([0-9]{2}):([0-9]{2})$";

    /**
     * Five hyphen-joined digit runs. REX_ORDERNUMSUB is the same without the leading 1–13 digit
     * group.
     */
    static final String REX_ORDERNUM = "^([0-9]{1,13})-([0-9]{8})-([0-9]{9})-([0-9]{6,13})-([0-9]{4})$";
    static final String REX_ORDERNUMSUB = "^([0-9]{8})-([0-9]{9})-([0-9]{6,13})-([0-9]{4})$";

	static final String UPMAN_COOKIE = "^dvwSID[0-9]{1,13}=.+$";	// .はどんな文字列にでもマッチする(全角文字列も含む)
	/**
	 * One or more blocks of exactly 13 lowercase hex digits, so a match always has a length that
	 * is a multiple of 13.
	 */
	static final String REX_USERID = "^([0-9a-f]{13})+$";

	//	id/pw 正規表現
	static final String REX_REG_USERNAME = "^([a-z0-9])+([a-z0-9_.-])+([a-z0-9])+$";
	/**
	 * Printable ASCII without the space, 6 to 32 characters.
	 */
	static final String REX_REG_PASSWORD = "^([!-~]){6,32}$";

	// サーバ文字コード
	static final String SERVER_CHR_CODE = "MS932";

	// ドメインパス群
	static String DIGIPOINT_DIR_URL_PATH = "";
	static String GET_SHOPNAME_PHP_FILE_URL_PATH = "";
	static String UPBOY_PHP_FILE_URL_PATH = "";
	static String VISA_PHP_FILE_URL_PATH = "";
	static String CHECK_MAILFORMAT_PHP_FILE_URL_PATH = "";
	static String GET_SERVERTIME_PHP_FILE_URL_PATH = "";
	static String GET_NEWESTAPKDEV_PHP_FILE_URL_PATH = "";
	static String UPBOY_APK_DL_PAGE_URL_PATH = "";
	static String ACCOUNT_MAIN_PHP_FILE_URL_PATH = "";
	static String SHARE_MAIN_PHP_FILE_URL_PATH = "";

	/**
	 * The mode selects one complete set of paths: "L" (local) or "M" (main). "T" resets every path
	 * to empty. "M" leaves the account and share paths empty. Any other mode changes nothing, and
	 * a null mode throws NullPointerException at mode.equals.
	 */
	public static void setPath(String mode){

		if (mode.equals("L")) {	//local

			DIGIPOINT_DIR_URL_PATH = "http://203.0.113.2/dev/PHP/android/upboy/ing/DigiP/DigiPoint/";
			GET_SHOPNAME_PHP_FILE_URL_PATH = "http://203.0.113.2/dev/PHP/android/upboy/ing/DigiP/get_shopname.php";
			UPBOY_PHP_FILE_URL_PATH = "http://203.0.113.2/dev/PHP/android/upboy/ing/UPBOY/upboy/upboy.php";
			VISA_PHP_FILE_URL_PATH = "http://203.0.113.2/dev/PHP/android/upboy/ing/VISA/visa/visa.php";
			CHECK_MAILFORMAT_PHP_FILE_URL_PATH = "http://203.0.113.2/dev/PHP/android/upboy/ing/UPBOY/upboy/checkMailFormat.php";
			GET_SERVERTIME_PHP_FILE_URL_PATH = "http://203.0.113.2/dev/PHP/android/upboy/ing/UPBOY/upboy/getServerTime.php";
			GET_NEWESTAPKDEV_PHP_FILE_URL_PATH = "http://203.0.113.2/dev/PHP/android/web/dl_apk_upboy/getNewestApkDev.php";
			UPBOY_APK_DL_PAGE_URL_PATH = "http://203.0.113.2/dev/PHP/android/web/top.html";
			ACCOUNT_MAIN_PHP_FILE_URL_PATH = "http://203.0.113.2/dev/PHP/digiSharing/htdocs/account/";
			SHARE_MAIN_PHP_FILE_URL_PATH = "http://203.0.113.2/dev/PHP/digiSharing/htdocs/share/";

		} else if (mode.equals("T")){//test

			DIGIPOINT_DIR_URL_PATH = "";
			GET_SHOPNAME_PHP_FILE_URL_PATH = "";
			UPBOY_PHP_FILE_URL_PATH = "";
			VISA_PHP_FILE_URL_PATH = "";
			CHECK_MAILFORMAT_PHP_FILE_URL_PATH = "";
			GET_SERVERTIME_PHP_FILE_URL_PATH = "";
			GET_NEWESTAPKDEV_PHP_FILE_URL_PATH = "";
			UPBOY_APK_DL_PAGE_URL_PATH = "";
			ACCOUNT_MAIN_PHP_FILE_URL_PATH = "";
			SHARE_MAIN_PHP_FILE_URL_PATH = "";

		} else if (mode.equals("M")) {//main

			DIGIPOINT_DIR_URL_PATH = "http://203.0.113.21/DigiPoint/";
			GET_SHOPNAME_PHP_FILE_URL_PATH = "http://203.0.113.21/get_shopname.php";
			UPBOY_PHP_FILE_URL_PATH = "http://upload-server.example/boy/upboy/upboy/upboy.php";
			VISA_PHP_FILE_URL_PATH = "http://upload-server.example/boy/upboy/visa/visa.php";
			CHECK_MAILFORMAT_PHP_FILE_URL_PATH = "http://upload-server.example/boy/upboy/upboy/checkMailFormat.php";
			GET_SERVERTIME_PHP_FILE_URL_PATH = "http://upload-server.example/boy/upboy/upboy/getServerTime.php";
			GET_NEWESTAPKDEV_PHP_FILE_URL_PATH = "http://upload-server.example/boy/web/dl_apk_upboy/getNewestApkDev.php";
			UPBOY_APK_DL_PAGE_URL_PATH = "http://upload-server.example/boy/index.html";
			ACCOUNT_MAIN_PHP_FILE_URL_PATH = "";
			SHARE_MAIN_PHP_FILE_URL_PATH = "";

		}

	}


	/**
	 * Builds a new map on every call that works in both directions: for example, "hsoShop" maps to
	 * TRANS_JP[3], and TRANS_JP[3] maps back to "hsoShop". Pairing stops at the shorter of the two
	 * arrays, so extra trailing entries in either array are ignored rather than causing an index
	 * error.
	 */
	public static HashMap<String, String> TRANS_HASHMAP(){

		HashMap<String, String> hm = new HashMap<String, String>();

		int len;
		if (Fix.TRANS_STR.length > Fix.TRANS_JP.length) {
			len = Fix.TRANS_JP.length;
		} else {
			len = Fix.TRANS_STR.length;
		}

		for (int i = 0; i < len; i++) {
			hm.put(Fix.TRANS_STR[i], Fix.TRANS_JP[i]);
			hm.put(Fix.TRANS_JP[i], Fix.TRANS_STR[i]);
		}

		return hm;

	}


	/**
	 * Same two-way pairing as TRANS_HASHMAP, over PAY_STR and PAY_JP.
	 */
	public static HashMap<String, String> PAY_HASHMAP(){

		HashMap<String, String> hm = new HashMap<String, String>();

		int len;
		if (Fix.PAY_STR.length > Fix.PAY_JP.length) {
			len = Fix.PAY_JP.length;
		} else {
			len = Fix.PAY_STR.length;
		}

		for (int i = 0; i < len; i++) {
			hm.put(Fix.PAY_STR[i], Fix.PAY_JP[i]);
			hm.put(Fix.PAY_JP[i], Fix.PAY_STR[i]);
		}

		return hm;

	}


	static final String COPYRIGHT1 = "SampleSoft";
	static final String COPYRIGHT2 = "ExampleLabs";

	static final String LOGO_IMG_PATH = "/jp/veltevel/img/logo.gif";
	static final String DETACH_IMG_PATH = "/jp/veltevel/img/detach.gif";
	static final String ATTACH_IMG_PATH = "/jp/veltevel/img/attach.gif";
	static final String ORDER_LIST_BG_IMG_PATH = "/jp/veltevel/img/wall.png";



	/**
	 * Column headers in fixed index order 0 to 4, matching the trailing comments.
	 */
	static final String[] EST_COLNAMES = {"項番",	// 0
			"内訳",		// 1
			"単価",		// 2
			"数量",		// 3
			"金額"		// 4

		};

	static final String[] TRANS_STR = {
		"hsoMailbin",
		"hsoMailbinFast",
		"hsoTakuhaibin",
		"hsoShop"
	};
	static final String[] TRANS_JP = {
		"\uff92\uff70\uff99便",
		"速達\uff92\uff70\uff99便",
		"宅配便",
		"ご来店"
	};
	/**
	 * Index-aligned with TRANS_STR; the entry for "hsoShop" is empty.
	 */
	static final String[] TRANS_JP2 = {
		"\uff92\uff70\uff99便送料",
		"速達\uff92\uff70\uff99便送料",
		"宅配便送料",
		""
	};


	static final String[] PAY_STR = {
		"ksiCredit",
		"ksiDaibiki",
		"ksiFurikomi",
		"ksiUFuri",
		"ksiCombini",
		"ksiKakitome",
		"ksiTentoo"
	};
	static final String[] PAY_JP = {
		"\uff78\uff9a\uff7c\uff9e\uff6f\uff84",
		"宅配便代引",
		"銀行等振込",
		"郵便振替票",
		"\uff7a\uff9d\uff8b\uff9e\uff86決済",
		"現金書留",
		"ご来店にて",
	};
	/**
	 * Index-aligned with PAY_STR; the last entry, for "ksiTentoo", is empty.
	 */
	static final String[] PAY_JP2 = {
		"\uff78\uff9a\uff7c\uff9e\uff6f\uff84手数料",
		"代引手数料",
		"銀行等振込手数料",
		"郵便振替手数料",
		"\uff7a\uff9d\uff8b\uff9e\uff86手数料",
		"現金書留手数料",
		"",
	};


	/**
	 * The 47 prefectures in the usual north-to-south order, at indexes 0 to 46.
	 */
	static final String[] AREA_JP = {
		"北海道",
		"青森県",
		"岩手県",
		"宮城県",
		"秋田県",
		"山形県",
		"福島県",
		"茨城県",
		"栃木県",
		"群馬県",
		"埼玉県",
		"千葉県",
		"東京都",
		"神奈川県",
		"新潟県",
		"富山県",
		"石川県",
		"福井県",
		"山梨県",
		"長野県",
		"岐阜県",
		"静岡県",
		"愛知県",
		"三重県",
		"滋賀県",
		"京都府",
		"大阪府",
		"兵庫県",
		"奈良県",
		"和歌山県",
		"鳥取県",
		"島根県",
		"岡山県",
		"広島県",
		"山口県",
		"徳島県",
		"香川県",
		"愛媛県",
		"高知県",
		"福岡県",
		"佐賀県",
		"長崎県",
		"熊本県",
		"大分県",
		"宮崎県",
		"鹿児島県",
		"沖縄県"
	};


// discountSchedule
	static final String[] DCT_STR = {	"dctUnknown",
                                        	"dctDiscount",
                                        	"dctPerDiscount",
                                        	"dctPointAdd",
                                        	"dctPerPointAdd"
                                        	};
	static final String[] STG_STR = {	"stgUnknown",
                                          	"stgNum",
                                          	"stgValue"
                                      		};
	/**
	 * Like DCT_STR and STG_STR, this array holds names in a fixed order, so each name's position
	 * is its index.
	 */
	static final String[] SNXT_STR = {	"snxtNone",
	                                        	"snxtOR",
	                                        	"snxtAND"
	                    					 	};

	static final String[] STD_JP = {
		"他全国",
		"全国一律",
		"一律",
		"料金設定",
		"料率設定",
		"基底料金"
	};

}
