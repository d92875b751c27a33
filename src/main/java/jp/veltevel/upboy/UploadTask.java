/*
 * Uploads one photo order to a remote server as a single Runnable job. run copies the file list
 * into parallel file and sanitized-name arrays, reads credentials and the order number from
 * Contents, then calls upload. upload saves order text files and posts images in a fixed sequence:
 * entry file, then a sending record plus an image POST with retries for each image, then DPOF
 * files, two message files and a completion file. Some texts are sized by asking the server.
 * Progress and failure are shared through the static status string in UserInfo: a value beginning
 * "0:" means all is well, and at most checkpoints any other value makes removeOrder cancel the
 * order on the server and stop.
 */
package jp.veltevel.upboy;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Holds one upload's state in fields, so an instance serves one run; upload relies on run having
 * filled the arrays and credentials first.
 */
public class UploadTask implements Runnable  {
	/**
	 * The caller's list, copied into allFiles in run; the list itself is not modified here.
	 */
	private List<File>			allFilesList;
	private File[]				allFiles;
	/**
	 * Sanitized and deduplicated names at the same index as allFiles; these, not the local names,
	 * are sent to the server.
	 */
	private String[]			allFileNames;

	/**
	 * shopID and visa come from Contents.UV and go into every server URL built here as the shop
	 * and visa parameters.
	 */
	private String				shopID;
	private String				visa;
	/**
	 * The order's destination target; removeOrder may append a marker to it, and that altered
	 * value reaches hideProgressDialog.
	 */
	private String				targetID;
	private UserInfo			userInfo;

	private Contents contents;
	
	private int[]						fSizeDpof;	// DPOF ファイルのサイズ（バイト）
	private String[]					sNameDpof;	// 関連画像ファイル名（拡張子無し）
	private int[]						fSizeMes;	// メッセージファイルのサイズ（バイト）
	/**
	 * One row per DPOF file: column 0 is the related image name without extension, column 1 the
	 * DPOF text.
	 */
	private String[][]					dpofFileText; 

	private String		act;			// ログ用・インデント用（処理内容を表すコメント）
	private String		result;			// サーバからのリザルト
	
	private String		ftext;			// テキストファイル データ部分
	private String		fpath;			// テキストファイル ファイルパス
	private String		destinator;		// 画像ファイルのPOST先

	
	public UploadTask(UserInfo userInfo,ArrayList<File> allFiles){
		this.userInfo = userInfo;
		this.allFilesList = allFiles;
	}
	
	/**
	 * アップロード処理
	 */
	@Override
	public void run(){
		
		contents = new Contents(null);
		
		int size = allFilesList.size();

		allFiles = new File[size];
		allFileNames = new String[size];

		// Fills both arrays with a shared index, so allFiles[i] is always uploaded under
		// allFileNames[i], even after renaming for duplicates.
		for(int i = 0 ; i < size ; i++){
			allFiles[i] = allFilesList.get(i);
			allFileNames[i] = Util.replaceIllegalFileNameChrs(allFilesList.get(i).getName());
		}
		
		// ファイル名の重複を解消する
		allFileNames = Util.doubleBookingOff(allFileNames);

		
		//------ ユーザ情報読み込み ------------------
		
		shopID	= contents.UV[1];
		visa	= contents.UV[0];
		targetID	= contents.getTargetID();

		
		//------ 注文番号読み込み（プログラム番号呼び出し） ------------------
		act = "defineOrderNum";

		result = "";
		// A failed or missing order number only logs an error here; upload still runs.
		result = contents.defineOrderNum();
		// The result counts as success when it contains "true" in any case: "TRUE" passes, while
		// null, "" or "false" fail.
		if(result == null || result.equals("") || result.toLowerCase().indexOf("true") < 0){
			UpBoy.msgOut("ERROR:" + act);
		}

		
		// Any Exception or Error from upload, such as an index error when rowSumPcs is shorter
		// than the file list, is recorded with code 888 or 777 and the order is removed.
		try{
			upload();
			
		}catch(Exception ex){
			ex.printStackTrace();
			UserInfo.setUpFailedQout("888:" + ex.toString() );
			// 失敗したらオーダーを削除
			removeOrder(targetID,contents.getOrderNumSub());

		}catch(Error er){
			er.printStackTrace();
			UserInfo.setUpFailedQout("777:" + er.toString() );
			// 失敗したらオーダーを削除
			removeOrder(targetID,contents.getOrderNumSub());

		}finally{
			
			// Runs whether upload returned normally, returned early or threw, so the dialog always
			// gets final counts; imgNum is the number of images started, not completed.
			userInfo.hideProgressDialog(imgNum,mustUpFilesCounts,
					upSuccessedFiles,upFailedFiles,shopID,targetID,contents.UV[2]);
			
		}
		return;
	}


