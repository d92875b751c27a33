package jp.veltevel.upboy;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 写真共有写真取得時の自動サーバUploadスレッド
 */
public class ShareUploadTask implements Runnable{

	/* 送信先ＵＲＬ */
	/* Send URL */
	private String destinator;
	
	/* 通信中文字列 */
	private String act;
	
	private UpBoy upboy;
	
	// 一時格納アップロードファイル一覧
	// Temporary storage upload file list
	private List<File> allFilesList;
	
	/** アップロードファイル一式 (File Type Version) */
	/** Upload file set (File Type Version) */
	private File[] allFiles;

	/** アップロードファイル名一式 (String Type Version) */
	/** Upload file name set (String Type Version) */
	private String[] allFileNames;
	
	/** サーバ自動アップロード回数 */
	/** Server automatic upload number */
	private int sImgNum;

	/** サーバ自動アップロード必要数 */
	/** Server automatic upload required number */
	private int mustSUpFilesCounts;

	/** サーバ自動アップロード成功画像 */
	/** Server automatic upload successful images */
	private ArrayList<File> sUpSuccessedFiles = new ArrayList<File>();
	
	/** サーバ自動アップロード失敗画像 */
	/** Server automatic upload failed images */
	private ArrayList<File> sUpFailedFiles = new ArrayList<File>();

	/**
	 * shareUpload replaces this list with a filtered copy, so the list the caller passed is not
	 * modified.
	 */
	public ShareUploadTask(UpBoy upboy,ArrayList<File> f) {
		this.upboy = upboy;
		this.allFilesList = f;
	}

	@Override
	public void run() {
		// The dialog call runs only after every file has been tried, on the same thread as the
		// uploads. It receives the attempt count and the success and failure lists.
		shareUpload();
		upboy.hideProgressDialog(sImgNum, mustSUpFilesCounts, sUpSuccessedFiles, sUpFailedFiles);
	}

	/**
	 * サーバ自動アップロード
	 * Server Auto Upload
	 */
	public void shareUpload() {

		//アップロード対象一覧から、ESD上の/DVServer配下のファイルを除く
		//Exclude files under /DVServer on the ESD from the upload list
		String dirStr = UpBoy.getESD().toString() + "/DVServer";
		List<File> tmpFilesList = new ArrayList<File>();
		for(int i=0; i<allFilesList.size(); i++){
			// This is a substring match on the whole path, so any path containing the ESD path
			// plus "/DVServer" anywhere is dropped.
			if(allFilesList.get(i).toString().indexOf(dirStr)<0){
				// if not included /DVServer
				tmpFilesList.add(allFilesList.get(i));
			}
		}
		
		// allFilesList を tmpFilesList と同期させる
		// Sync allFilesList with tmpFilesList
		allFilesList = tmpFilesList;
		allFiles =  new File[allFilesList.size()];
		allFileNames = new String[allFilesList.size()];
		mustSUpFilesCounts = allFiles.length;

		for(int i=0;i<allFilesList.size();i++){
			allFiles[i] = allFilesList.get(i);
			allFileNames[i] = allFilesList.get(i).getName();
		}
		
	    String uid = Util.encGetMeth(UpBoy.loginState[2]);
		destinator = Fix.SHARE_MAIN_PHP_FILE_URL_PATH + "?"
				+ "job=move"
				+ "&muid=" + uid;

		// sImgNum ends equal to the number of files tried. act carries its 1-based value, so the
		// second file is "imgSUpload[2]".
		sImgNum = 0;
		for (int i = 0; i < allFiles.length; i++) {
			sImgNum++;
			act = "imgSUpload[" + sImgNum + "]";

			File file = allFiles[i];
			String fName = allFileNames[i];
			String imgPath = file.getPath();

			HttpData data = new HttpData();

			//普通にPHPへのPOST
			//Normal POST to PHP
			int maxCount = Fix.IMG_SUP_RETRY_MAX;
			// Each file gets up to four attempts. A success breaks out with count below maxCount;
			// success on the third attempt leaves count at 2.
			int count = 0;
			for (count = 0; count < maxCount; count++) {
				System.out.println(imgPath
						+ " --- SUpload Start[" + count + "]");

				data = HttpRequest.post(destinator, file, fName);

				// ヘッダを出力
				// Output header
				for (Enumeration<String> e = data.headers.keys(); e.hasMoreElements();) {
					String key = e.nextElement();
					System.out.println(key + " = " + data.headers.get(key));
				}

				// HTTPレスポンスボディを出力
				// Output HTTP response body
				System.out.println("data.content=" + data.content);

				// 成功文字列を含めば送信成功
				// Success if the body contains the success string
				int checkInt = data.content.indexOf("SHAREPHP:MOVE:TRUE:");
				// Success is judged only by the marker string appearing anywhere in the response
				// body.
				if (checkInt >= 0) {
					System.out.println(imgPath + " --- SUpload Successed[" + count + "]");
					// 送信成功画像たち
					// Successful transmission images
					sUpSuccessedFiles.add(file);
					break;
				} else {
					// 送信失敗
					// Upload failed

					System.out.println(imgPath + " --- SUpload Failed!![" + count + "]");

					UpBoy.msgOut("ERROR:" + act);
				}
			}

			// count reaches maxCount only when all four attempts failed, so each file lands in
			// exactly one of the two lists.
			if (count == maxCount) {
				// 全リトライ失敗時は送信失敗画像に追加
				// All retries failed: add to failed images
				sUpFailedFiles.add(file);

				System.out.println(imgPath + " --- SUpload End["+ count + "]");
			}
			System.out.println(imgPath + " --- SUpload End["+ count + "]");

		}

		//状態が「0:」で始まる場合は送信完了を設定する
		//Set upload finished if the state starts with "0:"
		 if(UpBoy.getSUpFailedQout().indexOf("0:") == 0){
			 // indexOf returning 0 means the state starts with "0:". Any other state is left
			 // unchanged.
			 UpBoy.setSUpFailedQout("0:sUpFinish");
		 }

	}
}
