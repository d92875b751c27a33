package jp.veltevel.upboy;

/**
 * Holds the form field values (UV, indexes 0 to 29) and the settings text (SV) that the lookups
 * below read with ReadItemValue.
 */
public class Contents {
	String[] UV;		//フィールド値配列 index0～29
	String SV;		//設定値（テキスト）

	//特別割引の注意文言HTMLソース取得
	public String getTokutokuNote(){
		String htmlSrc = "";

		//特価金額への適用金額に対する税(税込み|税抜き)(true|false)取得
		String intax_disc = (new ReadItemValue(SV,"_INTAX_DISC_=")).getValue();

		String discSubj = "※割引、値引は";
			// Only "true" in any letter case selects 内税; a missing key or any other value falls
			// back to 外税.
			if(intax_disc != null && intax_disc.toLowerCase().equals("true")){
				discSubj += "内税";
			}else{
				discSubj += "外税";
			}
		discSubj += "金額に対して適用。<br>";

		htmlSrc = "<html> <div>  <p style='font-size:8px;'>" + discSubj + "※この内容は注文金額に自動反映されます。  </p> </div></html>";

		return htmlSrc;
	}

	/**
	 * フィールド値チェック
	 * 検証結果の文字列を格納する配列の各要素文字列が必須フィールドの場合空("")以外の
	 * 文字列を格納しているとNGとみなし、注文処理を中断する
	 * ※#0 ~ #29
	 */
	public String[] getUVCheckResult(){
		// Elements stay null except the first failing index, because every failed check returns at
		// once.
		String[] uv_error = new String[30];

		int c = 0;
		while(c < 30){
			// Only indexes 0, 1, 10 to 15 and 17 are checked; the rest pass through unchanged.
			switch(c){
			case 0:
				//urlパラメータチェック
				String urlFieldValuePattern = "^dvwSID[0-9]{1,13}=.+$";
				if(!UV[c].matches(urlFieldValuePattern)){
					uv_error[c] = "不正なアクセスです。注文処理は一時中断されました。";
					return uv_error;
				}
				break;
			case 1:
				//会員ID
				if(UV[c] == null || UV[c].equals("")){
					uv_error[c] = "不正なアクセスです。注文処理は一時中断されました。";
					return uv_error;
				}
				break;
			case 10:
				//お名前
				if(UV[c] == null || UV[c].equals("")){
					uv_error[c] = "[ お名前 ]\r\n" + "お名前の入力は必須です。注文処理は一時中断されました。";
					return uv_error;
				}
				break;
			case 11:
				//E-Mail(PC)
				String mail = "m=" + UV[c];
				String chkMailFileUrl = Fix.CHECK_MAILFORMAT_PHP_FILE_URL_PATH + "?" + mail;
				String inData = "";
				String result = UpBoy.asyncHttpInOutRemote(chkMailFileUrl,inData).replace("\r", "").replace("\n", "");
				if(result.equals("-2")){
					uv_error[c] = "[ E-Mail(PC) ]\r\n" + "実際に使用可能な正しいEﾒｰﾙアドレスを入力して下さい。注文処理は一時中断されました。";
					return uv_error;
				}else if(result.equals("-1")){
					uv_error[c] = "[ E-Mail(PC) ]\r\n" + "Eﾒｰﾙアドレスの入力が不正です。注文処理は一時中断されました。";
					return uv_error;
				//0 : 未入力
				}else if(result.equals("0")){
					uv_error[c] = "[ E-Mail(PC) ]\r\n" + "Eﾒｰﾙアドレスの入力は必須です。注文処理は一時中断されました。";
					return uv_error;
				//1 : 正しい場合
				}else if(result.equals("1")){
				}else{
					uv_error[c] = "[ E-Mail(PC) ]\r\n" + "Eﾒｰﾙアドレスの入力が不正です。注文処理は一時中断されました。";
					return uv_error;
				}
				break;
			case 12:
				//電話番号１
				if(UV[c] == null || UV[c].equals("")){
					uv_error[c] = "[ 電話番号１ ]\r\n" + "電話番号１の入力は必須です。注文処理は一時中断されました。";
					return uv_error;
				}else{
					//電話番号書式チェック
					String telPattern = "^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$";
					if(!UV[c].matches(telPattern)){
						uv_error[c] = "[ 電話番号１ ]\r\n" + "電話番号１の入力が不正です。注文処理は一時中断されました。";
						return uv_error;
					}
				}
				break;
			case 13:
				//電話番号２
				if(UV[c] != null && !UV[c].equals("")){
					String telPattern = "^([0-9]{1,5})-?([0-9]{1,4})-?([0-9]{4})$";
					if(!UV[c].matches(telPattern)){
						uv_error[c] = "[ 電話番号２ ]\r\n" + "電話番号２の入力が不正です。注文処理は一時中断されました。";
						return uv_error;
					}
				}
				break;
			case 14:
				//〒 郵便番号
				if(UV[c] == null || UV[c].equals("")){
					uv_error[c] = "[ 〒 郵便番号 ]\r\n" + "郵便番号の入力は必須です。注文処理は一時中断されました。";
					return uv_error;
				}else{
					//〒 郵便番号
					String zipPattern = "^([0-9]{3})-?([0-9]{4})$";
					if(!UV[c].matches(zipPattern)){
						uv_error[c] = "[ 〒 郵便番号 ]\r\n" + "郵便番号の入力が不正です。注文処理は一時中断されました。";
						return uv_error;
					}
				}
				break;
			case 15:
				//配送先住所
				if(UV[c] == null || UV[c].equals("")){
					uv_error[c] = "[ 配送先住所 ]\r\n" + "配送先住所の入力は必須です。都道府県名（漢字）からご記入下さい。注文処理は一時中断されました。";
					return uv_error;
				}else{
					// An address starting with "#" skips both prefecture checks.
					if(UV[c].indexOf("#") != 0){
						if(UV[23].equals("")){
							uv_error[c] = "[ 配送先住所 ]\r\n" + "配送先住所は都道府県名（漢字）からご記入下さい。注文処理は一時中断されました。";
							return uv_error;
						}else{
							// The prefecture match between #22 and #23 applies only when #21
							// equals Fix.TRANS_JP[2].
							if(UV[21].equals(Fix.TRANS_JP[2]) && !UV[22].equals(UV[23])){
								uv_error[c] = "[ 配送先住所 ]\r\n" + "配送先住所と配送地区の都道府県名が一致しません。\r\n"
															       + "都道府県名はここで入力したものが優先され配送地区も自動的に変更されますが、\r\n"
															       + "念のため、いちど前ページへ戻り配送地区が正しく設定されていることをご確認下さい。\r\n"
															       + "注文処理は一時中断されました。";
								return uv_error;
							}
						}
					}
				}
				break;
			case 17:
				//識別コード
				if(UV[c] == null || UV[c].equals("")){
					uv_error[c] = "[ 識別コード ]\r\n" + "識別コードの入力は必須です。注文処理は一時中断されました。";
					return uv_error;
				}else{
					if(!UV[c].matches("^[0-9]{4}$")){
						uv_error[c] = "[ 識別コード ]\r\n" + "識別コードの入力が不正です。注文処理は一時中断されました。";
						return uv_error;
					}
				}
				break;
			}
			c++;
		}

		return uv_error;
	}