	/**
	 * Counts only files whose rowSumPcs entry is positive, and is incremented before that file's
	 * POST.
	 */
	private int imgNum;				// 現在 何枚目の画像をPOSTしに行っているか
	private int mustUpFilesCounts;	// 転送する必要があるファイルの数

	/**
	 * Files whose POST got the success marker, and the one that used up its retries; filled during
	 * upload and read in the finally block of run.
	 */
	private ArrayList<File> upSuccessedFiles = new ArrayList<File>();
	private ArrayList<File> upFailedFiles = new ArrayList<File>();
	
	
	
	/**
	 * Runs the order steps in order, stopping at the first failed checkpoint; expects run to have
	 * set contents, credentials and the name arrays.
	 */
	public void upload(){
		
		String log = "注文開始 orderNum=" + contents.UV[2];
		Util.loggingUpboy("UPBOY_INFO",log);


		//------ メッセージファイル内容読み込み（簡略） ------------------
		int[]								rowSumPcs;

		
/**
 * 		画像だけ先に転送・失敗時にリトライ・リトライアウト時に処理
 */
		int			mustUpFiles;	// 転送する必要があるファイルの数
		
		
		//------ dpof ファイルのファイル内容読み込み ------------------

		dpofFileText	= contents.createDpofFileText(allFileNames);



		// Sized like dpofFileText; m always equals i, so entries stay aligned with rows, and a row
		// with a null column leaves a null name or a zero size.
		fSizeDpof	= new int[dpofFileText.length];
		sNameDpof	= new String[dpofFileText.length];

		int m = 0;
		for(int i=0; i<dpofFileText.length; i++){
			if(dpofFileText[i][0] != null){
				// 関連画像ファイル名（拡張子無し）を読み込む
				sNameDpof[m] = dpofFileText[i][0];
			}
			if(dpofFileText[i][1] != null){
				// DPOF ファイルのサイズ（バイト）を読み込む サーバに頼むしかない
				try{
					// The server computes the byte size of the text; 00000 is an octal literal
					// equal to 0, so any failure stores 0.
					fSizeDpof[m] = Integer.parseInt(getBytesOrderText(dpofFileText[i][1]));
				}catch(NullPointerException npe){
					// NULLが返ってきた場合
					UpBoy.msgOut("fSizeDpof is null");
					fSizeDpof[m] = 00000;
				}catch(NumberFormatException nfe){
					// NULL以外の文字が返ってきた場合
					UpBoy.msgOut("fSizeDpof is not a number");
					fSizeDpof[m] = 00000;
				}
			}
			m++;
		}


		//------ メッセージファイルのファイル内容読み込み ------------------

		// ダミーテキストをつくる
		String message0DummyFileText	= contents.createMessage0DummyFileText();
		String message1DummyFileText	= contents.createMessage1DummyFileText();

		// Index 0 and 1 hold the two message sizes; a null dummy text leaves its size at 0.
		fSizeMes = new int[2];
		// メッセージファイルのサイズ（バイト）を読み込む サーバに頼むしかない
		if(message0DummyFileText != null){
			try{
				fSizeMes[0] = Integer.parseInt(getBytesOrderText(message0DummyFileText));
			}catch(NullPointerException npe){
				// NULLが返ってきた場合
				UpBoy.msgOut("fSizeMes[0] is null");
				fSizeMes[0] = 00000;
			}catch(NumberFormatException nfe){
				// NULL以外の文字が返ってきた場合
				UpBoy.msgOut("fSizeMes[0] is not a number");
				fSizeMes[0] = 00000;
			}
		}
		if(message1DummyFileText != null){
			try{
				fSizeMes[1] = Integer.parseInt(getBytesOrderText(message1DummyFileText));
			}catch(NullPointerException npe){
				// NULLが返ってきた場合
				UpBoy.msgOut("fSizeMes[1] is null");
				fSizeMes[1] = 00000;
			}catch(NumberFormatException nfe){
				// NULL以外の文字が返ってきた場合
				UpBoy.msgOut("fSizeMes[1] is not a number");
				fSizeMes[1] = 00000;
			}
		}

		
		//------ エントリーファイル作成 ------------------

		// ファイル内容
		ftext = contents.createEntryFileText(
				allFiles,
				allFileNames, 
				fSizeMes,
				fSizeDpof,
				sNameDpof
				);

		// ファイルパス
		fpath = contents.getEntryFilePath();
		
		// サーバに保存
		act = "saveOrderText/Entry";
		result = "";
		// An entry-file failure stores code 10, which fails the following check because "10:" has
		// "0:" at index 1, not 0.
		result = saveOrderText(targetID,fpath,ftext);
		if(result == null || result.equals("") || result.toLowerCase().indexOf("true") < 0){
			UpBoy.msgOut("ERROR:" + act + ":" + result);
			UserInfo.setUpFailedQout("10:" + act + ":" + result);
		}

		// This gate, unlike the later ones, also lets a status beginning "999:" through.
		if( !(UserInfo.getUpFailedQout().indexOf("0:") == 0 ||
					 UserInfo.getUpFailedQout().indexOf("999:") == 0) ){
			// エントリーファイルの保存に失敗していたら
			removeOrder(targetID,contents.getOrderNumSub());
			return;
		}

		//------ 各画像をPOSTで転送 ------------------
		
			// 送信済み画像ファイル名（送信状況確認用）
			fpath = contents.getSendingFilePath();

			// JPEG アップロードのルール PHPへURL
			destinator = contents.getImgUploadPath(shopID, visa, targetID);

			// rowSumPcs is indexed by the same i as allFiles below, so it needs at least one entry
			// per file; files with a count of 0 or less are skipped entirely.
			rowSumPcs = contents.getRowSumPcs();
			mustUpFiles = 0;
			for(int i = 0 ; i < rowSumPcs.length ; i++){
				if(rowSumPcs[i] > 0){
					mustUpFiles++;
				}
			}
			mustUpFilesCounts = mustUpFiles;
			
			imgNum = 0;
			for(int i = 0 ; i < allFiles.length ; i++){
				final File file = allFiles[i];
				final String fName = allFileNames[i];

				if(rowSumPcs[i] > 0){
					imgNum++;			
					
					// 転送できなかったものがあったらメッセージを呼び出し元に返す
					if(UserInfo.getUpFailedQout().indexOf("0:") == 0){
						// OK
					}else{
						// NG
						removeOrder(targetID,contents.getOrderNumSub());
						return;
					}

					//------ 送信状況を保存 ------------------
					
						// ファイルデータ作成
						ftext =	contents.createSendingFileText(file,fName);

					//保存
					{
						act = "saveOrderText[" + imgNum + "]/Sending";
						result = "";
						// A failed sending record only logs; it neither changes the status nor
						// stops the image upload.
						result = saveOrderText(targetID,fpath,ftext);
						if(result == null || result.equals("") || result.toLowerCase().indexOf("true") < 0){
							UpBoy.msgOut("ERROR:" + act);
						}
					}

					{
						act = "imgUpload[" + imgNum + "]";
						// ファイル転送
						
						String imgPath = file.getPath();
						HttpData data = new HttpData();
						int retry = 0;
						int retryMax = Fix.IMG_UP_RETRY_MAX;
						// Up to retryMax attempts; a success breaks out with retry below retryMax,
						// while with a max of 3 and three failures retry ends at 3.
						for(retry = 0; retry < retryMax; retry++){
							System.out.println(imgPath + " --- Upload Start[" + retry + "]");
							data = HttpRequest.post(destinator, file, fName);
							// そのまま出力
							Enumeration<String> keys = data.headers.keys();
							while (keys.hasMoreElements()) {
								String key = keys.nextElement();
								System.out.println(key + " = " + data.headers.get(key));
							}
							System.out.println("data.content=" + data.content);

							// Success is judged only from this marker in the response body, not
							// from any HTTP status.
							int idx = data.content.indexOf("UPBOYPHP:MOVE:TRUE:");
							if( idx >= 0){
								System.out.println(imgPath + " --- Upload Successed[" + retry + "]");
								upSuccessedFiles.add(file);
								break;
							}else{
								System.out.println(imgPath + " --- Upload Failed!![" + retry + "]");
								UpBoy.msgOut("ERROR:" + act);
							}
						}
						// When retries run out, code 20 with the last response body is stored, and
						// the break leaves the file loop so the check after it cancels the order.
						if(retry == retryMax){
							// リトライアウト＝送信に失敗した
							upFailedFiles.add(file);
							UserInfo.setUpFailedQout("20:" + data.content);
							System.out.println(imgPath + " --- Upload End[" + retry + "]");
							break;
						}
						System.out.println(imgPath + " --- Upload End[" + retry + "]");
					}
				}// if rowSumPcs>0
			}// for
			
			// 転送できなかったものがあったらメッセージを呼び出し元に返す
			if(UserInfo.getUpFailedQout().indexOf("0:") == 0){
				// OK
			}else{
				// NG
				removeOrder(targetID,contents.getOrderNumSub());
				return;
			}

			//------ DPOFファイルの保存 ------------------
			// 画像アップの最後ファイル

			//保存
			for(int i=0; i<dpofFileText.length; i++){
				// 変数の順序 注意
				if(dpofFileText[i][0] != null && dpofFileText[i][1] != null){
					// ファイルデータ作成
					ftext = dpofFileText[i][1];
					fpath = contents.getDpofFilePath(dpofFileText[i][0]);

					act = "saveOrderText/DPOF[" + dpofFileText[i][0] + "]";
					result = "";
					result = saveOrderText(targetID,fpath,ftext);
					if(result == null || result.equals("") || result.toLowerCase().indexOf("true") < 0){
						UpBoy.msgOut("ERROR:" + act);
						UserInfo.setUpFailedQout("30:" + act);
						break;
					}
				}// if
			}// for
			
			// 転送できなかったものがあったらメッセージを呼び出し元に返す
			if(UserInfo.getUpFailedQout().indexOf("0:") == 0){
				//　OK
			}else{
				// NG
				removeOrder(targetID,contents.getOrderNumSub());
				return;
			}

			
			//------ Message0ファイルの保存 ------------------

			//保存
			{
				// ファイルデータ作成
				ftext =	contents.createMessage0FileText();
				fpath = contents.getMessage0FilePath();

				act = "saveOrderText/Message0";
				result = "";
				// The Message0 and Message1 saves use codes 40 and 50, each followed by its own
				// checkpoint.
				result = saveOrderText(targetID,fpath,ftext);
				if(result == null || result.equals("") || result.toLowerCase().indexOf("true") < 0){
					UpBoy.msgOut("ERROR:" + act);
					UserInfo.setUpFailedQout("40:" + act);
				}
			}

			// 転送できなかったものがあったらメッセージを呼び出し元に返す
			if(UserInfo.getUpFailedQout().indexOf("0:") == 0){
				// OK
			}else{
				// NG
				removeOrder(targetID,contents.getOrderNumSub());
				return;
			}



			//------ Message1ファイルの保存 ------------------

			//保存
			{
				// ファイルデータ作成
				ftext =	contents.createMessage1FileText();
				fpath = contents.getMessage1FilePath();

				act = "saveOrderText/Message1";
				result = "";
				result = saveOrderText(targetID,fpath,ftext);
				if(result == null || result.equals("") || result.toLowerCase().indexOf("true") < 0){
					UpBoy.msgOut("ERROR:" + act);
					UserInfo.setUpFailedQout("50:" + act);
				}
			}

			// 転送できなかったものがあったらメッセージを呼び出し元に返す
			if(UserInfo.getUpFailedQout().indexOf("0:") == 0){
				// OK
			}else{
				// NG
				removeOrder(targetID,contents.getOrderNumSub());
				return;
			}


			
			//------ 送信完了ファイル作成 ------------------

			// ファイル内容
			ftext = contents.createSendingCompliteFileText();
			// ファイルパス
			fpath = contents.getSendingCompliteFilePath();
			
			// サーバに保存
			act = "saveOrderText/Sending-Complite";
			result = "";
			result = saveOrderText(targetID,fpath,ftext);
			if(result == null || result.equals("") || result.toLowerCase().indexOf("true") < 0){
				UpBoy.msgOut("ERROR:" + act);
				UserInfo.setUpFailedQout("60:" + act);
			}

			// 転送できなかったものがあったらメッセージを呼び出し元に返す
			if(UserInfo.getUpFailedQout().indexOf("0:") == 0){
				// OK
			}else{
				// NG
				removeOrder(targetID,contents.getOrderNumSub());
				return;
			}
			// The final status "0:UpGood" is set only when no checkpoint failed.
			UserInfo.setUpFailedQout("0:UpGood");

	}// upload メソッド終わり


