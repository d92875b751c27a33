/*
 * Static helpers used across the app. The three logging calls build a query string and a form body
 * from device and app details kept in static fields of UpBoy, escape them with encGetMeth or
 * encPostMeth, send them through UpBoy.asyncHttpInOutRemote and return the reply with line breaks
 * removed. The rest are standalone text and file utilities: file-name cleanup and de-duplication,
 * SJIS-to-MS932 mapping, format checks, file size and EXIF reading, BigDecimal rounding, CSV
 * splitting and half- to full-width conversion, plus inner classes for input filters, an
 * image-hiding preference and a row comparator. The logging calls and mappingToMS932 read UpBoy's
 * static fields, so those fields need values before these run.
 */
package jp.veltevel.upboy;

import android.content.Context;
import android.media.ExifInterface;
import android.preference.EditTextPreference;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.HashMap;

/**
 * All methods are static, but the nested classes are non-static inner classes, so creating one
 * needs an enclosing Util instance, for example util.new PhoneFilter().
 */
public class Util {
	/** ログメッセージ送信
	 * ログメッセージを共有サーバーへ送信する
	/*+++++++++++++++++++++++++++++++++*/
	public static String loggingShare(String level, String msg){
		//-------------------------------------------------
		String upLogUrl = Fix.SHARE_MAIN_PHP_FILE_URL_PATH + "?" + "job=logging"
				+ "&level=" + Util.encGetMeth(level)
				+ "&visa=" + Util.encGetMeth(UpBoy.visa)
				+ "&shop=" + Util.encGetMeth(UpBoy.shopId);
		//-------------------------------------------------
		String upLogPstr = "ltext=" + Util.encPostMeth(msg)
				 + "&osn=" + Util.encPostMeth(UpBoy.sysOSN)
				 + "&osv=" + Util.encPostMeth(UpBoy.sysOSV)
				 + "&vmv=" + Util.encPostMeth(UpBoy.sysVMV)
				 + "&enc=" + Util.encPostMeth(UpBoy.sysENC)
				 + "&band=" + Util.encPostMeth(UpBoy.buildBRAND)
				 + "&manuf=" + Util.encPostMeth(UpBoy.buildMANUFACTURER)
				 + "&model=" + Util.encPostMeth(UpBoy.buildMODEL)
				 + "&verrel=" + Util.encPostMeth(UpBoy.buildVERSION_RELEASE)
				 + "&boyver=" + Util.encPostMeth(UpBoy.upboyVersion)
				 + "&boydev=" + Util.encPostMeth(UpBoy.upboyDev)
				 + "&boymd=" + Util.encPostMeth(UpBoy.upboyModDay);
		
		// Level, visa and shop travel in the URL with GET escaping, while the message and all
		// device and version fields go in the POST body with POST escaping. Carriage returns and
		// line feeds are stripped from the reply so a return code can be compared directly, e.g.
		// "1\r\n" becomes "1".
		String upLogRstr = UpBoy.asyncHttpInOutRemote(upLogUrl,upLogPstr)
								.replace("\r", "").replace("\n", ""); //リターンコード期待
		//-------------------------------------------------

  		return upLogRstr;
  		
	}//loggingShare
    /*-------------------------------------------*/
	
	
	
	
	
	/** ログメッセージ送信
	 *  ログメッセージをアカウントサーバーへ送信する
	/*+++++++++++++++++++++++++++++++++*/
	public static String loggingAccount(String level, String msg){
		//-------------------------------------------------
		String upLogUrl = Fix.ACCOUNT_MAIN_PHP_FILE_URL_PATH + "?" + "job=logging"
				+ "&level=" + Util.encGetMeth(level)
				+ "&visa=" + Util.encGetMeth(UpBoy.visa)
				+ "&shop=" + Util.encGetMeth(UpBoy.shopId);
		//-------------------------------------------------
		String upLogPstr = "ltext=" + Util.encPostMeth(msg)
				 + "&osn=" + Util.encPostMeth(UpBoy.sysOSN)
				 + "&osv=" + Util.encPostMeth(UpBoy.sysOSV)
				 + "&vmv=" + Util.encPostMeth(UpBoy.sysVMV)
				 + "&enc=" + Util.encPostMeth(UpBoy.sysENC)
				 + "&band=" + Util.encPostMeth(UpBoy.buildBRAND)
				 + "&manuf=" + Util.encPostMeth(UpBoy.buildMANUFACTURER)
				 + "&model=" + Util.encPostMeth(UpBoy.buildMODEL)
				 + "&verrel=" + Util.encPostMeth(UpBoy.buildVERSION_RELEASE)
				 + "&boyver=" + Util.encPostMeth(UpBoy.upboyVersion)
				 + "&boydev=" + Util.encPostMeth(UpBoy.upboyDev)
				 + "&boymd=" + Util.encPostMeth(UpBoy.upboyModDay);
		
		// Same split of fields as loggingShare; only the base URL differs, so a change to the
		// field list has to be made in both.
		String upLogRstr = UpBoy.asyncHttpInOutRemote(upLogUrl,upLogPstr)
								.replace("\r", "").replace("\n", ""); //リターンコード期待
		//-------------------------------------------------

  		return upLogRstr;
  		
	}//loggingAccount
    /*-------------------------------------------*/
	
	
	
	
	