	/**
	 * 注文先IDを取得
	 */
	public String getTargetID(){

		//FtpBaseDir= の最終ディレクトリ名が正当なID形式ならそれを、そうでなければ#1を使う
		ReadItemValue itemValue = new ReadItemValue(SV,"FtpBaseDir=");
		// split drops trailing empty strings, so "/base/123/" still yields "123" as the last
		// element.
		String[] dArr = itemValue.getValue().split("/");
		String dm = dArr[dArr.length -1];
		String t = (dm.matches("^([0-9]{1,13})$")) ? dm : UV[1];

		return t;
	}

	/**
	 * 注文番号生成（値セット)判断
	 */
	public String defineOrderNum(){
		String result;

		//1.PHPファイルから現在日時を取得
		String fm = "fm=Ymd-His";
		String getTimeFileUrl = Fix.GET_SERVERTIME_PHP_FILE_URL_PATH + "?" + fm;
		String inData = "";
		String serverDatetime = UpBoy.asyncHttpInOutRemote(getTimeFileUrl,inData)
								.replace("\r", "").replace("\n", "");
		//取得失敗時も処理はそのまま続行する
		if(serverDatetime == null || serverDatetime.equals("") || serverDatetime.toLowerCase().equals("failed")){
		}

		//2.ID(#1) + 現在日時 + 電話番号１ + 識別コード(#17) の組み合わせで注文番号生成
		String orderNum = (UV[1]) + '-'
						+ serverDatetime + '-'
						+ (UV[12].replace("-", "")) + '-'
						+ (UV[17]);
		if(!orderNum.matches("^([0-9]{1,13})-([0-9]{8})-([0-9]{9})-([0-9]{6,13})-([0-9]{4})$")){
			orderNum = "FAILED";
		}
		String orderNumSub = serverDatetime + '-'
						   + (UV[12].replace("-", "")) + '-'
						   + (UV[17]);
		if(!orderNumSub.matches("^([0-9]{8})-([0-9]{9})-([0-9]{6,13})-([0-9]{4})$")){
			orderNumSub = "FAILED";
		}

		// #2 and #3 are written only when both forms match; on FAILED they keep their earlier
		// values.
		if(orderNum.toLowerCase().indexOf("failed") > -1 || orderNumSub.toLowerCase().indexOf("failed") > -1){
			result = "FAILED";
		}else{
			UV[2] = orderNum;		//#2  注文番号
			UV[3] = orderNumSub;	//#3  注文番号（ID部分なし）
			result = "TRUE";
		}

		return result;
	}
}