	/**
	 * 	送信前にファイルサイズ（バイト）を取得する
	 * @param ft
	 * @return
	 */
	public String getBytesOrderText(String ft){
		// Asks the server for the byte size of ft with job=getBytes and returns its response with
		// CR and LF removed; a null response makes replace throw NullPointerException, which the
		// callers in upload catch.
		String urlStr	= Fix.UPBOY_PHP_FILE_URL_PATH + "?"
				+ "shop=" + shopID + "&"
				+ "visa=" + visa + "&"
				+ "job=getBytes";
		String postStr	= "ftext=" + Util.encPostMeth(ft);
		
		String res = UpBoy.asyncHttpInOutRemote(urlStr, postStr);
		res = res.replace("\r", "");	// 改行・復帰コードそのものを消す
		res = res.replace("\n", "");
		return res;
	}

	
	/**
	 * 	注文データ保存
	 * @param t
	 * @param fp
	 * @param ft
	 * @return
	 */
	public String saveOrderText(String t,String fp,String ft){
		// The path is encoded by Util.encGetMeth, then URL-encoded as MS932; if that charset is
		// unsupported, the first encoding is used as is.
		String s = Util.encGetMeth(fp);
		
		try {
			s = URLEncoder.encode(s, "MS932");
		} catch (UnsupportedEncodingException ex) {
		}
		
		// The path and target go in the query string and the text in the POST body; the trimmed
		// response is returned for the caller's "true" check.
		String urlStr	= Fix.UPBOY_PHP_FILE_URL_PATH + "?"
				+ "shop=" + shopID + "&"
				+ "visa=" + visa + "&"
				+ "job=save" + "&"
				+ "target=" + t + "&"
				+ "fpath=" + s;
		String postStr	= "ftext=" + Util.encPostMeth(ft);
				
		String res = UpBoy.asyncHttpInOutRemote(urlStr, postStr);
		res = res.replace("\r", "");	// 改行・復帰コードそのものを消す
		res = res.replace("\n", "");
		return res;
	}