	/** ログメッセージ送信
	/*+++++++++++++++++++++++++++++++++*/
	public static String loggingUpboy(String level, String msg){
		// Where device details travel depends on UpBoy.upboyDev read as an integer: above 307
		// (e.g. "308") they go in the POST body like the other logging calls; at 307 or below they
		// go into the URL and the body carries only ltext. upboyDev must be numeric text, since
		// Integer.parseInt throws NumberFormatException otherwise.
		String upLogUrl = "";
		String upLogPstr = "";
		
		//-------------------------------------------------
		if(Integer.parseInt(UpBoy.upboyDev) > 307){
			upLogUrl = Fix.UPBOY_PHP_FILE_URL_PATH + "?" + "job=logging"
					+ "&level=" + Util.encGetMeth(level)
					+ "&visa=" + Util.encGetMeth(UpBoy.visa)
					+ "&shop=" + Util.encGetMeth(UpBoy.shopId);
			//-------------------------------------------------
			upLogPstr = "ltext=" + Util.encPostMeth(msg)
					 + "&osn=" + Util.encPostMeth(UpBoy.sysOSN)
					 + "&osv=" + Util.encPostMeth(UpBoy.sysOSV)
					 + "&vmv=" + Util.encPostMeth(UpBoy.sysVMV)
					 + "&enc=" + Util.encPostMeth(UpBoy.sysENC)
					 + "&band=" + Util.encPostMeth(UpBoy.buildBRAND)
					 + "&manuf=" + Util.encPostMeth(UpBoy.buildMANUFACTURER)
					 + "&model=" + Util.encPostMeth(UpBoy.buildMODEL)
					 + "&verrel=" + Util.encPostMeth(UpBoy.buildVERSION_RELEASE)
					 + "&boyver=" + Util.encPostMeth(UpBoy.upboyVersion)
					 + "&boydev=" + Util.encPostMeth(UpBoy.upboyDev)
					 + "&boymd=" + Util.encPostMeth(UpBoy.upboyModDay);
		}else{
			// Every field except the message sits in the query string here, so all of them use GET
			// escaping, which also turns spaces into a token.
			upLogUrl = Fix.UPBOY_PHP_FILE_URL_PATH + "?" + "job=logging"
					+ "&level=" + Util.encGetMeth(level)
					+ "&visa=" + Util.encGetMeth(UpBoy.visa)
					+ "&shop=" + Util.encGetMeth(UpBoy.shopId)
					+ "&osn=" + Util.encGetMeth(UpBoy.sysOSN)
					+ "&osv=" + Util.encGetMeth(UpBoy.sysOSV)
					+ "&vmv=" + Util.encGetMeth(UpBoy.sysVMV)
					+ "&enc=" + Util.encGetMeth(UpBoy.sysENC)
					+ "&band=" + Util.encGetMeth(UpBoy.buildBRAND)
					+ "&manuf=" + Util.encGetMeth(UpBoy.buildMANUFACTURER)
					+ "&model=" + Util.encGetMeth(UpBoy.buildMODEL)
					+ "&verrel=" + Util.encGetMeth(UpBoy.buildVERSION_RELEASE)
					+ "&boyver=" + Util.encGetMeth(UpBoy.upboyVersion)
					+ "&boydev=" + Util.encGetMeth(UpBoy.upboyDev)
					+ "&boymd=" + Util.encGetMeth(UpBoy.upboyModDay);
			//-------------------------------------------------
			upLogPstr = "ltext=" + Util.encPostMeth(msg);
			//-------------------------------------------------
		}
		//アップリケーションサーバーに渡す
		String upLogRstr = UpBoy.asyncHttpInOutRemote(upLogUrl,upLogPstr)
								.replace("\r", "").replace("\n", ""); //リターンコード期待
		//-------------------------------------------------
  		return upLogRstr;
	}//loggingUpboy
    /*-------------------------------------------*/
	
	
	
    
    
