package jp.veltevel.upboy;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class Contents{
	String SV = null;

	String[] UV = null;
	String[][] OV = null;

	private String startTime = null;
	private String message0DummyFileText = null;
	private String message0FileText = null;


	public String getOrderNum(){
		return(this.UV[2]);
	}

	public String getOrderNumSub(){
		return(this.UV[3]);
	}

	public String getNow(){
		String fmt = "f=Y/m/d@H:i:s";
		String actionPhpUrl = "";
		String htmlTxt = "";
		String result = "";

		// 現在時刻取得スクリプトファイルURLパスの設定
		actionPhpUrl = Fix.GET_SERVERTIME_PHP_FILE_URL_PATH;

		// リモート実行
		htmlTxt = UpBoy.asyncHttpInOutRemote(actionPhpUrl + "?" + fmt, "");
		// Turns the "@" between date and time into a space and removes line breaks, so the result
		// is one line.
		result = htmlTxt.replace("@", " ").replace("\r", "").replace("\n", "");
		if((result != null) && !result.equals("") && result.toLowerCase().equals("failed")){
		}

		if((result != null) && !result.equals("")){
			result.toLowerCase().equals("failed");
		}

		return(result);
	}

	public String getEntryFilePath(){
		String value = "message/";

		value += this.UV[3] + ".etr";

		return(value);
	}

	public String getMessage0FilePath(){
		String value = "";

		value += this.UV[3] + "/";
		value += this.UV[3] + ".mes";
		return(value);
	}

	public String getMessage1FilePath(){
		String value = "message/";

		value += this.UV[3] + ".mes";
		return(value);
	}

	public String getSendingFilePath(){
		String value = "";

		value = this.UV[3] + "/";
		value += "Sending";

		return (value);
	}

	public String getSendingCompliteFilePath(){
		String value = "";

		value = this.getSendingFilePath();

		return (value);
	}


	public String getImgUploadPath(String shopRef, String visaRef, String spareCompleRef){
		String uploadPhpUrl = "";
		String value = "";

		// アップロード機能PHPファイルURLパスの設定
		uploadPhpUrl = Fix.UPBOY_PHP_FILE_URL_PATH;

		// アップロード用URLの作成
		value = uploadPhpUrl + "?";
		value += "shop=" + shopRef;
		value += "&visa=" + visaRef;
		value += "&job=move";
		value += "&dir1=" + this.UV[3];
		value += "&dir2=" + "$IMG_PRN";
		value += "&target=" + spareCompleRef;

		return(value);
	}


	public String getDpofFilePath(String sizename){
		String value = "";

		value += this.UV[3];
		value += "/" + sizename;
		value += "/" + "MISC";
		value += "/" + "AUTPRINT.MRK";

		return(value);
	}

	public URL getEndPagePath(URL url, String spareCompleRef){
		URL result;
		String front = "";
		String strUrl = "";

		strUrl = url.toString();

		// サブ注文番号を追記
		front = "&dir1=" + this.UV[3];
		strUrl += front;

		// アップロードフォルダ名を追記
		front = "&dir2=" + "$IMG_PRN";
		strUrl += front;

		// コンプリートフラグを追記
		front = "&target=" + spareCompleRef;
		strUrl += front;

		result = null;

		// Returns null when the URL cannot be built; callers must check.
		try{
			result = new URL(strUrl);
		}catch (MalformedURLException e){
			// 何もしない
		}catch(NullPointerException e){
			// 何もしない
		}

		return(result);
	}


	// 送信条件ファイルの内容作成
	public String createEntryFileText(File[] files, String[] fileNames, int[] fileSizesUpload, int[] fileSizesDpof, String[] sizeNames){
		String result = "";

		// 処理開始日時取得
		startTime = this.getNow();

		// ヘッダ部連結
		result += "<" + UpBoy.getDevName().toUpperCase() + ">";
		result += "\r\n";

		// 送信内容連結
		result += this.createDefBody();

		// ファイルリスト連結
		result += "<files>" + "\r\n";

		int[] rowSumPcs = this.getRowSumPcs();
		for(int i = 0; i < files.length; i++){
			// rowSumPcs is indexed by file; files whose total is zero are not listed.
			if(rowSumPcs[i] > 0){
				result += this.UV[3] + "/" + "$IMG_PRN" + "/" + fileNames[i] + "=" + files[i].length() + "\r\n";
			}
		}
		for(int i = 0; i < sizeNames.length; i++){
			if((sizeNames[i] != null) && (!sizeNames[i].equals(""))){
				// Strips every UV[1] + "/" from the path before listing it.
				result += this.getDpofFilePath(sizeNames[i]).replace(this.UV[1] + "/", "") + "=" + fileSizesDpof[i] + "\r\n";
			}
		}

		// メッセージファイルを連結
		result += this.getMessage0FilePath().replace(this.UV[1] + "/", "") + "=" + fileSizesUpload[0] + "\r\n";
		result += this.getMessage1FilePath().replace(this.UV[1] + "/", "") + "=" + fileSizesUpload[1] + "\r\n";

		// フッタ部連結
		result += "<end>" + "\r\n";

		return(result);
	}


	public String createMessage0DummyFileText(){
		String startTimeDummy = "";
		String endTimeDummy = "";

		// ヘッダ部連結
		message0DummyFileText = "";
		message0DummyFileText = this.createDefBody();

		// 処理開始日時追記
		startTimeDummy = "9999/99/99" + " " + "99:99:99";
		message0DummyFileText += "@STT=" + startTimeDummy + "\r\n";

		// 処理完了日時追記
		endTimeDummy = "9999/99/99" + " " + "99:99:99";
		message0DummyFileText += "@EDT=" + endTimeDummy + "\r\n";

		return(message0DummyFileText);
	}


	public String createMessage1DummyFileText(){
		String result;

		// Null until createMessage0DummyFileText has run.
		result = this.message0DummyFileText;

		return(result);
	}


	// メッセージファイルの内容作成
	public String createMessage0FileText(){
		String endTime = "";

		// 処理完了日時取得
		endTime = this.getNow();

		// ヘッダ部連結
		message0FileText = "";
		message0FileText = this.createDefBody();

		// 処理開始日時追記
		message0FileText += "@STT=" + startTime + "\r\n";

		// 処理完了日時追記
		message0FileText += "@EDT=" + endTime + "\r\n";

		return(message0FileText);
	}


	public String createMessage1FileText(){
		String result;

		// Null until createMessage0FileText has run.
		result = message0FileText;

		return(result);
	}


	// 送信ファイルの内容作成
	public String createSendingFileText(File file, String fileName){
		String result = "";

		result = this.UV[3] + "/" + "$IMG_PRN" + "/" + fileName + "=" + file.length();

		return(result);
	}

	// 送信ステータスファイルの内容作成
	public String createSendingCompliteFileText(){
		String result = "Complite";

		return(result);
	}


	// DPOFファイル 内容作成
	// 商品ごとに [0]=商品名, [1]=DPOFテキスト を返す
	public String[][] createDpofFileText(String[] fileNames){
		// Fixed at 50 rows; m advances once per matching product pair, so more than 50 matches
		// throws ArrayIndexOutOfBoundsException, and unused rows stay null.
		String[][] dpofFileText = new String[50][2];

		// DPOF情報取得
		String[][] estBodys = this.getEstBodyValues();
		String[][] p1s = this.getPrice1Values();

		// プログラム名  ＜商品バージョン＞-＜更新日＞/＜機器名＞
		String CRT = "CODE-GIGA";
		CRT += "/" + UpBoy.upboyVersion.replace(".", "") + "-" + UpBoy.upboyModDay.replace(".", "");
		CRT += "/" + UpBoy.getDevName().toUpperCase();

		// 印刷日時
		String DTM = "";
		String now = this.getNow();
		// Turns "Y/m/d H:i:s" into an all-colon form.
		DTM = now.replace("/", ":");
		DTM = DTM.replace(" ", ":");

		String prnType = (new ReadItemValue(this.SV, "_DIGIVIEW_PRINTER_=")).getValue();
		// A missing printer type defaults to "0", which selects the QSS block below.
		if((prnType == null) || prnType.equals("")){
			prnType = "0";
		}

		String[] sizeNames = null;
		String type = ":>SIZENAME";
		String sizeName = (new ReadItemValue(this.SV, type)).getValue();
		if(sizeName != null){
			// A negative limit keeps trailing empty entries, so positions stay aligned with the
			// channel list.
			sizeNames = sizeName.split("\r\n", -2);
		}else{
			UpBoy.msgOut("Not Found Shop Values: " + type);
		}

		String[] chs = null;
		type = ":>CHANNEL";
		String channel = (new ReadItemValue(this.SV, type)).getValue();
		if(channel != null){
			// The limit caps the channel list at the number of size names, so the last entry keeps
			// any remaining text; with no size names the limit is 0 and trailing empty entries are
			// dropped.
			chs = channel.split("\r\n", (sizeNames != null) ? sizeNames.length : 0);
		}else{
			UpBoy.msgOut("Not Found Shop Values: " + type);
		}

		int m = 0;
		String PID;
		String QTY;
		String imgFile;
		String DSC;
		if((estBodys != null) && (estBodys.length > 0) && (p1s != null) && (p1s.length > 0) && (sizeNames != null) && (sizeNames.length > 0)){
			for(int i = 0; i < estBodys.length; i++){
				for(int j = 0; j < p1s.length; j++){

					if(estBodys[i][1].equals(p1s[j][0])){
						dpofFileText[m][0] = estBodys[i][1];

						//PCHチャンネル名を取得
						String PCH = null;
						for(int k = 0; k < sizeNames.length; k++){
							// The channel is taken from the same position in chs as the product
							// name in sizeNames; with no match or no channel, no PCH line is
							// written.
							if(estBodys[i][1].equals(sizeNames[k])){
								if((chs != null) && (k < chs.length)){
									PCH = chs[k];
								}
								break;
							}
						}

						// ヘッダ部
						dpofFileText[m][1] = "[HDR]" + "\r\n";
						dpofFileText[m][1] += "GEN REV = 01.10" + "\r\n";
						dpofFileText[m][1] += "GEN CRT = " + "\"" +  CRT + "\"" + "\r\n";
						dpofFileText[m][1] += "GEN DTM = " + DTM + "\r\n";

						if(prnType.equals("0")){  //QSS用
							dpofFileText[m][1] += "VUQ RGN = BGN" + "\r\n";
							dpofFileText[m][1] += "VUQ VNM = " + "\"" + "NORITSU KOKI" + "\"" + " -ATR \"QSSPrint\"" + "\r\n";

							//チャンネル名指定があれば指定
							if((PCH != null) && (!PCH.equals(""))){
								dpofFileText[m][1] += "PRT PCH" + " = " + PCH + "\r\n";
							}

							dpofFileText[m][1] += "VUQ RGN = END" + "\r\n";
						}

						// pid counts only the jobs actually written, so PIDs stay consecutive even
						// when rows are skipped.
						int pid = 1;
						for(int k = 0; k < this.OV.length; k++){
							// Column j + 5 of each OV row holds the count for product j of p1s; a
							// non-numeric value throws NumberFormatException, and rows with zero
							// or less are skipped.
							if(Integer.parseInt(this.OV[k][j + 5]) > 0) {
								DecimalFormat df1 = new DecimalFormat("000");

								// Pads to three digits, e.g. pid 7 gives "007"; values over 999
								// print in full.
								PID = df1.format(pid);
								QTY = df1.format(Integer.parseInt(this.OV[k][j + 5]));
								imgFile = fileNames[k];
								DSC = this.OV[k][4];

								//DTPデータ指定名なし（空の場合）
								String tmpDSC = DSC.replace(" ", "");
								if(tmpDSC.equals("")) DSC = "";

								// JOB 部
								dpofFileText[m][1] += "\r\n";
								dpofFileText[m][1] += "[JOB]" + "\r\n";
								dpofFileText[m][1] += "PRT PID = " + PID + "\r\n";
								dpofFileText[m][1] += "PRT TYP = STD" + "\r\n";
								dpofFileText[m][1] += "PRT QTY = " + QTY + "\r\n";
								dpofFileText[m][1] += "IMG FMT = JFIF" + "\r\n";
								dpofFileText[m][1] += "<IMG SRC = " + "\"" + "../../" + "$IMG_PRN" + "/" + imgFile + "\"" + ">" + "\r\n";

								// DSC指定がある場合DPOFに追記
								if(!DSC.equals("")) {
									dpofFileText[m][1] += "CFG DSC = " + "\"" + DSC + "\"" + " -ATR DTM" + "\r\n";
								}

								pid++;
							}
						}
						m++;
					}
				}
			}
		}

		return(dpofFileText);
	}

}