	/**
	 * 	注文不成立にする
	 * @return
	 */
	public String removeOrder(String t,String od){
		
		// Cancels order od for target t on the server with job=rmOrder and an empty POST body.
		String urlStr	= Fix.UPBOY_PHP_FILE_URL_PATH + "?"
				+ "shop=" + shopID + "&"
				+ "visa=" + visa + "&"
				+ "job=rmOrder" + "&"
				+ "target=" + t + "&"
				+ "order=" + od;
		String postStr	= "";
				
		String res = UpBoy.asyncHttpInOutRemote(urlStr, postStr);
		// Unlike the other two requests, a null response is tolerated here and logged as a failed
		// removal.
		if(res != null){
			res = res.replace("\r", "");	// 改行・復帰コードそのものを消す
			res = res.replace("\n", "");
		}
		
		// 店舗以外のターゲットの場合はログ用に印を付ける
		if(!shopID.equals(targetID)){
			targetID = targetID + "(転送)";
		}
		
		if(res == null || res.equals("") || res.toLowerCase().indexOf("true") < 0){
			// 失敗
			String log = "オーダー削除失敗 target=" + targetID + " orderNum=" + contents.getOrderNum() + " res=" + res;
			UpBoy.msgOut(log);
			Util.loggingUpboy("UPBOY_WARNING",log);
		}else{
			// 成功
			String log = "オーダー削除 target=" + targetID + " orderNum=" + contents.getOrderNum() + " res=" + res;
			UpBoy.msgOut(log);
			Util.loggingUpboy("UPBOY_INFO",log);
		}
		return res;
	}
	
}