	/* POST送信用の記号エスケープメソッド
	/*********************************/
	public static String encPostMeth(String FromStr){
		// Replaces &, + and % with the tokens ;amp38;, ;pls43; and ;prs37; instead of
		// percent-encoding, so characters that would split a form field or be reinterpreted
		// survive; e.g. "50%+a&b" becomes "50;prs37;;pls43;a;amp38;b". null and "" are returned as
		// given. The tokens contain none of the replaced characters, so the order of replacements
		// cannot double-encode.
		if(FromStr == null || FromStr.equals("")) {
		}else{
			FromStr = FromStr.replace("&", ";amp38;");
			FromStr = FromStr.replace("+", ";pls43;");
			FromStr = FromStr.replace("%", ";prs37;");
		}
		return FromStr;
    }
	/*+++++++++++++++++++++++++++++++++*/
    
    
    
    
	
	
	/* GET送信用の記号エスケープメソッド
	/*********************************/
	public static String encGetMeth(String FromStr){
		// Same as encPostMeth but also turns a space into ;spc32; because the value goes into a
		// URL; e.g. "a b&c" becomes "a;spc32;b;amp38;c". Other characters, including = and
		// non-ASCII text, pass through unchanged.
		if(FromStr == null || FromStr.equals("")) {
		}else{
			FromStr = FromStr.replace(" ", ";spc32;");
			FromStr = FromStr.replace("&", ";amp38;");
			FromStr = FromStr.replace("+", ";pls43;");
			FromStr = FromStr.replace("%", ";prs37;");
		}
		return FromStr;
    }
	/*+++++++++++++++++++++++++++++++++*/
	
	

    
    
	
	/* ファイル名に使えない文字を置換（制御文字は!、使用不可文字は^）
	/*********************************/
	public static String replaceIllegalFileNameChrs(String FromStr){
		// Builds the result one char at a time: 0x00 to 0x1F and 0x7F become '!', the listed
		// separator and wildcard characters (also the yen sign U+00A5) become '^', and everything
		// else is kept, so the length never changes; e.g. "a:b\tc" gives "a^b!c".
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < FromStr.length(); i++) {
		    char c = FromStr.charAt(i);

		    //  制御文字など  
		    if (c <= 0x1f || c == 0x7f){
		    	sb.append('!');
			
			//  使用不可文字
			}else if (c == '\\' || c == '\u00A5' || c == '/' || c == ':'
			       || c == '*' || c == '?' || c == '"' || c == '<' 
			       || c == '>' || c == '|'){
				sb.append('^');
				
			//  その他文字
			}else{
				sb.append(c);
		    }
		}
		return sb.toString();  
	}
	/*+++++++++++++++++++++++++++++++++*/
	
	
	

    
    
	
	/* ファイル名の重複対処（大文字小文字を区別せず、重複したものに{n}を付ける）
	/*********************************/
	public static String[] doubleBookingOff(String[] fNames){
		// Renames in place every other entry j that equals fNames[i] ignoring case, giving it a
		// numbered suffix before the extension. Example ["a.jpg","A.JPG","a.jpg"]: at i=0 index 1
		// becomes "a{2}.jpg" and index 2 "a{3}.jpg", and later passes find no more matches. The
		// first entry keeps its name and the same array is returned. Any name that has a duplicate
		// must contain a '.', or lastIndexOf gives -1 and substring throws.
		for(int i = 0; i < fNames.length; i++){
			// Numbering restarts at 2 for each i, so the entry left unrenamed counts as the first
			// copy.
			int num = 2;
			for(int j = 0; j < fNames.length; j++){
				if(i == j){
				}else if(fNames[i].toLowerCase().equals(fNames[j].toLowerCase())){
					// Base name and extension come from fNames[i], so the renamed copy takes that
					// entry's casing; in the example "A.JPG" becomes "a{2}.jpg".
					String baseName = fNames[i].substring(0, fNames[i].lastIndexOf("."));
					String Extention = fNames[i].substring(fNames[i].lastIndexOf("."));
					fNames[j] = baseName + "{" + num + "}" + Extention;
					num ++;
				}
			}
		}
		return fNames;
	}
	/*+++++++++++++++++++++++++++++++++*/
	
	
	
	

    
	
	/* MS932文字コードマッピング対応
	/*********************************/
	public static String mappingToMS932(String f){
		// Swaps eight specific code points for the replacements written below, one char at a time,
		// and leaves all other chars as they are.
		StringBuffer sb = new StringBuffer();
		
		// Runs only when UpBoy.sysENC contains "sjis" in any letter case; otherwise f is returned
		// untouched and the buffer is unused.
		if(UpBoy.sysENC.toLowerCase().indexOf("sjis") > -1){
			//SJISの文字をMS932の文字に置き換える
			for(int i = 0; i < f.length(); i ++) {
				char c = f.charAt(i);
				// Integer.toHexString gives lowercase hex without leading zeros, which is why
				// U+00A2 is matched as "a2"; an uppercase or zero-padded literal would never
				// match.
				String code = Integer.toHexString( c );
		
				if(code.equals( "301c" )) {
					//Windows波ダッシュ「～」
					sb.append("\uff5e");
				}else if(code.equals("2013") || code.equals("2014") || code.equals("2212")) {
					// U+2013, U+2014 and U+2212 all become the same U+FF0D, so this step cannot be
					// reversed.
					sb.append("\uff0d");
				}else if(code.equals("2016")) {
					sb.append("\u2225");
				}else if(code.equals("a2")) {
					sb.append("\uffE0");
				}else if(code.equals("a3")) {
					sb.append("\uffE1");
				}else if(code.equals("ac")) {
					sb.append("\uffE2");
				}else{
					sb.append(c);
				}
			}
			f = sb.toString();
		}
		return f;
	}
	
	/*+++++++++++++++++++++++++++++++++*/
	
	
	

    
    
	
	
	
	/* 日時形式正誤確認
	/*********************************/
	public static boolean chkFormPDT(String fromStr){
		// Checks only the shape yyyy:MM:dd HH:mm:ss with exact digit counts and one space, the
		// layout of the EXIF DateTime value; ranges are not checked, so "0000:99:99 99:99:99"
		// passes while "0000-00-00 00:00:00" fails. An empty string gives false.
		boolean result = false;
		if(fromStr.equals("") || fromStr.equals(null) ){
		}else{
			String regex = "^([0-9]{4}):([0-9]{2}):([0-9]{2}) ([0-9]{2}):([0-9]{2}):([0-9]{2})$";
			if(fromStr.matches(regex)){
				result = true;
			}
		}
		return result; 
	}
	/*+++++++++++++++++++++++++++++++++*/
	
	
	
	
	
	
	
	
	/* Shop-ID形式正誤確認
	/*********************************/
	public static boolean chkFormShopId(String fromStr){
		// Accepts 1 to 13 decimal digits whose value is not zero; leading zeros are allowed, so
		// "0012" passes and "000" fails. Thirteen digits stay far below Long.MAX_VALUE, so
		// parseLong cannot overflow here.
		boolean result = false;
		if(fromStr.equals("") || fromStr.equals(null) ){
		}else{
			String regex = "^([0-9]{1,13})$";
			if(fromStr.matches(regex)){
				if(Long.parseLong(fromStr) == 0){
				}else{
					result = true;
				}
			}
		}
		return result; 
	}
	/*+++++++++++++++++++++++++++++++++*/
	
	
	
	
	
	
	
	
	/* セッションID形式正誤確認
	/*********************************/
	public static boolean chkFormSid(String fromStr){
		// True only for exactly 32 characters drawn from digits and lowercase a to z; uppercase
		// letters or any other length give false.
		boolean result = false;
		if(fromStr.equals("") || fromStr.equals(null) ){
		}else{
			String regex = "^[0-9a-z]{32}$";
			if(fromStr.matches(regex)){
				result = true;
			}
		}
		return result; 
	}
	/*+++++++++++++++++++++++++++++++++*/
	
	
	
	
	
	
	
	
	
	/* ファイルサイズ取得
	/*********************************/
	public static int getFileByteSize(String path){
		// Returns available() of a freshly opened stream on the file. If opening or reading throws
		// IOException (FileNotFoundException included), the trace is printed and 0 is returned, so
		// 0 means either an empty file or a failure.
		int size = 0;
		try {
			FileInputStream fis = null;
			fis = new FileInputStream(path);
			size = fis.available();
			fis.close();
		} catch (IOException e) { e.printStackTrace(); }
		return size;
	}
	/*+++++++++++++++++++++++++++++++++*/
	
	
	
	
	
	
	
	
	
	
	
	
	/* EXIF取得
	/*********************************/
	public static String getExifStr(String path){
		// Reads twelve tags in a fixed order and joins them as key=value pairs each followed by
		// '|', e.g. "DateTime=...|Flash=...|...|WhiteBalance=...|". A tag the file lacks yields
		// the text "null", since string concatenation renders a null reference that way. If the
		// file cannot be opened, "" is returned. The inline comments number the positions 0 to 11,
		// so reordering changes each tag's index after a split on '|'.
		String result = "";
		ExifInterface ei = null;
		try { ei = new ExifInterface(path); }
		catch (IOException e) { e.printStackTrace(); return result; }
		String key = "";
		
		key = "DateTime";//*** 0
		result += key + "=" +ei.getAttribute(key) + "|";
		key = "Flash";//*** 1
		result += key + "=" +ei.getAttribute(key) + "|";
		key = "GPSLatitude";//*** 2
		result += key + "=" +ei.getAttribute(key) + "|";
		key = "GPSLatitudeRef";//*** 3
		result += key + "=" +ei.getAttribute(key) + "|";
		key = "GPSLongitude";//*** 4
		result += key + "=" +ei.getAttribute(key) + "|";
		key = "GPSLongitudeRef";//*** 5
		result += key + "=" +ei.getAttribute(key) + "|";
		key = "ImageLength";//*** 6
		result += key + "=" +ei.getAttribute(key) + "|";
		key = "ImageWidth";//*** 7
		result += key + "=" +ei.getAttribute(key) + "|";
		key = "Make";//*** 8
		result += key + "=" +ei.getAttribute(key) + "|";
		key = "Model";//*** 9
		result += key + "=" +ei.getAttribute(key) + "|";
		key = "Orientation";//***10
		result += key + "=" +ei.getAttribute(key) + "|";
		key = "WhiteBalance";//***11
		result += key + "=" +ei.getAttribute(key) + "|";
		
		return result;
	}
	/*+++++++++++++++++++++++++++++++++*/
	
	
	
	
	public static String rounding(String inputStr,
								  int mode, //0.切り捨て 1.四捨五入 2.切り上げ
								  int anypoi, //小数点以下桁数
								  boolean isZeroDigit, //ゼロを表示する場合:true
								  boolean isScomma //コンマを表示する場合:true
								  ){
	/* BigDecimalによる丸め込み処理
	/*********************************/
		String result = "";
		
		// Builds the DecimalFormat pattern: '0' always prints a digit and '#' hides a zero. With
		// isScomma the integer part becomes "#,##0" whatever isZeroDigit says; a positive anypoi
		// adds a point and that many marks, e.g. anypoi 2 with zeros gives "0.00" or "#,##0.00".
		String orgZero = isZeroDigit ? "0" : "#"; //ゼロを表示する場合は0、しない場合は#
		String formatStr = isScomma ? "#,##0" : orgZero; //コンマをふる場合はこれを使う
		if(anypoi > 0){
			formatStr += ".";
			for(int i = 0; i < anypoi; i++){
				formatStr += orgZero;
			}
		}else if(anypoi < 0 && !isScomma){
			// For negative anypoi without commas, |anypoi|-1 marks are appended: anypoi -2 with
			// zeros gives "00". These only set a minimum width; the rounding to tens, hundreds and
			// so on is done by setScale below.
			for(int i = 0; i < Math.abs(anypoi) - 1; i++){
				formatStr += orgZero;
			}
		}
		
	    DecimalFormat df = new DecimalFormat(formatStr);
	    // inputStr must be plain decimal text such as "1234.5"; anything BigDecimal cannot parse
	    // throws NumberFormatException.
	    BigDecimal bd = new BigDecimal(inputStr); //引数には文字列が入るべき
		// setScale fixes the digits before formatting, so the pattern only shapes the output.
		// Example "1234.5", anypoi 0, comma pattern: mode 0 gives "1,234", modes 1 and 2 give
		// "1,235". FLOOR and CEILING round toward minus and plus infinity, so mode 0 turns "-1.5"
		// into -2, not -1. A negative anypoi rounds left of the point: -1 with HALF_UP makes
		// 1234.5 into 1230.
		if(mode == 0){ //0.切り捨て 1.四捨五入 2.切り上げ
			result = df.format(bd.setScale(anypoi, RoundingMode.FLOOR)); //0.切り捨て
		}else if(mode == 1){
			result = df.format(bd.setScale(anypoi, RoundingMode.HALF_UP)); //1.四捨五入
		}else if(mode == 2){
			result = df.format(bd.setScale(anypoi, RoundingMode.CEILING)); //2.切り上げ
		}else{
			result = df.format(bd.setScale(anypoi, RoundingMode.FLOOR)); //不明なモードの場合は切り捨て
		}
		
		return result;
	}
	
	
 	/**
 	 * Splits one CSV line into fields, honoring double quotes: "" inside the text stands for a
 	 * literal quote and commas inside quotes stay in the field. null, "" or a malformed field give
 	 * null, the last also reported through UpBoy.msgOut. Example: a,"b,c",d gives [a, b,c, d].
 	 */
 	public static String[] csvSplit(String csvStr){
	/* CSV文字列を分割して配列で返す
	/*********************************/
		if(csvStr == null){
			return null;
		}else 
		if(csvStr.equals("")){
			return null;
		}else{
			final String inner = "\"";
			int breakcount = 1;
			String fromstr = csvStr;
			// The leading comma lets the patterns below, which all start with a comma, also match
			// the first field; it is removed again by substring(1).
			fromstr = "," + fromstr; //先頭にカンマを付けとく
			// Each "" pair is hidden as ^dq^ first, scanning left to right, so three quotes in a
			// row become ^dq^ followed by one quote.
			fromstr = fromstr.replace("\"\"", "^dq^"); //まず二重ダブルコーテーションがいたら置換。
			String before = ",";
			String after = ",\"";
			// Moves an opening quote in front of the escaped quotes that follow it, each pass
			// lengthening the searched prefix by one ^dq^. Example: the field """b c""" became
			// ^dq^"b c^dq^" above and is rewritten here to "^dq^b c^dq^". The loop ends when
			// neither pattern remains or after ten replacements.
			while(true){
				if(fromstr.indexOf(",^dq^\"") > -1 /* ^dq^のあとにダブルコーテーションがつづいたらの場合 */
						|| fromstr.indexOf(",^dq^^dq^") > -1 /*そして、その二重ダブルコーテーションが続くの場合*/){
					before = before.replace(inner, "") + "^dq^" + inner;
					after += "^dq^";
					fromstr = fromstr.replace(before, after);
					breakcount ++;
					if(breakcount > 10) break;
				}else{
					break;
				}
			}
			
			//--- double-quote beigin
			char[] fromAry = (fromstr.substring(1)).toCharArray();
			// Walks the chars, toggling an inside-quotes flag on each quote and swapping commas
			// met inside for ^cm^, so the split below only cuts at field separators.
			int pos = 0;
			boolean doubleins = false;
			fromstr = "";
			for(pos = 0; pos < fromAry.length; pos ++){
				if(doubleins == false && fromAry[pos] == '\"'){
					doubleins = true;
				}else if(doubleins == true && fromAry[pos] == '\"'){
					doubleins = false;
				}
				
				if(doubleins == true && fromAry[pos] == ',') {
					fromstr += "^cm^";
				}else {
					fromstr += String.valueOf(fromAry[pos]);
				}
			}
			//--- double-quote end
			
			
			String[] csvHary = null;
			// String.split drops trailing empty strings, so "a,b," yields two fields, while an
			// empty field in the middle stays as "".
			csvHary = fromstr.split(",");


			for(int i = 0; i < csvHary.length; i ++){
				// A field that was exactly "" (now ^dq^) is turned back into a pair of quotes, so
				// the quoted-field checks below accept it and reduce it to an empty string.
				if(csvHary[i].equals("^dq^")){ //もし隠れダブルコーテーションがいをマッチしたなら
					csvHary[i] = "\"\"";
				}
				
				int len = csvHary[i].length();
				if(len >= 1){
					if(csvHary[i].charAt(0) == '\"'){ //もし先頭の文字が"ならば
						if(csvHary[i].charAt(len - 1) != '\"'){ //そして末尾の文字が"じゃない場合、もちろんエラーだよね
							UpBoy.msgOut("CSV Error2:");
							return null;
						}
						// A quoted field must be "" or contain a comma (^cm^) or a space, so "b"
						// on its own fails with Error1 while "b c" is accepted.
						if(	!csvHary[i].equals("\"\"") &&
								csvHary[i].indexOf("^cm^") <= -1 &&
								csvHary[i].indexOf(" ") <= -1){ //""の文字列ではなくて、^cm^もスペースも含まない場合もエラーだよね
							UpBoy.msgOut("CSV Error1:");
							return null;
						}
						
						// Real quotes are removed before hidden ones are restored, so the restored
						// ^dq^ survive as literal quotes.
						csvHary[i] = csvHary[i].replace("\"", "");
					}else{ //先頭の文字が"じゃない場合、そして末尾の文字が"だった場合は、ばつだよね
						if(csvHary[i].charAt(len - 1) == '\"'){
							UpBoy.msgOut("CSV Error3:");
							return null;
						}
					}
					/*隠れダブルに該当しないダブルを再処理*/
					csvHary[i] = csvHary[i].replace("^dq^", "\"");
					
					/*カンマ対処*/
					csvHary[i] = csvHary[i].replace("^cm^", ",");
				}
			}
			return csvHary;
		}
	}
	

	/**
	 * Input filter for a user ID.
	 */
	class UserNameFilter implements InputFilter {
		 // ユーザID入力フィルタリング
		 /*********************************
		 */
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        // Accepts a chunk only if every char is a lowercase letter, digit, '_', '.' or '-',
	        // and only while dend is below 32, so typing at the end stops once the field holds 32
	        // chars. Returning source keeps the input, "" drops all of it. A deletion passes an
	        // empty source, which fails the regex, but the "" returned is the same as deleting, so
	        // deletions still work.
	        if (source.toString().matches("^([a-z0-9_.-])+$")) {
	        	if(dend < 32){
	        		return source; // 入力可
	        	}else{
	        		return "";// 32文字以上なので入力不可
	        	}
	        } else {
	            return "";// 使用可能文字以外なので入力不可
	        }
	    }
	}
	/*+++++++++++++++++++++++++++++++++*/
	
	class PasswordFilter implements InputFilter {// パスワード入力フィルタリング
		/*********************************
		 */
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        // Same length rule as UserNameFilter; the range ! to ~ covers printable ASCII except
	        // the space, so spaces and any non-ASCII input are refused.
	        if (source.toString().matches("^([!-~])+$")) {
	        	if(dend < 32){
	        		return source; // 入力可
	        	}else{
	        		return "";// 32文字以上なので入力不可
	        	}
	        } else {
	            return "";// 半角英数記号ではないので入力不可
	        }
	    }
	}
	/*+++++++++++++++++++++++++++++++++*/

	
	class EmailFilter implements InputFilter { // メルアド入力フィルタリング
		/*********************************
		 */
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        // No length limit; allows ASCII letters of both cases, digits, '@', '_', '.' and '-',
	        // and drops the whole chunk if any char falls outside.
	        if (source.toString().matches("^([a-zA-Z0-9@_.-])+$")) {
	        	return source; // 入力可
	        } else {
	            return "";// 使用可能文字以外なので入力不可
	        }
	    }
	}
	/*+++++++++++++++++++++++++++++++++*/
	
	
	class PhoneFilter implements InputFilter { // 電話番号入力フィルタリング
		/*********************************
		 */
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        // Only digits and '-' pass, with no length limit.
	        if (source.toString().matches("^([0-9-])+$")) {
	        	return source; // 入力可
	        } else {
	            return "";// 数字とハイフン以外なので入力不可
	        }
	    }
	}
	/*+++++++++++++++++++++++++++++++++*/
	
	
	public class EditTextPreferenceNoImg extends EditTextPreference {
		//**********************************************
		//子ビューのImageViewをすべて非表示にする		*
		//EditTextPreference							*
		//**********************************************
		
		public EditTextPreferenceNoImg(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }
	    public EditTextPreferenceNoImg(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	    public EditTextPreferenceNoImg(Context context) {
	        super(context);
	    }
	
	    /**
	     * Lets the superclass build or reuse the row view, then hides the images on every call,
	     * including when convertView is reused.
	     */
	    @Override //------------------------------------------------------------------------------
	    public View getView(View convertView, ViewGroup parent) {
	        View view = super.getView(convertView, parent);
	        changeImagesVisibility(view, android.view.View.GONE);
	        return view;
	    }
	
	    /**
	     * Recurses depth-first through ViewGroups; GONE also removes the images from layout so
	     * they take no space. Other leaf views are left as they are.
	     */
	    private void changeImagesVisibility(View view, int visibility) {
	        if (view instanceof ViewGroup) {
	            ViewGroup viewGroup = (ViewGroup) view;
	            for (int i = 0; i < viewGroup.getChildCount(); i++) {
	                changeImagesVisibility(viewGroup.getChildAt(i), visibility);
	            }
	        } else if (view instanceof ImageView) {
	            ImageView imageView = (ImageView) view;
	            imageView.setVisibility(visibility);
	        }
	    }
	}
	/*+++++++++++++++++++++++++++++++++*/
	
	
	/*--------------------------------------------*/
	
	public class SortComparator implements Comparator {
	/* 先頭の数字を5桁にゼロ埋めして比較するソート処理
	/*********************************/
		private int idx = 0;
	    /**
	     * Selects which column of each String[] row is compared; it starts at 0 and should be set
	     * before sorting.
	     */
	    public void setIndex( int idx ) {
	        this.idx = idx;
	        
	    }
	    /**
	     * Elements must be String[]; any other type throws ClassCastException. The padded keys are
	     * then compared as plain strings.
	     */
	    @Override
	    public int compare(Object o1, Object o2) {
	        String[] d1 = (String[]) o1;
	        String[] d2 = (String[]) o2;
	        
	        String jd1 = getCompStr( d1 );
	        String jd2 = getCompStr( d2 );

	        return jd1.compareTo( jd2 );
	    }
	    /**
	     * Zero-pads a leading digit run to at least five digits so numbers order by value: "3x"
	     * becomes "00003x" and "12abc" becomes "00012abc", so "3x" sorts first. Runs longer than
	     * five digits stay as they are, so 123456 still sorts before 99999. The column value must
	     * be non-empty and its digit run must fit in an int, or substring or parseInt throws.
	     */
	    public String getCompStr( String[] d ) {
	        if ( d[ idx ].substring( 0, 1 ).matches( "[0-9]" ) ) {
	            int pos = 0;
	            int dlen = d[ idx ].length();
	            for( int j = 0; j < dlen; j++ ) {
	                // pos ends at the first non-digit, or at the length when the whole value is
	                // digits, e.g. 3 for "123".
	                if ( !d[ idx ].substring(j,j+1).matches( "[0-9]" ) ) { pos = j; break; }
	                if ( j == dlen - 1 ) { pos = dlen; }
	            }
	            
	            String nStr = d[ idx ].substring( 0, pos );
	            DecimalFormat df = new DecimalFormat( "00000" );
	            nStr = df.format( Integer.parseInt( nStr ) );
	            return nStr + d[ idx ].substring( pos );
	        } else {
	            return d[ idx ];
	        }
	    }
	}
	/*******************************************/
	
	
	
	
	public static String hanToZen( String str, int dirs ) {
	/* 半角→全角変換
	/*******************************************/
		if ( dirs == 0 || dirs == 1 || dirs == 2 ) {} else { return "FAILED"; } // 0:英数字とカナ、1:英数字のみ、2:カナのみ
		
		// dirs selects the tables: 0 both, 1 ASCII letters and digits only, 2 half-width katakana
		// only; any other value returns the text "FAILED". The map is rebuilt on every call.
		HashMap<String, String> convMap = new HashMap<String, String>();
		
		if (dirs == 0 || dirs == 1) {
		// 英数字
			convMap.put("0", "０");	convMap.put("1", "１");	convMap.put("2", "２");	convMap.put("3", "３");	convMap.put("4", "４");
			convMap.put("5", "５");	convMap.put("6", "６");	convMap.put("7", "７");	convMap.put("8", "８");	convMap.put("9", "９");
			convMap.put("a", "ａ");	convMap.put("b", "ｂ");	convMap.put("c", "ｃ");	convMap.put("d", "ｄ");	convMap.put("e", "ｅ");
			convMap.put("f", "ｆ");	convMap.put("g", "ｇ");	convMap.put("h", "ｈ");	convMap.put("i", "ｉ");	convMap.put("j", "ｊ");
			convMap.put("k", "ｋ");	convMap.put("l", "ｌ");	convMap.put("m", "ｍ");	convMap.put("n", "ｎ");	convMap.put("o", "ｏ");
			convMap.put("p", "ｐ");	convMap.put("q", "ｑ");	convMap.put("r", "ｒ");	convMap.put("s", "ｓ");	convMap.put("t", "ｔ");
			convMap.put("u", "ｕ");	convMap.put("v", "ｖ");	convMap.put("w", "ｗ");	convMap.put("x", "ｘ");	convMap.put("y", "ｙ");
			convMap.put("z", "ｚ");
			convMap.put("A", "Ａ");	convMap.put("B", "Ｂ");	convMap.put("C", "Ｃ");	convMap.put("D", "Ｄ");	convMap.put("E", "Ｅ");
			convMap.put("F", "Ｆ");	convMap.put("G", "Ｇ");	convMap.put("H", "Ｈ");	convMap.put("I", "Ｉ");	convMap.put("J", "Ｊ");
			convMap.put("K", "Ｋ");	convMap.put("L", "Ｌ");	convMap.put("M", "Ｍ");	convMap.put("N", "Ｎ");	convMap.put("O", "Ｏ");
			convMap.put("P", "Ｐ");	convMap.put("Q", "Ｑ");	convMap.put("R", "Ｒ");	convMap.put("S", "Ｓ");	convMap.put("T", "Ｔ");
			convMap.put("U", "Ｕ");	convMap.put("V", "Ｖ");	convMap.put("W", "Ｗ");	convMap.put("X", "Ｘ");	convMap.put("Y", "Ｙ");
			convMap.put("Z", "Ｚ");
		}
		
		if (dirs == 0 || dirs == 2) {
		// 半角カナ
			convMap.put("ｱ", "ア");	convMap.put("ｲ", "イ");	convMap.put("ｳ", "ウ");	convMap.put("ｴ", "エ");	convMap.put("ｵ", "オ");
			convMap.put("ｶ", "カ");	convMap.put("ｷ", "キ");	convMap.put("ｸ", "ク");	convMap.put("ｹ", "ケ");	convMap.put("ｺ", "コ");
			convMap.put("ｻ", "サ");	convMap.put("ｼ", "シ");	convMap.put("ｽ", "ス");	convMap.put("ｾ", "セ");	convMap.put("ｿ", "ソ");
			convMap.put("ﾀ", "タ");	convMap.put("ﾁ", "チ");	convMap.put("ﾂ", "ツ");	convMap.put("ﾃ", "テ");	convMap.put("ﾄ", "ト");
			convMap.put("ﾅ", "ナ");	convMap.put("ﾆ", "ニ");	convMap.put("ﾇ", "ヌ");	convMap.put("ﾈ", "ネ");	convMap.put("ﾉ", "ノ");
			convMap.put("ﾊ", "ハ");	convMap.put("ﾋ", "ヒ");	convMap.put("ﾌ", "フ");	convMap.put("ﾍ", "ヘ");	convMap.put("ﾎ", "ホ");
			convMap.put("ﾏ", "マ");	convMap.put("ﾐ", "ミ");	convMap.put("ﾑ", "ム");	convMap.put("ﾒ", "メ");	convMap.put("ﾓ", "モ");
			convMap.put("ﾔ", "ヤ");	convMap.put("ﾕ", "ユ");	convMap.put("ﾖ", "ヨ");
			convMap.put("ﾗ", "ラ");	convMap.put("ﾘ", "リ");	convMap.put("ﾙ", "ル");	convMap.put("ﾚ", "レ");	convMap.put("ﾛ", "ロ");
			convMap.put("ﾜ", "ワ");	convMap.put("ｦ", "ヲ");	convMap.put("ﾝ", "ン");
			convMap.put("ｧ", "ァ");	convMap.put("ｨ", "ィ");	convMap.put("ｩ", "ゥ");	convMap.put("ｪ", "ェ");	convMap.put("ｫ", "ォ");
			convMap.put("ｯ", "ッ");	convMap.put("ｬ", "ャ");	convMap.put("ｭ", "ュ");	convMap.put("ｮ", "ョ");
			convMap.put("ｰ", "ー");
			convMap.put("｡", "。");	convMap.put("､", "、");	convMap.put("･", "・");	convMap.put("｢", "「");	convMap.put("｣", "」");
			// The voiced and semi-voiced marks also map on their own, so a mark that cannot join
			// its letter still becomes full width.
			convMap.put("\uFF9E", "゛");	convMap.put("\uFF9F", "゜"); // 単独の濁点・半濁点
		
	// 濁点があるもの
			convMap.put("ｳ\uFF9E", "ヴ");	convMap.put("ｶ\uFF9E", "ガ");
			convMap.put("ｷ\uFF9E", "ギ");	convMap.put("ｸ\uFF9E", "グ");
			convMap.put("ｹ\uFF9E", "ゲ");	convMap.put("ｺ\uFF9E", "ゴ");
			convMap.put("ｻ\uFF9E", "ザ");	convMap.put("ｼ\uFF9E", "ジ");
			convMap.put("ｽ\uFF9E", "ズ");	convMap.put("ｾ\uFF9E", "ゼ");
			convMap.put("ｿ\uFF9E", "ゾ");	convMap.put("ﾀ\uFF9E", "ダ");
			convMap.put("ﾁ\uFF9E", "ヂ");	convMap.put("ﾂ\uFF9E", "ヅ");
			convMap.put("ﾃ\uFF9E", "デ");	convMap.put("ﾄ\uFF9E", "ド");
			convMap.put("ﾊ\uFF9E", "バ");	convMap.put("ﾋ\uFF9E", "ビ");
			convMap.put("ﾌ\uFF9E", "ブ");	convMap.put("ﾍ\uFF9E", "ベ");
			convMap.put("ﾎ\uFF9E", "ボ");			
		
	// 半濁点があるもの
			convMap.put("ﾊ\uFF9F", "パ");	convMap.put("ﾋ\uFF9F", "ピ");
			convMap.put("ﾌ\uFF9F", "プ");	convMap.put("ﾍ\uFF9F", "ペ");
			convMap.put("ﾎ\uFF9F", "ポ");
		}
		
		
		StringBuffer sb = new StringBuffer();

		String c = new String();
		for (int i = 0; i < str.length(); i++) {
			char sc = ' ';
			sc = str.charAt(i);
			char nsc = ' ';
			// nsc stays ' ' at the last char, which never matches a mark.
			if ( i + 1 < str.length() ) {
				nsc = str.charAt(i + 1);
			}
			
			String key = "";
			String chstr = ""; // 変換後か無変換の文字
			// Example: "ｶﾞ" finds "ガ" and skips the mark; "ｱﾞ" has no pair entry, so "ア" is
			// written and the mark is converted alone on the next pass into "゛". With dirs 1 no
			// kana key exists, so both chars are copied unchanged.
			if ( nsc == '\uFF9E' || nsc == '\uFF9F' ) { // 濁点付きか
				key = String.valueOf( sc );
				key += String.valueOf( nsc );
				chstr = convMap.get( key );
				if ( chstr == null ) {
					key = String.valueOf( sc );
					chstr = convMap.get( key );
					if ( chstr == null )
						sb.append(sc);
					else
						sb.append(chstr);
				} else {
					sb.append(chstr);
					// Skips the mark already merged into the previous char.
					i ++; // 次の文字をpassさせたい
				}
			} else {
				key = String.valueOf( sc );
				chstr = convMap.get( key );
				// Chars without an entry, such as symbols or text already full width, are copied
				// as they are.
				if ( chstr == null )
					sb.append(sc);
				else
					sb.append(chstr);
			}
		}
		return sb.toString();
	}
	/*********************************/
	
}
