/*
 * Builds the texts, tables, estimate and upload files for a photo print order client. It works
 * from three value sets read once in the constructor: the shop settings text SV, the user values
 * UV and the order rows OV. Price tables from getPrice1Values and getPrice2Values, together with
 * discount rules from getTokutokuText, feed getEstBodyValues. createDefBody writes those estimate
 * rows into the entry and message texts, and createDpofFileText turns them into print job files.
 * Server time comes from a remote endpoint through UpBoy.asyncHttpInOutRemote. defineOrderNum must
 * succeed before the path and file-text builders that read UV[3], and createEntryFileText must run
 * before createMessage0FileText, which reuses the start time it stored.
 */
package jp.veltevel.upboy;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class Contents {
  
  private String              startTime;
  /**
   * Last real message text. createMessage1FileText returns it unchanged, so createMessage0FileText
   * must run first or that method returns null.
   */
  private String              message0FileText;
  /**
   * Last placeholder message text, kept for createMessage1DummyFileText in the same way.
   */
  private String              message0DummyFileText;
  Context                     ctx;
  /**
   * Shop settings text. Each value is looked up with ReadItemValue by a key such as "Kessais=" or
   * by a block marker such as ":>PRICES".
   */
  String                      SV;
  /**
   * User values addressed by fixed index. The code uses 1 as the ID, 10 as the name, 12 and 13 as
   * phone numbers, 17 as the four-digit code, 20 as the chosen payment, 21 as the chosen
   * transport, 22 as the delivery area, and 2 and 3 for the order numbers that defineOrderNum
   * writes.
   */
  String[]                    UV;
  /**
   * Order rows, one per image file, in the same order as the file arrays passed to the file
   * builders. From column Fix.PCS_START on, each column holds the integer piece count for one size
   * of getPrice1Values, and column 4 holds the text written to the DPOF DSC line.
   */
  String[][]                  OV;
  
  /**
   * Fetches the three value sets a single time. The methods below work on these fields, and
   * defineOrderNum writes order numbers into the UV array held here.
   */
  public Contents(Context ctx) {
    this.ctx = ctx;
    SV = UpBoy.getShopValues();
    UV = UpBoy.getUserValues();
    OV = UpBoy.getOrderValues();
  }

  public String[] getOrderHeaders1() {
    final String[] orderHeaders1 = {
      "No.",
      "サムネイル",
      "ファイル名",
      "容量 KB",
      "日付印字",
    };
    return orderHeaders1;
  }

  /**
   * One header per size row of getPrice1Values, in the same order, so the n-th size header lines
   * up with OV column Fix.PCS_START + n as getEstBodyValues reads it. The HTML wrapper centres the
   * size name in its header cell.
   */
  public String[] getOrderHeaders2() {
    String[][] p1Vals = getPrice1Values();
    String[] orderHeaders2 = new String[p1Vals.length];
    for(int i=0; i<p1Vals.length; i++) {
      orderHeaders2[i] = "<html><div style='text-align:center;'>" + p1Vals[i][0] + "</div></html>";
    }
    return orderHeaders2;
  }

  public String getOpeNote() {
    String opeNote = "<html> <div style='font-weight:normal;'>"
        +   "  ●写真を追加（<span style='color:#dd0000;'>ﾄﾞﾗｯｸﾞ & ﾄﾞﾛｯﾌﾟも可</span>）<br>"
        +   "  ●日付印字や注文枚数をご指定下さい。"
        + " </div></html>";
    return opeNote;
  }

  // Comma-separated known payment codes; the postpay code is added when the select transport is present
  public String getKessais() {
    // Both lists are read because the returned payment list also depends on the transport list.
    String kessais = new ReadItemValue(SV, "Kessais=").getValue();
    String haisoos = new ReadItemValue(SV, "Haisoos=").getValue();
    if( kessais != null && ! kessais.equals("") ) {
      // Each comma-separated entry is kept only when it equals some Fix.PAY_STR entry, in the
      // shop's own order. For "A,X,B" with only A and B known, the result is "A,B".
      String[] tmpkessais = kessais.split(",");
      kessais = "";
      for(int i=0; i<tmpkessais.length; i++) {
        for(int j=0; j<Fix.PAY_STR.length; j++) {
          if( tmpkessais[i].equals(Fix.PAY_STR[j]) ) {
            kessais += tmpkessais[i] + ","; break;
          }
        }
      }
      // Drops the trailing comma. When no entry matched, the string is empty, kessaiLength is -1
      // and the empty result falls through to the default below.
      int kessaiLength = kessais.length()-1;
      if(0 <= kessaiLength) kessais = kessais.substring(0, kessaiLength);
    }
    // A missing, empty or entirely unknown list falls back to Fix.PAY_STR[6] alone.
    if( kessais == null || kessais.equals("") ) kessais = Fix.PAY_STR[6];
    // A missing transport list counts as Fix.TRANS_STR[3], so without Haisoos the paired payment
    // code is always part of the result.
    if( haisoos == null || haisoos.equals("") ) haisoos = Fix.TRANS_STR[3];
    // Both tests search the comma-joined text with indexOf rather than comparing whole entries.
    if( haisoos.indexOf(Fix.TRANS_STR[3]) >= 0 && 
        kessais.indexOf(Fix.PAY_STR[6]) < 0 ) 
      kessais += "," + Fix.PAY_STR[6];
    return kessais;
  }
  
  // Comma-separated known transport codes; the select code is added when the postpay payment is present
  public String getHaisoos() {
    // Mirrors getKessais with the roles swapped: the transport list is filtered against
    // Fix.TRANS_STR, and Fix.TRANS_STR[3] is appended whenever the payment list contains
    // Fix.PAY_STR[6].
    String kessais = new ReadItemValue(SV, "Kessais=").getValue();
    String haisoos = new ReadItemValue(SV, "Haisoos=").getValue();
    if( haisoos != null && ! haisoos.equals("") ) {
      String[] tmphaisoos = haisoos.split(",");
      haisoos = "";
      for(int i=0; i<tmphaisoos.length; i++) {
        for(int j=0; j<Fix.TRANS_STR.length; j++) {
          if( tmphaisoos[i].equals(Fix.TRANS_STR[j]) ) {
            haisoos += tmphaisoos[i] + ","; break;
          }
        }
      }
      int haisooLength = haisoos.length()-1;
      // Same trailing-comma trim as for payments. An empty result falls to Fix.TRANS_STR[3] below.
      if(0 <= haisooLength) haisoos = haisoos.substring(0, haisooLength);
    }
    if( haisoos == null || haisoos.equals("") ) haisoos = Fix.TRANS_STR[3];
    // A missing payment list counts as Fix.PAY_STR[6], so without Kessais the result always
    // includes Fix.TRANS_STR[3].
    if( kessais == null || kessais.equals("") ) kessais = Fix.PAY_STR[6];
    if( kessais.indexOf(Fix.PAY_STR[6]) >= 0 && 
        haisoos.indexOf(Fix.TRANS_STR[3]) < 0 ) 
      haisoos += "," + Fix.TRANS_STR[3];
    return haisoos;
  }
  
  public String[] getEstPayValues() {
    // Turns each code from getKessais into the display name at the same index of Fix.PAY_JP,
    // keeping the list order.
    String[] tempKessais = getKessais().split(",");
    if( tempKessais.length < 1 ) {
      UserInfo.setForbidOrder(true);
      UpBoy.msgOut("Shop Values Format Error: Kessais");
    }
    String[] payValues = new String[tempKessais.length];
    for(int i=0; i<tempKessais.length; i++) {
      for(int j=0; j<Fix.PAY_STR.length; j++) {
        // The slot is reset to "?" before each comparison, so it keeps a name only if the loop
        // breaks on a match.
        payValues[i] = "?";
        if( tempKessais[i].equals(Fix.PAY_STR[j]) ) {
          payValues[i] = Fix.PAY_JP[j];
          break;
        }
      }
      // A code without a display name sets UserInfo's forbid-order flag and logs the error, but
      // the "?" stays in the returned array.
      if( payValues[i].equals("?") ) {
        UserInfo.setForbidOrder(true);
        UpBoy.msgOut("Shop Values Format Error: Kessais includes unknown");
      }
    }
    return payValues;
  }

  public String[] getEstTransValues() {
    // Same mapping for transport codes from getHaisoos into Fix.TRANS_JP. An empty split result is
    // only logged here, while an unknown code also sets the forbid-order flag.
    String tempHaisoo = getHaisoos();
    String[] tempHaisoos = tempHaisoo.split(",");
    if( tempHaisoos.length < 1 ) {
      UpBoy.msgOut("Shop Values Format Error: Haisoos");
    }
    String[] transValues = new String[tempHaisoos.length];
    for(int i=0; i<tempHaisoos.length; i++) {
      for(int j=0; j<Fix.TRANS_STR.length; j++) {
        transValues[i] = "?";
        if( tempHaisoos[i].equals(Fix.TRANS_STR[j]) ) {
          transValues[i] = Fix.TRANS_JP[j];
          break;
        }
      }
      if( transValues[i].equals("?") ) {
        UserInfo.setForbidOrder(true);
        UpBoy.msgOut("Shop Values Format Error: Haisoos includes unknown");
      }
    }
    return transValues;
  }

  public String getEstInfoText() {
    // Plain text with CRLF breaks. It says the amount is recomputed from the order and from the
    // payment and transport choices, and names the three fees Fix.PAY_JP2[2], [3] and [5] as paid
    // by the customer and not shown in the amount.
    String estInfoText =
        "●ここではご注文内容に応じて現在の注文金額が自動計算されます。\r\n" + 
        "\r\n" + 
        "●「決済と配送」の各項目をご希望により選択下さい。再度注文金額が自動計算されます。\r\n" + 
        "\r\n" + 
        "※" + Fix.PAY_JP2[2] + "・" + Fix.PAY_JP2[3] + "・" + Fix.PAY_JP2[5] + "は、お客様ご負担となります。";
        
        estInfoText += "ここには金額表示されませんのでご注意下さい。" + "\r\n" + "\r\n";
        return estInfoText;
  }

  public String getEstCustomerValues() {
    String estCustomerValues = "<html>"
        + " <div style='width:200px;'>"
        + "  <p>お客様情報： </p>";
    // Shows UV[12], then UV[10], followed by an honorific, and only when at least one of them is
    // non-empty. Both entries must be non-null because equals is called on them.
    if( !UV[12].equals("") ||  !UV[10].equals("") ) {
      estCustomerValues += "  <div>" + UV[12] + " " 
          + UV[10] +  " 様" + "</div>";
    }
    estCustomerValues += " </div>"
        + "</html>";
    return estCustomerValues;
  }
  
  /**
   * Builds the "CalCode" line from a three-character prefix and the server time in YmdHis form,
   * fetched with an HTTP call each time the method runs.
   */
  public String getEstNumValues() {
    // Set dateパラメータ
    String f = "f=YmdHis";
    String tmpURL = Fix.GET_SERVERTIME_PHP_FILE_URL_PATH + "?" + f;
    String inputText = "";
    // CR and LF are stripped from the response before the checks below, so a "failed" reply ending
    // in a line break is still recognised.
    String estDate = UpBoy.asyncHttpInOutRemote(tmpURL, inputText).replace("\r","").replace("\n", "");
    
    // ##### Error handle #####
    if( estDate != null && ! estDate.equals("") && estDate.toLowerCase().equals("failed") ) {
    }
    if( estDate == null || estDate.equals("") || estDate.toLowerCase().equals("failed") ) {
      // Fourteen nines keep the length of a YmdHis time, so the code has the same shape when the
      // time request fails.
      estDate = "99999999999999";
    }
    // estOrderNum
    String documentNumHead = "";
    // The prefix is "NBC" when UV[0] is empty. Otherwise it is the three characters right after
    // the first "=", or "ILF" when UV[0] has no "=". For UV[0] "dvwSID42=xyz9" the prefix is
    // "xyz"; fewer than three characters after "=" makes substring throw.
    if( UV[0] == null || UV[0].equals("") ) {
      documentNumHead = "NBC";
    }else {
      final int equalIndexNum = 3;
      int strIndexNum = UV[0].indexOf("=");
      if(-1 < strIndexNum) documentNumHead = UV[0].substring(strIndexNum+1, 
          strIndexNum+1+equalIndexNum);
      else documentNumHead = "ILF";
    }
    // For example, prefix "xyz" with a failed time request gives "xyz99999999999999".
    String estNum = documentNumHead + estDate;

    String estNumValues = "<html>"
        + " <div>"
        + "  CalCode： " + estNum
        + " </div>"
        + "</html>";
    return estNumValues;
  }
  
  /**
   * Fetches the server date in "Y.m/d" form and turns it into a Japanese date: a reply
   * "YYYY.MM/DD" becomes "YYYY年MM月DD日".
   */
  public String getEstDateValues() {
    // Set dateパラメータ
    String f = "f=Y.m/d";
    String tmpURL = Fix.GET_SERVERTIME_PHP_FILE_URL_PATH + "?" + f;
    String inputText = "";
    String estDate = UpBoy.asyncHttpInOutRemote(tmpURL, inputText);
    // replaceAll on "\r\n" removes only CRLF pairs. The dot is inside a character class, so it
    // matches a literal dot rather than any character.
    if( estDate != null ) estDate = estDate.replaceAll("\r\n","").replaceAll("[.]", "年").replaceAll("[/]", "月");
    
    // ##### Error handle #####
    if( estDate != null && ! estDate.equals("") && estDate.toLowerCase().equals("failed") ) {
    }
    if( estDate == null || estDate.equals("") || estDate.toLowerCase().equals("failed") ) {
      // The placeholder keeps the same year-month-day layout when the request fails.
      estDate = "9999年99月99日";
    } else {
      estDate += "日";
    }
    String estDateValues = "<html>"
        + " <div>"
        + estDate
        + " </div>"
        + "</html>";
    return estDateValues;
  }
  
  public String[] getEstBodyColumnName() {
    String[] estBodyColumnName = {"項番","内訳","単価（円）","数量","金額（円）"};
    return estBodyColumnName;
  }

  


// get関連
	/**
	見積書用本体テキスト（編集後）を抽出

	@return		編集（計算後）のテキスト２次元配列
	*/
	public String[][] getEstBodyValues(){
		// Every row built below has these five cells: line number, item, unit price, quantity and
		// amount. Cells a row does not use are set to "".
		int colBody = getEstBodyColumnName().length;
		int lineNo = 1;
		// getPrice1Values parses the shop text again for p1Vals. Size index i here matches OV
		// column i + Fix.PCS_START.
		int orderNums = getPrice1Values().length;
		int orderStart = Fix.PCS_START;
		String[][] p1Vals = getPrice1Values();
		String[][] p2Vals;
		// Templates whose "STR" is replaced by a label or amount. Index 1 (red) marks discounts, 2
		// (grey) the included tax, and 3 (blue) the subtotals and the total.
		String[] htmlTag = {
			"<b>STR</b>",
			"<font color=#ff3333>STR</font>",
			"<font color=#666666>STR</font>",
			"<font color=#2266ff>STR</font>"};

		//-----------------------------------
		// 消費税率関連取得
		//-----------------------------------

		String taxPar = new ReadItemValue(SV, "_TAX_PAR_=").getValue();
		String taxIOn = new ReadItemValue(SV, "_TAX_I_ON_=").getValue();
		String intaxDisc = new ReadItemValue(SV, "_INTAX_DISC_=").getValue();
		// 基本料金設定取得
		String type = new ReadItemValue(SV, "Type=").getValue();
		String name = new ReadItemValue(SV, "Name=").getValue();
		String value = new ReadItemValue(SV, "Value=").getValue();
		String ctPerStr;
		double ctPer;
		// The rate is a fraction: "0.1" gives ctPer 0.1 and ctPerStr "10.0%" after
		// movePointRight(2). The lookahead demands at least one digit, so "." alone is rejected.
		// Zero, negative or malformed rates become 0 and "0%".
		if ((taxPar != null) && (!taxPar.equals("")) && (taxPar.matches("^(?=.*[0-9])((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			ctPer = Double.parseDouble(taxPar);
			if (ctPer > 0) {
				ctPerStr = Double.toString(new BigDecimal(taxPar).movePointRight(2).doubleValue()) + "%";
			} else {
				ctPer = 0.0;
				ctPerStr = "0%";
			}
		} else {
			ctPer = 0.0;
			ctPerStr = "0%";
		}

		// taxDiv combines two flags. 1: prices include tax and discounts apply to the tax-included
		// amount. 2: prices include tax and discounts apply to the net amount. 3: prices exclude
		// tax and discounts apply to the tax-included amount. 4: prices exclude tax and discounts
		// apply to the net amount. A missing flag counts as false.
		int taxDiv;
		if ((taxIOn != null) && (taxIOn.toLowerCase().equals("true"))) {
			if ((intaxDisc != null) && (intaxDisc.toLowerCase().equals("true"))) {
				taxDiv = 1;
			} else {
				taxDiv = 2;
			}
		} else {
			if ((intaxDisc != null) && (intaxDisc.toLowerCase().equals("true"))) {
				taxDiv = 3;
			} else {
				taxDiv = 4;
			}
		}

		//-----------------------------------
		// 商品名、単価、個数、単価小計配列化
		//-----------------------------------

		double st1;
		int pst1;
		String pst1Str, st1Str;
		ArrayList<String[]> arListBody = new ArrayList<String[]>();

		String[] sn = new String[orderNums]; // 商品名
		for (int i = 0; i < orderNums; i++) {
			sn[i] = p1Vals[i][0];
		}
		double[] up = new double[orderNums]; // 単価
		for (int i = 0; i < orderNums; i++) {
			// Prices arrive as "N円". The suffix is removed and the rest must parse as a number, or
			// parseDouble throws.
			up[i] = Double.parseDouble(p1Vals[i][2].replace("円", ""));
		}
		int[] pcs = new int[orderNums]; // 個数
		// Piece counts are summed per size over all order rows: rows with 2 and 3 pieces of size 0
		// give pcs[0] = 5. Every count cell must hold an integer.
		if ((OV != null) && (OV.length > 0)) {
			for (int i = 0; i < OV.length; i++) {
				for (int j = 0; j < orderNums; j++) {
					pcs[j] += Integer.parseInt(OV[i][j+orderStart]);
				}
			}
		}
		double[] pp = new double[orderNums]; // 単価小計
		for (int i = 0; i < orderNums; i++) {
			// For example, unit price 30.0 with 5 pieces gives 150.0.
			pp[i] = up[i] * pcs[i];
		}
		for (int i = 0; i < pcs.length; i++) {
			String[] line = new String[colBody];
			// Only sizes with a positive count get a row, and lineNo numbers just the rows
			// actually added.
			if (pcs[i] > 0) {
				line[0] = Integer.toString(lineNo);
				line[1] = sn[i];
				line[2] = Double.toString(up[i]);
				// The number pattern guards Util.rounding. Double.toString writes values of ten
				// million or more in exponent form such as "1.0E7", which fails the pattern and is
				// shown unformatted.
				if ((line[2] != null) && (!line[2].equals("")) && (line[2].matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
					line[2] = Util.rounding(line[2], 0, 2, true, false);
				}
				line[3] = Integer.toString(pcs[i]);
				if ((line[3] != null) && (!line[3].equals("")) && (line[3].matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
					line[3] = Util.rounding(line[3], 0, 0, false, false);
				}
				line[4] = Double.toString(pp[i]);
				if ((line[4] != null) && (!line[4].equals("")) && (line[4].matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
					line[4] = Util.rounding(line[4], 0, 2, true, false);
				}
				arListBody.add(line);
				lineNo++;
			}
		}

		//-----------------------------------
		// 小計１（税込／税抜）
		//-----------------------------------

		pst1 = 0;
		// pst1 is the total piece count. Every later row is added only when it is positive, so an
		// order without pieces produces no rows at all.
		for (int i = 0; i < pcs.length; i++) {
			pst1 += pcs[i];
		}
		pst1Str = Integer.toString(pst1);
		if ((pst1Str != null) && (!pst1Str.equals("")) && (pst1Str.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			pst1Str = Util.rounding(pst1Str, 0, 0, false, false);
		}

		// st1 is the goods subtotal before shipping, discounts, tax and fees.
		st1 = 0.0;
		for (int i = 0; i < pp.length; i++) {
			st1 += pp[i];
		}
		st1Str = Double.toString(st1);
		if ((st1Str != null) && (!st1Str.equals("")) && (st1Str.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			st1Str = Util.rounding(st1Str, 0, 2, true, false);
		}

		if (pst1 > 0) {
			String[] line = new String[colBody];
			line[0] = Integer.toString(lineNo);
			String str;
			// The subtotal label follows _TAX_I_ON_ only, while the computations below follow
			// taxDiv.
			if ((taxIOn != null) && (taxIOn.toLowerCase().equals("true"))) {
				str = "小計1（内税）";
			} else {
				str = "小計1（外税）";
			}
			line[1] = htmlTag[3].replace("STR", str);
			line[2] = "";
			line[3] = htmlTag[3].replace("STR", pst1Str);
			line[4] = htmlTag[3].replace("STR", st1Str);
			arListBody.add(line);
			lineNo++;
		}

		//-----------------------------------
		// 送料１
		//-----------------------------------

		double tp = 0.0;
		// tp is the shipping charge. It stays 0 when the chosen transport UV[21] matches no
		// Fix.TRANS_JP name or is Fix.TRANS_JP[3].
		p2Vals = getPrice2Values();
		String item = "送料";

		// The label lets a fitting shipping row leave both loops at once.
		TRANS_BRK:
		for (int i = 0; i < Fix.TRANS_JP.length; i++) {
			if (UV[21].equals(Fix.TRANS_JP[i])) {
				if (UV[21].equals(Fix.TRANS_JP[3])) {
					tp = 0.0;
					break;
				} else {
					item = Fix.TRANS_JP2[i];
					// Fee table rows that belong to this transport, found by its Fix.TRANS_JP2
					// label. pullOutRows returns null when the table has no such block.
					String[][] target = pullOutRows(p2Vals, item);
					double std = -1;
					boolean fit = false;
					double termsDouble = -1;
					String termsStr = "";
					String taniStr = "";
					// The first two transports are priced by piece count with unit "枚".
					// Fix.TRANS_JP[2] is priced by exact match of a row's condition text against
					// the area UV[22], with termsDouble 0 and no unit.
					if (UV[21].equals(Fix.TRANS_JP[0]) ||
							UV[21].equals(Fix.TRANS_JP[1])) {
						termsDouble = pst1;
						termsStr = "";
						taniStr = "枚";
					} else if (UV[21].equals(Fix.TRANS_JP[2])) {
						termsDouble = 0.0;
						termsStr = UV[22];
						taniStr = "";
					} else {
						break;
					}
					// Condition texts have three range forms built from the unit: "N枚以下", "N～M枚"
					// and "N枚以上". Any other transport leaves the loop with tp at 0.
					String idx1Str = taniStr + "以下";
					String idx2Str = "～";
					String idx3Str = taniStr + "以上";
					// Rows are checked in order and each match overwrites tp, so with overlapping
					// ranges the last matching row wins. A row labelled Fix.STD_JP[0], [1] or [5]
					// with a numeric amount becomes the fallback std.
					for (int j = 0; j < target.length; j++) {
						if (((target[j][1].equals(Fix.STD_JP[0])) || (target[j][1].equals(Fix.STD_JP[1]))) ||
								((target[j][1].equals(Fix.STD_JP[5])) && (target[j][2].replace("円","").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$")))) {
							std = Double.parseDouble(target[j][2].replace("円",""));
						}
						int len = target[j][1].length();
						int idx1 = target[j][1].indexOf(idx1Str);
						int idx2 = target[j][1].indexOf(idx2Str);
						int idx3 = target[j][1].indexOf(idx3Str);
						if ((idx1 > 0) && (termsDouble <= Integer.parseInt(target[j][1].substring(0, idx1))) &&
								(target[j][2].replace("円","").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$"))) {
							tp = Double.parseDouble(target[j][2].replace("円",""));
							fit = true;
						}
						// For "6～10枚" and pst1 = 7: idx2 is 1 and the lower bound is "6". The
						// upper bound is the text between "～" and the trailing unit, "10". Since 6
						// ≤ 7 ≤ 10, tp is set from the amount column.
						if ((idx2 > 0) && (termsDouble >= Integer.parseInt(target[j][1].substring(0, idx2))) &&
								(termsDouble <= Integer.parseInt(target[j][1].substring(idx2+idx2Str.length(), len-taniStr.length()))) &&
								(target[j][2].replace("円","").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$"))) {
							tp = Double.parseDouble(target[j][2].replace("円",""));
							fit = true;
						}
						if ((idx3 > 0) && (termsDouble >= Integer.parseInt(target[j][1].substring(0, idx3))) &&
								(target[j][2].replace("円","").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$"))) {
							tp = Double.parseDouble(target[j][2].replace("円",""));
							fit = true;
						}
						// Area rows match when their condition text equals UV[22] exactly.
						if ((target[j][1].equals(termsStr)) &&
								(target[j][2].replace("円","").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$"))) {
							tp = Double.parseDouble(target[j][2].replace("円",""));
							fit = true;
						}
					}
					// Without a fitting row the standard amount is used, or 0 when the block has
					// no standard row.
					if (fit == true) {
						break TRANS_BRK;
					} else if (std == -1) {
						tp = 0.0;
					} else {
						tp = std;
					}
				}
			}
		}
		String tpStr = Double.toString(tp);
		if ((tpStr != null) && (!tpStr.equals("")) && (tpStr.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			tpStr = Util.rounding(tpStr, 0, 2, true, false);
		}
		// The shipping row appears only when some shipping is charged. Its label is the
		// Fix.TRANS_JP2 name held in item, or "送料".
		if ((pst1 > 0) && (tp > 0.0)) {
			String[] line = new String[colBody];
			line[0] = Integer.toString(lineNo);
			if ((taxIOn != null) && (taxIOn.toLowerCase().equals("true"))) {
				line[1] = item + "（内税）";
			} else {
				line[1] = item + "（外税）";
			}
			line[2] = "";
			line[3] = "";
			line[4] = tpStr;
			arListBody.add(line);
			lineNo++;
		}

		//-----------------------------------
		// 割引・送料配列
		//-----------------------------------

		// 割引・送料基準値の算出
		double stSubj = 0.0;
		// stSubj is the base for discounts and the shipping waiver. With ctPer 0.1, taxDiv 2 turns
		// a tax-included 1100 into 1000 and taxDiv 3 turns a net 1000 into 1100. taxDiv 1 and 4
		// keep st1 as it is.
		if (taxDiv == 1) {
			stSubj = st1;
		} else if (taxDiv == 2) {
			stSubj = st1 / (1.0 + ctPer);
		} else if (taxDiv == 3) {
			stSubj = st1 * (1.0 + ctPer);
		} else if (taxDiv == 4) {
			stSubj = st1;
		}

		// 特殊内容読み取り
		String rules = getTokutokuText(1);
		// The value form of getTokutokuText holds rule lines under ":>NUMED" and ":>SORYO". Each
		// set is split below on CRLF and then on commas.
		String numed = new ReadItemValue(rules, ":>NUMED").getValue();
		String soryo = new ReadItemValue(rules, ":>SORYO").getValue();

		// 個数割引ルール配列化
		String[][] numedRules = null;
		String[] lines;
		if ((numed != null) && (!numed.equals(""))) {
			lines = numed.split("\r\n");
			if (lines != null) {
				numedRules = new String[lines.length][];
				for (int i = 0; i < lines.length; i++) {
					// A piece-count rule line reads "type,threshold,amount", as written by
					// getTokutokuText.
					numedRules[i] = lines[i].split(",");
				}
			}
		}

		// 送料ルール配列化
		String[][] soryoRules = null;
		if ((soryo != null) && (!soryo.equals(""))) {
			lines = soryo.split("\r\n");
			if (lines != null) {
				soryoRules = new String[lines.length][];
				for (int i = 0; i < lines.length; i++) {
					// A shipping rule line reads "target,combination,first limit,second
					// limit,maximum".
					soryoRules[i] = lines[i].split(",");
				}
			}
		}

		//-----------------------------------
		// 個数割引
		//-----------------------------------

		double nc = 0.0;
		// Rules are sorted on the threshold column. The scan then keeps the last row whose
		// threshold is at most pst1 and stops at the first larger one: thresholds 10, 20 and 50
		// with pst1 = 25 select the row for 20.
		if (numedRules != null) {
			Util u = new Util();
			Util.SortComparator c = u.new SortComparator();
			c.setIndex(1);
			Arrays.sort(numedRules, c);
			int fitRow = -1;
			for (int i = 0; i < numedRules.length; i++) {
				if (pst1 >= Integer.parseInt(numedRules[i][1])) {
					fitRow = i;
				} else {
					break;
				}
			}
			if (fitRow > -1) {
				// Type 1 takes the amount as yen off. Type 2 takes it as a percent of stSubj: 5
				// with stSubj 2000 gives 100. Other types give no discount here.
				switch (Integer.parseInt(numedRules[fitRow][0])) {
				case 0:
					nc = 0.0;
					break;
				case 1:
					nc =  Double.parseDouble(numedRules[fitRow][2]);
					break;
				case 2:
					nc = Double.parseDouble(numedRules[fitRow][2]) * stSubj / 100.0;
					break;
				case 3:
					nc = 0.0;
					break;
				case 4:
					nc = 0.0;
					break;
				default:
					nc = 0.0;
					break;
				}
			}
		}
		// The discount is displayed with a leading minus. nc itself stays positive and is
		// subtracted later.
		String ncStr = Double.toString(nc);
		if ((ncStr != null) && (!ncStr.equals("")) && (ncStr.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			ncStr = "-" + Util.rounding(ncStr, 0, 2, true, false);
		}
		if ((pst1 > 0) && (nc > 0.0)) {
			String[] line = new String[colBody];
			line[0] = Integer.toString(lineNo);
			String str;
			// The label says tax-included discount for taxDiv 1 and 3, matching the base chosen
			// for stSubj.
			if ((taxDiv == 1) || (taxDiv == 3)) {
				str = "注文枚数による割引（税込割引）";
			} else {
				str = "注文枚数による割引（税抜割引）";
			}
			line[1] = htmlTag[1].replace("STR", str);
			line[2] = "";
			line[3] = "";
			line[4] = htmlTag[1].replace("STR", ncStr);
			arListBody.add(line);
			lineNo++;
		}

		//-----------------------------------
		// 送料２
		//-----------------------------------

		double sc = 0.0;
		// Only the first rule line is used. "invalid" in the maximum column means no maximum was
		// set; it is replaced by the mail postage for pst1 from the fee table.
		if (soryoRules != null) {
			int fitRow = 0;
			if (soryoRules[fitRow][4].equals("invalid")) {
				soryoRules[fitRow][4] = Double.toString(getSoryoIfMailbin(pst1, p2Vals));
			}
			// Target 1 tests pieces against the first limit and the amount against the second;
			// target 2 does the reverse. Combination 0 uses the first limit only, 1 needs either
			// limit, and 2 needs both. Rule "1,1,10,5000,300" with 12 pieces grants up to 300.
			switch (Integer.parseInt(soryoRules[fitRow][0])) {
			case 0:
				sc = 0.0;
				break;
			case 1:
				// 枚数条件が先、金額条件が後
				switch (Integer.parseInt(soryoRules[fitRow][1])) {
				case 0:
					if (pst1 >= Integer.parseInt(soryoRules[fitRow][2])) {
						sc = Double.parseDouble(soryoRules[fitRow][4]);
					}
					break;
				case 1:
					if ((pst1 >= Integer.parseInt(soryoRules[fitRow][2])) || 
						(stSubj >= Integer.parseInt(soryoRules[fitRow][3]))) {
						sc = Double.parseDouble(soryoRules[fitRow][4]);
					}
					break;
				case 2:
					if ((pst1 >= Integer.parseInt(soryoRules[fitRow][2])) && 
						(stSubj >= Integer.parseInt(soryoRules[fitRow][3]))) {
						sc = Double.parseDouble(soryoRules[fitRow][4]);
					}
					break;
				default:
					sc = 0.0;
					break;
				}
				break;
			case 2:
				// 金額条件が先、枚数条件が後
				switch (Integer.parseInt(soryoRules[fitRow][1])) {
				case 0:
					if (stSubj >= Integer.parseInt(soryoRules[fitRow][2])) {
						sc = Double.parseDouble(soryoRules[fitRow][4]);
					}
					break;
				case 1:
					if ((stSubj >= Integer.parseInt(soryoRules[fitRow][2])) || 
						(pst1 >= Integer.parseInt(soryoRules[fitRow][3]))) {
						sc = Double.parseDouble(soryoRules[fitRow][4]);
					}
					break;
				case 2:
					if ((stSubj >= Integer.parseInt(soryoRules[fitRow][2])) && 
						(pst1 >= Integer.parseInt(soryoRules[fitRow][3]))) {
						sc = Double.parseDouble(soryoRules[fitRow][4]);
					}
					break;
				default:
					sc = 0.0;
					break;
				}
				break;
			default:
				sc = 0.0;
				break;
			}
		}
		// The waiver never exceeds the shipping charged: a maximum of 300 with tp 180 gives sc
		// 180, and with no shipping sc becomes 0.
		if (sc > tp) {
			sc = tp;
		}
		String scStr = Double.toString(sc);
		if ((scStr != null) && (!scStr.equals("")) && (scStr.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			scStr = "-" + Util.rounding(scStr, 0, 2, true, false);
		}
		if ((pst1 > 0) && (sc > 0.0)) {
			String[] line = new String[colBody];
			line[0] = Integer.toString(lineNo);
			line[1] = htmlTag[1].replace("STR", "送料の値引");
			line[2] = "";
			line[3] = "";
			line[4] = htmlTag[1].replace("STR", scStr);
			arListBody.add(line);
			lineNo++;
		}

		//-----------------------------------
		// 消費税額算出３
		//-----------------------------------

		double ct = 0.0;
		// ct is the tax added on top in the tax-excluded modes 3 and 4. In modes 1 and 2 it stays
		// 0.
		if (taxDiv == 3) {
			// Mode 3 leaves nc out of the taxed sum because its discount was taken from the
			// tax-included amount.
			double sumT = st1 + tp - sc;
			ct = sumT * ctPer;

			String sumTStr = Double.toString(sumT);
			String ctStr = Double.toString(ct);
			if ((sumTStr != null) && (!sumTStr.equals("")) && (sumTStr.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
				sumTStr = Util.rounding(sumTStr, 0, 2, true, false);
			}
			if ((ctStr != null) && (!ctStr.equals("")) && (ctStr.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
				ctStr = Util.rounding(ctStr, 0, 2, true, false);
			}
			if ((pst1 > 0) && (ct > 0.0)) {
				String[] line = new String[colBody];
				line[0] = Integer.toString(lineNo);
				line[1] = "消費税（外税分）（" + sumTStr + " ｘ " + ctPerStr + "）";
				line[2] = "";
				line[3] = "";
				line[4] = ctStr;
				arListBody.add(line);
				lineNo++;
			}
		}

		//-----------------------------------
		// 消費税額算出４
		//-----------------------------------

		if (taxDiv == 4) {
			// Mode 4 taxes the net after all discounts: st1 1000, tp 200, sc 0, nc 100 and ctPer
			// 0.1 give sumT 1100 and ct 110.
			double sumT = st1 + tp - sc - nc;
			ct = (st1 + tp - sc - nc) * ctPer;

			String sumTStr = Double.toString(sumT);
			String ctStr = Double.toString(ct);
			if ((sumTStr != null) && (!sumTStr.equals("")) && (sumTStr.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
				sumTStr = Util.rounding(sumTStr, 0, 2, true, false);
			}
			if ((ctStr != null) && (!ctStr.equals("")) && (ctStr.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
				ctStr = Util.rounding(ctStr, 0, 2, true, false);
			}
			if ((pst1 > 0) && (ct > 0.0)) {
				String[] line = new String[colBody];
				line[0] = Integer.toString(lineNo);
				line[1] = "消費税（外税分）（" + sumTStr + " ｘ " + ctPerStr + "）";
				line[2] = "";
				line[3] = "";
				line[4] = ctStr;
				arListBody.add(line);
				lineNo++;
			}
		}

		//-----------------------------------
		// 基本料金
		//-----------------------------------

		double ch = 0.0;
		// Only Type 1 adds a base charge, taken from Value=. Other types, or a non-integer Type,
		// leave ch at 0.
		if ((type != null) && (!type.equals("")) && (type.matches("^(0|([-]?[0-9]*))$"))) {
			switch (Integer.parseInt(type)) {
			case 0:
				ch = 0.0;
				break;
			case 1:
				if ((value != null) && (!value.equals("")) && (value.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
					ch = Double.parseDouble(value);
				} else {
					ch = 0.0;
				}
				break;
			case 2:
				ch = 0.0;
				break;
			case 3:
				ch = 0.0;
				break;
			default:
				ch = 0.0;
				break;
			}
		}
		String chStr = Double.toString(ch);
		if ((chStr != null) && (!chStr.equals("")) && (chStr.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			chStr = Util.rounding(chStr, 0, 2, true, false);
		}
		if ((pst1 > 0) && (ch > 0.0)) {
			String[] line = new String[colBody];
			line[0] = Integer.toString(lineNo);
			String str;
			// The label shows the configured name in angle brackets unless it is empty or already
			// "基本料".
			if ((name == null) || (name.equals("")) || (name.equals("基本料"))) {
				str = "基本料（内税）";
			} else {
				str = "基本料（内税）＜" + name + "＞";
			}
			line[1] = str;
			line[2] = "";
			line[3] = "";
			line[4] = chStr;
			arListBody.add(line);
			lineNo++;
		}

		//-----------------------------------
		// 小計２（税込／税抜）
		//-----------------------------------

		double st2;
		// In modes 1 and 2 ct is 0, so the subtraction changes nothing. Mode 4 example: 1000 + 200
		// − 100 − 0 + 110 + 0 = 1210.
		if ((taxDiv == 1) || (taxDiv == 2)) {
			st2 = st1 + tp - nc - sc - ct + ch;
		} else {
			st2 = st1 + tp - nc - sc + ct + ch;
		}
		String st2Str = Double.toString(st2);
		if ((st2Str != null) && (!st2Str.equals("")) && (st2Str.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			st2Str = Util.rounding(st2Str, 0, 2, true, false);
		}

		//-----------------------------------
		// 手数料／決済手数料
		//-----------------------------------

		double[] fee = new double[2];
		// fee[0] is the fixed or range-based fee and fee[1] the percentage fee. Payments
		// Fix.PAY_JP[6], [2] and [3] carry neither.
		item = "手数料";

		for (int i = 0; i < Fix.PAY_JP.length; i++) {
			if (UV[20].equals(Fix.PAY_JP[i])) {
				if (UV[20].equals(Fix.PAY_JP[6]) ||
						UV[20].equals(Fix.PAY_JP[2]) ||
						UV[20].equals(Fix.PAY_JP[3])) {
					fee[0] = 0.0;
					fee[1] = 0.0;
					break;
				} else {
					item = Fix.PAY_JP2[i];
					String[][] target2 = pullOutRows(p2Vals, item);
					double std = -1;
					boolean fit = false;
					double terms = -1;
					double per = -1;
					String tani = "";
					// Fix.PAY_JP[0] uses "%" as its unit, while [1] and [4] use "円". All three
					// test their ranges against st2.
					if (UV[20].equals(Fix.PAY_JP[0])) {
						terms = st2;
						tani = "%";
					} else if (UV[20].equals(Fix.PAY_JP[1])) {
						terms = st2;
						tani = "円";
					} else if (UV[20].equals(Fix.PAY_JP[4])) {
						terms = st2;
						tani = "円";
					} else {
						break;
					}
					String idx1Str = tani + "以下";
					String idx2Str = "～";
					String idx3Str = tani + "以上";
					for (int j = 0; j < target2.length; j++) {
						// A Fix.STD_JP[2] row gives the fallback fixed fee and a Fix.STD_JP[4] row
						// gives the percentage, each once the unit is removed from the amount.
						if ((target2[j][1].equals(Fix.STD_JP[2])) && (target2[j][2].replace(tani,"").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$"))) {
							std = Double.parseDouble(target2[j][2].replace(tani,""));
						}
						if ((target2[j][1].equals(Fix.STD_JP[4])) && (target2[j][2].replace(tani,"").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$"))) {
							per = Double.parseDouble(target2[j][2].replace(tani,""));
						}
						int len = target2[j][1].length();
						int idx1 = target2[j][1].indexOf(idx1Str);
						int idx2 = target2[j][1].indexOf(idx2Str);
						int idx3 = target2[j][1].indexOf(idx3Str);
						// Ranges are matched as for shipping, and each match overwrites fee[0].
						// The unit in the range text must follow the number.
						if ((idx1 > 0) && (terms <= Integer.parseInt(target2[j][1].substring(0, idx1))) &&
								(target2[j][2].replace(tani,"").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$"))) {
							fee[0] = Double.parseDouble(target2[j][2].replace(tani,""));
							fit = true;
						}
						if ((idx2 > 0) && (terms >= Integer.parseInt(target2[j][1].substring(0, idx2))) &&
								(terms <= Integer.parseInt(target2[j][1].substring(idx2+idx2Str.length(), len-tani.length()))) &&
								(target2[j][2].replace(tani,"").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$"))) {
							fee[0] = Double.parseDouble(target2[j][2].replace(tani,""));
							fit = true;
						}
						if ((idx3 > 0) && (terms >= Integer.parseInt(target2[j][1].substring(0, idx3))) &&
								(target2[j][2].replace(tani,"").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$"))) {
							fee[0] = Double.parseDouble(target2[j][2].replace(tani,""));
							fit = true;
						}
					}
					if (fit == false) {
						if (std == -1) {
							fee[0] = 0.0;
						} else {
							fee[0] = std;
						}
					}
					// A positive fixed fee is shown in the label, e.g. "(300円)".
					if (fee[0] > 0) {
						String fee0Str = Double.toString(fee[0]);
						if ((fee0Str != null) && (!fee0Str.equals("")) && (fee0Str.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
							fee0Str = Util.rounding(fee0Str, 0, 2, true, false);
						}
						item += "(" + fee0Str + tani + ")";
					}
					if (per == -1) {
						fee[1] = 0.0;
					} else {
						// The percentage applies to st2: a table value "3.5%" gives per 3.5, so
						// st2 2000 yields fee[1] = 70.
						fee[1] = terms * per / 100.0;
						item += "[" + per + tani + "]";
					}
				}
			}
		}

		String feeStr = Double.toString(fee[0] + fee[1]);
		if ((feeStr != null) && (!feeStr.equals("")) && (feeStr.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			feeStr = Util.rounding(feeStr, 0, 2, true, false);
		}
		// Subtotal 2 and the fee line appear only when some fee applies; otherwise the total
		// follows directly.
		if ((pst1 > 0) && (fee[0] + fee[1] > 0.0)) {
			String[] line = new String[colBody];
			line[0] = Integer.toString(lineNo);
			line[1] = htmlTag[3].replace("STR", "小計2（内税）");
			line[2] = "";
			line[3] = "";
			line[4] = htmlTag[3].replace("STR", st2Str);
			arListBody.add(line);
			lineNo++;

			String[] lineA = new String[colBody];
			lineA[0] = Integer.toString(lineNo);
			lineA[1] = item + "（内税）";
			lineA[2] = "";
			lineA[3] = "";
			lineA[4] = feeStr;
			arListBody.add(lineA);
			lineNo++;
		}

		//-----------------------------------
		// 合計（税込／税抜）および内税額
		//-----------------------------------

		double tst;
		// tst is the amount to pay. Its row is added whenever the order has pieces.
		tst = st2 + fee[0] + fee[1];
		String tstStr = Double.toString(tst);
		if ((tstStr != null) && (!tstStr.equals("")) && (tstStr.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			tstStr = Util.rounding(tstStr, 0, 2, true, false);
		}

		if (pst1 > 0) {
			String[] line = new String[colBody];
			line[0] = Integer.toString(lineNo);
			line[1] = htmlTag[3].replace("STR", "合計（内税）");
			line[2] = "";
			line[3] = "";
			line[4] = htmlTag[3].replace("STR", tstStr);
			arListBody.add(line);
			lineNo++;
		}

		// The rate is parsed again as for ctPer, with the same fallbacks.
		double per;
		String perStr;
		double ict;
		String ictStr;
		if ((taxPar != null) && (!taxPar.equals("")) && (taxPar.matches("^(?=.*[0-9])((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			per = Double.parseDouble(taxPar);
			if (per > 0) {
				perStr = Double.toString(new BigDecimal(taxPar).movePointRight(2).doubleValue()) + "%";
			} else {
				per = 0.0;
				perStr = "0%";
			}
		} else {
			per = 0.0;
			perStr = "0%";
		}
		// Tax contained in the total, e.g. 1100 × 0.1 / 1.1 = 100.
		ict = tst * per / (1.0 + per);
		ictStr = Double.toString(ict);
		if ((ictStr != null) && (!ictStr.equals("")) && (ictStr.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			ictStr = Util.rounding(ictStr, 0, 2, true, false);
		}
		if ((pst1 > 0) && (ict > 0.0)) {
			String[] line = new String[colBody];
			line[0] = Integer.toString(lineNo);
			line[1] = htmlTag[2].replace("STR", "含まれている消費税（" + perStr + "）");
			line[2] = "";
			line[3] = "";
			line[4] = htmlTag[2].replace("STR", ictStr);
			arListBody.add(line);
			lineNo++;
		}

		// Returns null when no row was added, which happens when no size has a positive count.
		if (arListBody.size() > 0) {
			String[][] estBodyValues =
					new String[arListBody.size()][colBody];
			for (int i = 0; i < arListBody.size(); i++) {
				estBodyValues[i] = arListBody.get(i);
			}
			return estBodyValues;
		} else {
			return null;
		}
	}

	
	//***************************************************************************************************
	// estimate footer totals [rounding]
	public String getEstFooterTotalValues(String tstStr){
		// The result stays "0" unless the input is a plain non-negative number once commas are
		// removed. "1,234.5" becomes "1234.5" and is rounded by Util.rounding under the mode from
		// _ROUNDING_. The input must be non-null, since replace is called before the null check.
		String tempDouble = "0";
		String str = tstStr;
		int rm = 0;
		
		// get rounding mode from read values
		String rounding = new ReadItemValue(this.SV, "_ROUNDING_=").getValue();
		// The mode defaults to 0 when _ROUNDING_ is missing or is not an integer.
		if(rounding != null && !rounding.equals("") && rounding.matches("^(0|([-]?[0-9]*))$")) rm = Integer.parseInt(rounding);
		
		// check ","
		str = str.replace(",", "");
		
		// checking values
		if(str != null && !str.equals("") && str.matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$")){
			tempDouble = Util.rounding(str, rm, 0, false, true);
		}
		return tempDouble;
	}
	
	// estimate footer's sub note
	public String getEstFooterNote(){
		// get rounding mode from read values
		String rounding = new ReadItemValue(this.SV, "_ROUNDING_=").getValue();
		
		// first chars are the total payment label
		String str_rnd1 = "お支払総額";
		
		// next chars are (rounding mode)
		String str_rnd2 = "（１円未満";
		// Any value other than "1" or "2", a missing one included, gets the same label as "0".
		if(rounding == null || rounding.equals("0")){str_rnd2 += "切り捨て）";
		}else if(rounding.equals("1")){str_rnd2 += "四捨五入）";
		}else if(rounding.equals("2")){str_rnd2 += "切り上げ）";
		}else{str_rnd2 += "切り捨て）";};
	
		// merge chars
		String estFooterNote = str_rnd1 + str_rnd2;
		
		// The note reads the same _ROUNDING_ key as getEstFooterTotalValues, so its wording
		// follows the mode used for the total.
		return estFooterNote;
	}
	
	// edit string array to pull out for 2d talbe values
	public String[][] pullOutRows(String[][] parent, String item){
		// Collects the block that starts at the first row whose column 0 equals item, plus the
		// rows right after it whose column 0 is empty; the next row with another label ends the
		// block. For rows [A,…], ["",…], [B,…] and item A, two rows come back. The returned rows
		// are the parent's own row arrays, and null means no row matched.
		ArrayList<String[]> arList = new ArrayList<String[]>();
		boolean valid=false;
		int i;
		for(i=0;i<parent.length;i++){
			// Every row needs a non-null column 0, since equals is called on it.
			if(parent[i][0].equals(item)){
				// when find item
				valid = true;
				arList.add(parent[i]);
			}else{
				if(valid == true){
					if(parent[i][0].equals("")){
						arList.add(parent[i]);
					}else{
						break;
					}
				}
			}
		}
		if(arList.size()>0){
			// found valid items
			String[][] result = new String[arList.size()][parent[0].length];
			for(i=0;i<arList.size();i++){
				result[i] = arList.get(i);
			}
			return result;
		}else{
			// no results
			return null;
		}
	}
	
	//*****************************************************************************************************
	// about tempo
	public String getTempoName(){
		// Each shop getter below returns the value under its key, or "" when the key is missing.
		String tempoName = null;
		// get shops name
		tempoName = new ReadItemValue(this.SV, "_SHOP_=").getValue();
		if(tempoName == null) tempoName = "";
		return tempoName;
	}
	public String getTempoAddr(){
		String tempoAddr = null;
		// get shops address
		tempoAddr = new ReadItemValue(this.SV, "_ADRS_=").getValue();
		if(tempoAddr == null) tempoAddr = "";
		return tempoAddr;
	}
	public String getTempoTel(){
		String tempoTel = null;
		// get shops tel
		tempoTel = new ReadItemValue(this.SV, "_TEL_=").getValue();
		if(tempoTel == null) tempoTel = "";
		return tempoTel;
	}
	public String getTempoMail(){
		String tempoMail = null;
		// get shops mail
		tempoMail = new ReadItemValue(this.SV, "OrderMail=").getValue();
		if(tempoMail == null) tempoMail = "";
		return tempoMail;
	}
	public String getTempoUrl(){
		String tempoUrl = null;
		// get shops home page URL
		tempoUrl = new ReadItemValue(this.SV, "_HOMEPAGE_=").getValue();
		if(tempoUrl == null) tempoUrl = "";
		return tempoUrl;
	}
	public String getTempoBbs(){
		String tempoBbs = null;
		// get shops bbs URL
		tempoBbs = new ReadItemValue(this.SV, "_BBS_URL_=").getValue();
		if(tempoBbs == null) tempoBbs = "";
		return tempoBbs;
	}
	public String getTempoCom(){
		String tempoCom = null;
		// get shops load URL
		tempoCom = new ReadItemValue(this.SV, "_LOAD_URL_=").getValue();
		if(tempoCom == null) tempoCom = "";
		return tempoCom;
	}
	public String getTempoGuide(){
		String tempoGuide="";
		// get templete's guidance
		String messList = new ReadItemValue(this.SV, "MessList=").getValue();
		// MessList is split by Util.csvSplit and the parts are joined with CRLF, with no break
		// after the last one. A null split result gives "".
		String list[] = Util.csvSplit(messList);
		if(list != null){
			int i;
			for(i=0;i<list.length;i++){
				// add message to guide message
				tempoGuide += list[i];
				// add line break between messages
				if(i<list.length-1) tempoGuide += "\r\n";
			}
		}
		return tempoGuide;
	}
	
	//*****************************************************************************************************
	// about PRICE table 1
	public String[] getPrice1ColumnName(){
		String price1ColumnName[] = {"サイズ名", "サイズ(mm)", "金額"};
		return price1ColumnName;
	}
	/**
	 * Builds rows of size name, size text and price for the sizes enabled in the shop text.
	 * getEstBodyValues reads columns 0 and 2, and OV's piece-count columns follow the same row
	 * order.
	 */
	public String[][] getPrice1Values(){
		String sizeName = new ReadItemValue(this.SV, ":>SIZENAME").getValue();
		String sizeXyExt = new ReadItemValue(this.SV, ":>SIZEXYEXT").getValue();
		String sizeXy = new ReadItemValue(this.SV, ":>SIZEXY").getValue();
		String usedSize = new ReadItemValue(this.SV, ":>USEDSIZE").getValue();
		String prices = new ReadItemValue(this.SV, ":>PRICES").getValue();
		
		// "89*127" becomes "89x127". The extended size list is preferred over the plain one.
		if(sizeXyExt != null) sizeXyExt = sizeXyExt.replace("*", "x");
		if(sizeXy != null) sizeXy = sizeXy.replace("*", "x");
		String[] matSizeName = null;
		if(sizeName != null)
			matSizeName=sizeName.split("\r\n");
		else
			UpBoy.msgOut("Not Found Shop Values: :>SIZENAME");
		// The number of SIZENAME lines sets how many entries of every other list are read.
		int sizeCounts = (matSizeName != null) ? matSizeName.length : 0;		//size counts (max)
		String[] matSize = null;
		if(sizeXyExt != null)
			matSize=sizeXyExt.split("\r\n");
		else if(sizeXy != null)
			matSize=sizeXy.split("\r\n");
		else
			UpBoy.msgOut("Not Found Shop Values: :>SIZEXYEXT & :>SIZEXY");
		String[] matUsedSize = new String[0];
		// The limit keeps at most sizeCounts parts, with the last part holding any rest. With a
		// limit of 0, Java splits fully and drops trailing empty parts.
		if(usedSize != null)
			matUsedSize = usedSize.split("\r\n", sizeCounts);
		else
			UpBoy.msgOut("Not Found Shop Values: :>USEDSIZE");
		String[] matprcNet = new String[sizeCounts];
		if(prices != null){
			// extract each values
			int i;
			for(i=0;i<sizeCounts;i++){
				// Each price is looked up as "prcNet|<size name>=" inside the PRICES block. Only
				// values with a decimal point match the pattern and are rounded, so "120.5" is
				// rounded and "120" is kept as written.
				matprcNet[i]=new ReadItemValue(prices, "prcNet|" + matSizeName[i] + "=").getValue();
				// add rounding calculation
				if(matprcNet[i] != null && !matprcNet[i].equals("") && matprcNet[i].matches("^((0|([+-]?[0-9]*))(\\.[0-9]*))$")){
					matprcNet[i] = Util.rounding(matprcNet[i], 0, 2, true, false);
				}
			}
		}else{
			matprcNet = null;
			UpBoy.msgOut("Not Found Shop Values: prcNet");
		}
	
		// check valid size value
		int valid = 0;
		int i;
		for(i=0;i<sizeCounts;i++){
			// A size is enabled only when its USEDSIZE line is exactly "*D": lines "*D", "", "*D"
			// keep sizes 0 and 2, in their original order.
			if(i < matUsedSize.length && matUsedSize[i].equals("*D")) valid++;
		}
		// new valid arrays
		String[] matSN = new String[valid];
		String[] matS = new String[valid];
		String[] matP = new String[valid];
		int key = 0;
		for(i=0;i<sizeCounts;i++){
			if(i < matUsedSize.length && matUsedSize[i].equals("*D")){
				matSN[key] = matSizeName[i];
				matS[key] = (matSize != null && i < matSize.length) ? matSize[i] : "";
				// The price gets the "円" suffix that getEstBodyValues strips again before parsing.
				matP[key] = ((matprcNet != null) ? matprcNet[i] : "") + "円";
				key++;
			}
		}
		// check max size (table rows are limited)
		int pcsMax = Fix.PCS_MAX;
		// At most Fix.PCS_MAX sizes are kept, the same bound as the row count of
		// createDpofFileText.
		int valid_pcs = valid;
		if(valid>pcsMax) valid_pcs = pcsMax;
		// new valid arrays (max)
		String[] matSN_pcs = new String[valid_pcs];
		String[] matS_pcs = new String[valid_pcs];
		String[] matP_pcs = new String[valid_pcs];
		for(i=0;i<valid_pcs;i++){
			matSN_pcs[i] = matSN[i];
			matS_pcs[i] = matS[i];
			matP_pcs[i] = matP[i];
		}
		// make 2d array
		String[][] price1Values = new Matrix.MatExchange(matSN_pcs, matS_pcs, matP_pcs).getMat();
		// Matrix.MatExchange receives the three arrays as columns. Callers read each returned row
		// with the name at index 0 and the price at index 2.
		return price1Values;
	}
	// notes for price1
	public String getPrice1Note(){
		// check _TAX_I_ON_ flag for includ tax mode
		String taxIOn = new ReadItemValue(this.SV, "_TAX_I_ON_=").getValue();
		String str_taxIon;
		// The wording follows _TAX_I_ON_ alone, like the subtotal 1 label in getEstBodyValues.
		if(taxIOn!=null && taxIOn.toLowerCase().equals("true")){
			str_taxIon = "※金額は内税表示です。<br>";
		}else{
			str_taxIon = "※金額は外税表示です。<br>";
		}
		
		// make html note
		String price1Note = "<html> "
							+"<div>"
							+"  <p style='font-size:8px;'>" + str_taxIon
							+ "※この内容は注文金額に自動反映されます。"
							+"  </p> "
							+"</div>"
							+"</html>";
		return price1Note;
	}
	
	//*****************************************************************************************************
	// about PRICE table 2
	public String[] getPrice2ColumnName(){
		String price2ColumnName[] = {"手数料と送料", "種別", "金額"};
		return price2ColumnName;
	}


	
	// Builds the rows of the fee table: payment fees first, then shipping fees.
	public String[][] getPrice2Values() {

		ArrayList<String[]> arListPrice2 = new ArrayList<String[]>();
		
		// The filtered code lists decide which blocks appear: a block is built only when its code
		// occurs in them.
		String kessais = getKessais();
		String haisoos = getHaisoos();
		// Daibiki, Combini, Mailbin and MailbinFast use the list form
		// "\"limit,fee\",\"limit,fee\"" parsed below. Takuhai has its own form.
		String mailbin = new ReadItemValue(SV, "Mailbin=").getValue();
		String mailbinFast = new ReadItemValue(SV, "MailbinFast=").getValue();
		String takuhaibin = new ReadItemValue(SV, "Takuhai=").getValue();
		String daibiki = new ReadItemValue(SV, "Daibiki=").getValue();
		String combini = new ReadItemValue(SV, "Combini=").getValue();
		String creditPerFee = new ReadItemValue(SV, "CreditPerFee=").getValue();
		String combiniPerFee = new ReadItemValue(SV, "CombiniPerFee=").getValue();

		int colPrice2 = (getPrice2ColumnName()).length;
		
		String[] matCreditB = null;
		
		// The credit block is one Fix.STD_JP[4] row whose rate is a fraction: "0.03" shows as
		// "3.0%", and zero or a malformed value shows "無し".
		if(kessais.indexOf(Fix.PAY_STR[0]) < 0) {
		
		} else {
			matCreditB = new String[colPrice2];
			matCreditB[0] = Fix.PAY_JP2[0];
			matCreditB[1] = Fix.STD_JP[4];
			if(creditPerFee != null && !creditPerFee.equals("") && creditPerFee.matches("^(?=.*[0-9])((0|([+-]?[0-9]*))(\\.[0-9]*)?)$")) {
				double f = Double.parseDouble(creditPerFee);
				if(f > 0) {
					matCreditB[2] = Double.toString(new BigDecimal(creditPerFee).movePointRight(2).doubleValue()) + "%";
				} else {
					matCreditB[2] = "無し";
				}
			} else {
				matCreditB[2] = "無し";
			}
		}
		if(matCreditB != null) {
			arListPrice2.add(matCreditB);
		}

		String[][] matCombiniA = null;
		int numC = 2;
		
		if(kessais.indexOf(Fix.PAY_STR[4]) < 0) {
			
		} else if(combini != null && !combini.equals("")){
			// Parts are split at "\",\"", quotes are dropped, and each "limit,fee" is split into
			// two fields. Each field is trimmed, has DEL removed, is cut at its first dot and is
			// stripped of non-digits. An empty field or "1" becomes "0". "\"0,300\",\"10000,500\""
			// gives rows [0,300] and [10000,500].
			String[] parts = combini.split("\",\"");
			String[][] rows = new String[parts.length][numC];
			boolean ng = false;
			for(int i=0;i<parts.length;i++) {
				parts[i] = parts[i].replaceAll("\"", "");

				rows[i] = parts[i].split(",", numC);
				int n = rows[i].length;
				// A part with fewer or more than two fields marks the whole list as malformed.
				if(rows[i].length < numC) {
					n = rows[i].length;
					ng = true;
				}else if(rows[i].length > numC) {
					n = numC;
					ng = true;
				}
				
				for(int j=0; j<n; j++) {	
					rows[i][j] = rows[i][j].trim();
					rows[i][j] = rows[i][j].replace("\u007F", "");
					rows[i][j] = rows[i][j].replaceAll("\\..*|[^0-9]", "");
					if(rows[i][j].equals("") || rows[i][j].equals("1")) {
						rows[i][j] = "0";
					}
					if(rows[i][j] == null || rows[i][j].equals("") || !rows[i][j].matches("^(0|([-]?[0-9]*))$")) {
						ng = true;
					}
				}
			}
			if(!ng) {
				// A single row must start at limit 0 and becomes the standard fee row. Any other
				// limit yields "?" and sets the forbid-order flag.
				if(rows.length == 1) {
					if(rows[0][0].equals("0")) {					
						matCombiniA = new String[1][colPrice2];
						matCombiniA[0][0] = Fix.PAY_JP2[4];
						matCombiniA[0][1] = Fix.STD_JP[2];
						matCombiniA[0][2] = Integer.parseInt(rows[0][1]) + "円";
					} else { 
						matCombiniA = new String[1][colPrice2];
						matCombiniA[0][0] = Fix.PAY_JP2[4];
						matCombiniA[0][1] = Fix.STD_JP[3];
						matCombiniA[0][2] = "?";
						UserInfo.setForbidOrder(true);
						UpBoy.msgOut("Shop Values Format Error: Combini");
					}
				} else {
					// Several rows become ranges from consecutive limits: limits 0, 10000 and
					// 30000 give "9999円以下", "10000～29999円" and "30000円以上". The first row's own
					// limit is not used. Only the first row carries the label, so pullOutRows
					// returns all the rows as one block.
					matCombiniA = new String[rows.length][colPrice2];
					for(int i=0;i<matCombiniA.length;i++){
						for(int j=0;j<matCombiniA[i].length;j++){
							if(j==0){
								if(i==0){
									matCombiniA[i][j] = Fix.PAY_JP2[4];
								} else {
									matCombiniA[i][j] = "";
								}
							}else if(j==1){
								if(i == 0) {
									String maxS2 = Integer.toString(Integer.parseInt(rows[i+1][0]) - 1);
									matCombiniA[i][j] = maxS2+"円以下";							
								}else if(i == matCombiniA.length - 1) {
									matCombiniA[i][j] = Integer.parseInt(rows[i][0]) + "円以上";		
								}else {
									String maxS2 = Integer.toString(Integer.parseInt(rows[i+1][0]) - 1);
									matCombiniA[i][j] = Integer.parseInt(rows[i][0]) + "～" + maxS2 + "円";
								}
							} else if(j ==2) {
								matCombiniA[i][j] = Integer.parseInt(rows[i][1]) + "円";
							}
						}
					}
				}
			} else {
				// A malformed list yields one "??" row and sets the forbid-order flag.
				matCombiniA = new String[1][colPrice2];
				matCombiniA[0][0] = Fix.PAY_JP2[4];
				matCombiniA[0][1] = Fix.STD_JP[3];
				matCombiniA[0][2] = "??";
				UserInfo.setForbidOrder(true);
				UpBoy.msgOut("Shop Values Format Error: Combini");
			}
		} else {
			// A listed payment without its setting shows "無し".
			matCombiniA = new String[1][colPrice2];
			matCombiniA[0][0] = Fix.PAY_JP2[4];
			matCombiniA[0][1] = Fix.STD_JP[3];
			matCombiniA[0][2] = "無し";
		}
		
		if(matCombiniA != null) {
			for(int i=0;i<matCombiniA.length;i++) {
				arListPrice2.add(matCombiniA[i]);
			}
		}
		
		String[] matCombiniB = null;
		
		if(kessais.indexOf(Fix.PAY_STR[4]) < 0) {
		
		} else {
			matCombiniB = new String[colPrice2];
			// Every branch above starts matCombiniA with this payment's label, so the percentage
			// row gets an empty label and joins the same pullOutRows block.
			if(matCombiniA != null && matCombiniA[0][0].equals(Fix.PAY_JP2[4])) {
				matCombiniB[0] = "";
			} else {
				matCombiniB[0] = Fix.PAY_JP2[4];
			}
			matCombiniB[1] = Fix.STD_JP[4];
			// Same fraction-to-percent display as the credit rate.
			if(combiniPerFee != null && !combiniPerFee.equals("") && combiniPerFee.matches("^(?=.*[0-9])((0|([+-]?[0-9]*))(\\.[0-9]*)?)$")) {
				double f = Double.parseDouble(combiniPerFee);
				if(f > 0) {
					matCombiniB[2] = Double.toString(new BigDecimal(combiniPerFee).movePointRight(2).doubleValue()) + "%";
				} else {
					matCombiniB[2] = "無し";
				}
			} else {
				matCombiniB[2] = "無し";
			}
		}
		if(matCombiniB != null) {
			arListPrice2.add(matCombiniB);
		}
		
		String[][] matDaibikiA = null;
		int numD = 2;
		
		// Same list format, checks and range texts as the block above, applied to Fix.PAY_STR[1].
		if(kessais.indexOf(Fix.PAY_STR[1]) < 0) {
		
		} else if(daibiki != null && !daibiki.equals("")){
			String[] parts = daibiki.split("\",\"");
			String[][] rows = new String[parts.length][numD];
			boolean ng = false;
			for(int i=0;i<parts.length;i++) {
				parts[i] = parts[i].replaceAll("\"", "");

				rows[i] = parts[i].split(",", numD);
				int n = rows[i].length;
				if(rows[i].length < numD) {
					n = rows[i].length;
					ng = true;
				}else if(rows[i].length > numD) {
					n = numD;
					ng = true;
				}
				
				for(int j=0; j<n; j++) {	
					rows[i][j] = rows[i][j].trim();
					rows[i][j] = rows[i][j].replace("\u007F", "");
					rows[i][j] = rows[i][j].replaceAll("\\..*|[^0-9]", "");
					if(rows[i][j].equals("") || rows[i][j].equals("1")) {
						rows[i][j] = "0";
					}
					if(rows[i][j] == null || rows[i][j].equals("") || !rows[i][j].matches("^(0|([-]?[0-9]*))$")) {
						ng = true;
					}
				}
			}
			if(!ng) {
				if(rows.length == 1) {
					if(rows[0][0].equals("0")) {					
						matDaibikiA = new String[1][colPrice2];
						matDaibikiA[0][0] = Fix.PAY_JP2[1];
						matDaibikiA[0][1] = Fix.STD_JP[2];
						matDaibikiA[0][2] = Integer.parseInt(rows[0][1]) + "円";
					} else { 
					matDaibikiA = new String[1][colPrice2];
					matDaibikiA[0][0] = Fix.PAY_JP2[1];
					matDaibikiA[0][1] = Fix.STD_JP[3];
					matDaibikiA[0][2] = "?";
					UserInfo.setForbidOrder(true);
					UpBoy.msgOut("Shop Values Format Error: Daibiki");
					}
				} else {
					matDaibikiA = new String[rows.length][colPrice2];
					for(int i=0;i<matDaibikiA.length;i++){
						for(int j=0;j<matDaibikiA[i].length;j++){
							if(j==0){
								if(i==0){
									matDaibikiA[i][j] = Fix.PAY_JP2[1];
								} else {
									matDaibikiA[i][j] = "";
								}
							}else if(j==1){
								if(i == 0) {
									String maxS2 = Integer.toString(Integer.parseInt(rows[i+1][0]) - 1);
									matDaibikiA[i][j] = maxS2+"円以下";							
								}else if(i == matDaibikiA.length - 1) {
									matDaibikiA[i][j] = Integer.parseInt(rows[i][0]) + "円以上";		
								}else {
									String maxS2 = Integer.toString(Integer.parseInt(rows[i+1][0]) - 1);
									matDaibikiA[i][j] = Integer.parseInt(rows[i][0]) + "～" + maxS2 + "円";
								}
							} else if(j ==2) {
								matDaibikiA[i][j] = Integer.parseInt(rows[i][1]) + "円";
							}
						}
					}
				}
			} else {
				matDaibikiA = new String[1][colPrice2];
				matDaibikiA[0][0] = Fix.PAY_JP2[1];
				matDaibikiA[0][1] = Fix.STD_JP[3];
				matDaibikiA[0][2] = "??";
				UserInfo.setForbidOrder(true);
				UpBoy.msgOut("Shop Values Format Error: Daibiki");
			}
		} else {
			matDaibikiA = new String[1][colPrice2];
			matDaibikiA[0][0] = Fix.PAY_JP2[1];
			matDaibikiA[0][1] = Fix.STD_JP[3];
			matDaibikiA[0][2] = "無し";
		}
		
		if(matDaibikiA != null) {
			for(int i=0;i<matDaibikiA.length;i++) {
				arListPrice2.add(matDaibikiA[i]);
			}
		}
		
		String[][] matMailbinA = null;
		int numM = 2;
		
		// Same list format for mail delivery, but the limits count pieces, and the first row must
		// have limit 0 to become the Fix.STD_JP[5] standard row. Limits 0, 5 and 20 with fees 180,
		// 250 and 400 give the standard 180, "5～19枚" at 250 and "20枚以上" at 400.
		if(haisoos.indexOf(Fix.TRANS_STR[0]) < 0) {
		
		} else if(mailbin != null && !mailbin.equals("")){
			String[] parts = mailbin.split("\",\"");
			String[][] rows = new String[parts.length][numM];
			boolean ng = false;
			for(int i=0;i<parts.length;i++) {
				parts[i] = parts[i].replaceAll("\"", "");

				rows[i] = parts[i].split(",", numM);
				int n = rows[i].length;
				if(rows[i].length < numM) {
					n = rows[i].length;
					ng = true;
				}else if(rows[i].length > numM) {
					n = numM;
					ng = true;
				}
				
				for(int j=0; j<n; j++) {	
					rows[i][j] = rows[i][j].trim();
					rows[i][j] = rows[i][j].replace("\u007F", "");
					rows[i][j] = rows[i][j].replaceAll("\\..*|[^0-9]", "");
					if(rows[i][j].equals("") || rows[i][j].equals("1")) {
						rows[i][j] = "0";
					}
					if(rows[i][j] == null || rows[i][j].equals("") || !rows[i][j].matches("^(0|([-]?[0-9]*))$")) {
						ng = true;
					}
				}
			}
			if(!ng) {
				if(rows.length == 1) {
					if(rows[0][0].equals("0")) {					
						matMailbinA = new String[1][colPrice2];
						matMailbinA[0][0] = Fix.TRANS_JP2[0];
						matMailbinA[0][1] = Fix.STD_JP[5];
						matMailbinA[0][2] = Integer.parseInt(rows[0][1]) + "円";
					} else { 
					matMailbinA = new String[1][colPrice2];
					matMailbinA[0][0] = Fix.TRANS_JP2[0];
					matMailbinA[0][1] = Fix.STD_JP[3];
					matMailbinA[0][2] = "?";
					UserInfo.setForbidOrder(true);
					UpBoy.msgOut("Shop Values Format Error: Mailbin");
					}
				} else {
					matMailbinA = new String[rows.length][colPrice2];
					for(int i=0;i<matMailbinA.length;i++){
						for(int j=0;j<matMailbinA[i].length;j++){
							if(j==0){
								if(i==0){
									matMailbinA[i][j] = Fix.TRANS_JP2[0];
								} else {
									matMailbinA[i][j] = "";
								}
							}else if(j==1){
								if(i == 0) {
									// A first limit other than 0 yields "???" and sets the
									// forbid-order flag.
									if(rows[i][0].equals("0")) {
										matMailbinA[i][j] = Fix.STD_JP[5];
									} else {	
										matMailbinA[i][j] = "???";							
										UserInfo.setForbidOrder(true);
										UpBoy.msgOut("Shop Values Format Error: Mailbin");
									}
								}else if(i == matMailbinA.length - 1) {
									matMailbinA[i][j] = Integer.parseInt(rows[i][0]) + "枚以上";		
								}else {
									String maxS2 = Integer.toString(Integer.parseInt(rows[i+1][0]) - 1);
									matMailbinA[i][j] = Integer.parseInt(rows[i][0]) + "～" + maxS2 + "枚";
								}
							} else if(j ==2) {
								matMailbinA[i][j] = Integer.parseInt(rows[i][1]) + "円";
							}
						}
					}
				}
			} else {
				matMailbinA = new String[1][colPrice2];
				matMailbinA[0][0] = Fix.TRANS_JP2[0];
				matMailbinA[0][1] = Fix.STD_JP[3];
				matMailbinA[0][2] = "??";
				UserInfo.setForbidOrder(true);
				UpBoy.msgOut("Shop Values Format Error: Mailbin");
			}
		} else {
			matMailbinA = new String[1][colPrice2];
			matMailbinA[0][0] = Fix.TRANS_JP2[0];
			matMailbinA[0][1] = Fix.STD_JP[3];
			matMailbinA[0][2] = "無し";
		}
		
		if(matMailbinA != null) {
			for(int i=0;i<matMailbinA.length;i++) {
				arListPrice2.add(matMailbinA[i]);
			}
		}
		
		String[][] matMailbinFastA = null;
		int numMF = 2;
		
		// Same rules as the mail block, for Fix.TRANS_STR[1] with its own label.
		if(haisoos.indexOf(Fix.TRANS_STR[1]) < 0) {
		
		} else if(mailbinFast != null && !mailbinFast.equals("")){
			String[] parts = mailbinFast.split("\",\"");
			String[][] rows = new String[parts.length][numMF];
			boolean ng = false;
			for(int i=0;i<parts.length;i++) {
				parts[i] = parts[i].replaceAll("\"", "");

				rows[i] = parts[i].split(",", numMF);
				int n = rows[i].length;
				if(rows[i].length < numMF) {
					n = rows[i].length;
					ng = true;
				}else if(rows[i].length > numMF) {
					n = numMF;
					ng = true;
				}
				
				for(int j=0; j<n; j++) {	
					rows[i][j] = rows[i][j].trim();
					rows[i][j] = rows[i][j].replace("\u007F", "");
					rows[i][j] = rows[i][j].replaceAll("\\..*|[^0-9]", "");
					if(rows[i][j].equals("") || rows[i][j].equals("1")) {
						rows[i][j] = "0";
					}
					if(rows[i][j] == null || rows[i][j].equals("") || !rows[i][j].matches("^(0|([-]?[0-9]*))$")) {
						ng = true;
					}
				}
			}
			if(!ng) {
				if(rows.length == 1) {
					if(rows[0][0].equals("0")) {					
						matMailbinFastA = new String[1][colPrice2];
						matMailbinFastA[0][0] = Fix.TRANS_JP2[1];
						matMailbinFastA[0][1] = Fix.STD_JP[5];
						matMailbinFastA[0][2] = Integer.parseInt(rows[0][1]) + "円";
					} else { 
						matMailbinFastA = new String[1][colPrice2];
						matMailbinFastA[0][0] = Fix.TRANS_JP2[1];
						matMailbinFastA[0][1] = Fix.STD_JP[3];
						matMailbinFastA[0][2] = "?";
						UserInfo.setForbidOrder(true);
						UpBoy.msgOut("Shop Values Format Error: MailbinFast");
					}
				} else {
					matMailbinFastA = new String[rows.length][colPrice2];
					for(int i=0;i<matMailbinFastA.length;i++){
						for(int j=0;j<matMailbinFastA[i].length;j++){
							if(j==0){
								if(i==0){
									matMailbinFastA[i][j] = Fix.TRANS_JP2[1];
								} else {
									matMailbinFastA[i][j] = "";
								}
							}else if(j==1){
								if(i == 0) {
									if(rows[i][0].equals("0")) {
										matMailbinFastA[i][j] = Fix.STD_JP[5];
									} else {	
										matMailbinFastA[i][j] = "???";							
										UserInfo.setForbidOrder(true);
										UpBoy.msgOut("Shop Values Format Error: MailbinFast");
									}
								}else if(i == matMailbinFastA.length - 1) {
									matMailbinFastA[i][j] = Integer.parseInt(rows[i][0]) + "枚以上";		
								}else {
									String maxS2 = Integer.toString(Integer.parseInt(rows[i+1][0]) - 1);
									matMailbinFastA[i][j] = Integer.parseInt(rows[i][0]) + "～" + maxS2 + "枚";
								}
							} else if(j ==2) {
								matMailbinFastA[i][j] = Integer.parseInt(rows[i][1]) + "円";
							}
						}
					}
				}
			} else {
				matMailbinFastA = new String[1][colPrice2];
				matMailbinFastA[0][0] = Fix.TRANS_JP2[1];
				matMailbinFastA[0][1] = Fix.STD_JP[3];
				matMailbinFastA[0][2] = "??";
				UserInfo.setForbidOrder(true);
				UpBoy.msgOut("Shop Values Format Error: MailbinFast");
			}
		} else {
			matMailbinFastA = new String[1][colPrice2];
			matMailbinFastA[0][0] = Fix.TRANS_JP2[1];
			matMailbinFastA[0][1] = Fix.STD_JP[3];
			matMailbinFastA[0][2] = "無し";
		}
		
		if(matMailbinFastA != null) {
			for(int i=0;i<matMailbinFastA.length;i++) {
				arListPrice2.add(matMailbinFastA[i]);
			}
		}
		
		String[][] matTakuhaibinA = null;
		int numT = 2;
		
		if(haisoos.indexOf(Fix.TRANS_STR[2]) < 0) {
		
		} else if(takuhaibin != null && !takuhaibin.equals("")){
			// Takuhai uses "area=fee" pairs separated by commas, without quotes. Here only an
			// empty field becomes "0".
			String[] parts = takuhaibin.split(",");
			String[][] rows = new String[parts.length][numT];
			boolean ng = false;
			for(int i=0;i<parts.length;i++) {

				rows[i] = parts[i].split("=", numT);
				int n = rows[i].length;
				if(rows[i].length < numT) {
					n = rows[i].length;
					ng = true;
				}else if(rows[i].length > numT) {
					n = numT;
					ng = true;
				}
				
				for(int j=0; j<n; j++) {	
					rows[i][j] = rows[i][j].trim();
					rows[i][j] = rows[i][j].replace("\u007F", "");
					rows[i][j] = rows[i][j].replaceAll("\\..*|[^0-9]", "");
					if(rows[i][j].equals("")) {							
						rows[i][j] = "0";
					}
					if(rows[i][j] == null || rows[i][j].equals("") || !rows[i][j].matches("^(0|([-]?[0-9]*))$")) {
						ng = true;
					}
				}
			}
			if(!ng) {
				if(rows.length == 1) {
					// A single pair must use area 0 and becomes the Fix.STD_JP[1] row.
					if(rows[0][0].equals("0")) {					
						matTakuhaibinA = new String[1][colPrice2];
						matTakuhaibinA[0][0] = Fix.TRANS_JP2[2];
						matTakuhaibinA[0][1] = Fix.STD_JP[1];
						matTakuhaibinA[0][2] = Integer.parseInt(rows[0][1]) + "円";
					} else { 
						matTakuhaibinA = new String[1][colPrice2];
						matTakuhaibinA[0][0] = Fix.TRANS_JP2[2];
						matTakuhaibinA[0][1] = Fix.STD_JP[3];
						matTakuhaibinA[0][2] = "?";
						UserInfo.setForbidOrder(true);
						UpBoy.msgOut("Shop Values Format Error: Takuhai");
					}
				} else {
					// Move the rows for area code 0 (all other areas) to the end
					ArrayList<String[]> arListRows = new ArrayList<String[]>();
					// "0=800,13=600" becomes [13,600] then [0,800], so the catch-all row follows
					// the area rows.
					for(int i=0;i<rows.length;i++) {
						arListRows.add(rows[i]);
					}
					for(int i=0;i<rows.length;i++){
						if(rows[i][0].equals("0")) {
							arListRows.add(arListRows.get(i));
							arListRows.remove(i);
						}
					}
					for(int i=0;i<arListRows.size();i++) {
						rows[i] = arListRows.get(i);
					}
					
					matTakuhaibinA = new String[rows.length][colPrice2];
					for(int i=0;i<matTakuhaibinA.length;i++){
						for(int j=0;j<matTakuhaibinA[i].length;j++){
							if(j==0){
								if(i==0){
									matTakuhaibinA[i][j] = Fix.TRANS_JP2[2];
								} else {
									matTakuhaibinA[i][j] = "";
								}
							}else if(j==1){
									// Area 0 gets the Fix.STD_JP[0] label. Other codes take the
									// name at code − 1 in Fix.AREA_JP, and getEstBodyValues
									// matches these names against UV[22].
									if(rows[i][0].equals("0")) {
										matTakuhaibinA[i][j] = Fix.STD_JP[0];
									} else {	
										int areaCode = Integer.parseInt(rows[i][0]);
										if(areaCode >= 0 && areaCode <= 47) {
											matTakuhaibinA[i][j] = Fix.AREA_JP[areaCode - 1];
										} else {
											matTakuhaibinA[i][j] = "???";
											UserInfo.setForbidOrder(true);
											UpBoy.msgOut("Shop Values Format Error: Takuhai, Out of areaCode");
										}
									}
							} else if(j ==2) {
								matTakuhaibinA[i][j] = Integer.parseInt(rows[i][1]) + "円";
							}
						}
					}
				}
			} else {
				matTakuhaibinA = new String[1][colPrice2];
				matTakuhaibinA[0][0] = Fix.TRANS_JP2[2];
				matTakuhaibinA[0][1] = Fix.STD_JP[3];
				matTakuhaibinA[0][2] = "??";
				UserInfo.setForbidOrder(true);
				UpBoy.msgOut("Shop Values Format Error: Takuhai");
			}
		} else {
			matTakuhaibinA = new String[1][colPrice2];
			matTakuhaibinA[0][0] = Fix.TRANS_JP2[2];
			matTakuhaibinA[0][1] = Fix.STD_JP[3];
			matTakuhaibinA[0][2] = "無し";
		}
		if(matTakuhaibinA != null) {
			for(int i=0;i<matTakuhaibinA.length;i++) {
				arListPrice2.add(matTakuhaibinA[i]);
			}
		}
		

		// A table with no block gets one row of empty cells, so the result never has zero rows.
		if(arListPrice2.size() == 0) {
			String[] blankRow = new String[colPrice2];
			for(int i=0; i<colPrice2; i++) {
				blankRow[i] = "";
			}
			arListPrice2.add(blankRow);
		}

		String[][] price2Values = null;
		price2Values = new String[arListPrice2.size()][colPrice2];
		for(int i=0; i<arListPrice2.size(); i++) {
			price2Values[i] = arListPrice2.get(i);
		}
		
		return price2Values;	
	}
   


	
	// 注文金額注釈
	public String getPrice2Note() {
			// タグ読み込み
		String taxPar    = (new ReadItemValue(SV, "_TAX_PAR_=")).getValue();
		String taxIon = (new ReadItemValue(SV, "_TAX_I_ON_=")).getValue();
		String tax = "";
		String str_taxIon ="";

			// TAXINON 参照
		if (taxIon != null && taxIon.toLowerCase().equals("true")) {
			str_taxIon = "※金額は内税表示です。<br>";
			// 内税
		} else {
			// 外税
			str_taxIon = "※手数料は内税表示、送料は外税表示です。<br>";
		}

			// TAXPAR
		String str_tax = "";
		// Same fraction-to-percent conversion as the price table: "0.08" is shown as "8.0 %".
		if ((taxPar != null) && !taxPar.equals("") && (taxPar.matches("^(?=.*[0-9])((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			double f = Double.parseDouble(taxPar);
			if (f > 0.0) {
				tax = Double.toString(new BigDecimal(taxPar).movePointRight(2).doubleValue()) + " %";
			} else {
				tax = "0 %";
			}
			// tax無指定・指定異常ならば 0 %
		} else {
			tax = "0 %";
		}
		str_tax = "※内税には消費税 " + tax + " が含まれています。<br>";

		final String PRICE2_NOTE =
				"<html> <div>"
				+ "  <p style='font-size:8px;'>"
				+ str_taxIon
				+ str_tax
				+ "※この内容は注文金額に自動反映されます。"
				+ "  </p>"
				+ " </div></html>";

		return PRICE2_NOTE;
	}

	// 受取方法カラム名
	public String[] getTransColumnName() {
		final String[] TRANS_COLUMN_NAME =
				{
					"受取方法"
				};
		return TRANS_COLUMN_NAME;
	}

	// 決済方法カラム名
	public String[] getPayColumnName() {
		final String[] PAY_COLUMN_NAME =
				{
					"決済方法"
				};
		return PAY_COLUMN_NAME;
	}

	// 受取方法データ取得
	public String[][] getTransValues() {
		// One-column table rows holding the display name of each transport from getHaisoos. Unlike
		// getEstTransValues, an empty list also sets the forbid-order flag here.
		String str_transs = getHaisoos(); // 受取方法データ

		int row = 0;
		int col = getTransColumnName().length;

		String[] a_transs = str_transs.split(",");

		if (a_transs.length < 1) {
			// エラー
			UserInfo.setForbidOrder(true);  // ショップから異常なデータ受渡を受けている
			UpBoy.msgOut("Shop Values Format Error: Haisoos");
		}

		row = a_transs.length;

		String[][] transValues = new String[row][col];

		for(int i = 0; i < a_transs.length; i++) {
			for(int j = 0; j < Fix.TRANS_STR.length; j++) {
				transValues[i][0] = "?";
				if (a_transs[i].equals(Fix.TRANS_STR[j])) {
					transValues[i][0] = Fix.TRANS_JP[j];
					break;
				}
			}
			// 不明がのこっているならばエラー
			if (transValues[i][0].equals("?")) {
				UserInfo.setForbidOrder(true);  // ショップから異常なデータ受渡を受けている
				UpBoy.msgOut("Shop Values Format Error: Haisoos includes unknown");
			}
		}
		return transValues;
	}

	// 決済データ取得
	public String[][] getPayValues() {
		// Same as getTransValues, for payments from getKessais, with names from Fix.PAY_JP.
		String str_pays = getKessais(); // 決済データ

		int row = 0;
		int col = getPayColumnName().length;

		String[] a_pays = str_pays.split(",");

		if (a_pays.length < 1) {
			// エラー
			UserInfo.setForbidOrder(true);  // ショップから異常なデータ受渡を受けている
			UpBoy.msgOut("Shop Values Format Error: Kessais");
		}

		row = a_pays.length;

		String[][] payValues = new String[row][col];

		for(int i = 0; i < a_pays.length; i++) {
			for(int j = 0; j < Fix.PAY_STR.length; j++) {
				payValues[i][0] = "?";
				if (a_pays[i].equals(Fix.PAY_STR[j])) {
					payValues[i][0] = Fix.PAY_JP[j];
					break;
				}
			}
			// 不明がのこっているならばエラー
			if (payValues[i][0].equals("?")) {
				UserInfo.setForbidOrder(true);  // ショップから異常なデータ受渡を受けている
				UpBoy.msgOut("Shop Values Format Error: Kessais includes unknown");
			}
		}
		return payValues;
	}

	// 受取決済組み合わせ注釈
	public String getTranspayNote() {
		final String TRANSPAY_NOTE =
				"<html> <div>"
				+ "  <p style='font-size:8px;'>"
				+ "※項目の選択により可能な組合わせを表示。<br>"
				+ "※指定は注文金額画面で行ないます。"
				+ "  </p>"
				+ " </div></html>";

		return TRANSPAY_NOTE;
	}

	
	/**
     * 送料・枚数割引サービスの表記文字列と内部ロード変数値を得る
	 * @param retNum 0:表記文字列を、0以外:内部ロード変数値を得る。
	 * @return 上記に対応する文字列。空文字の場合もある。
	 */
	public String getTokutokuText(int retNum) {
		String text = "";
		String numedText = "";
		String soryoText = "";
		String indent = "";
		String value = "";
		String numedValue = "";
		String soryoValue = "";
    	
		// SVから変数を切り出す。
    	String useNumed = new ReadItemValue(SV, "UseNumed=").getValue();
    	// The NUMED block is built from UseNumed, NumedType and NumedList, and the SORYO block
    	// from UseSoryo and the Soryo keys. Display text and value text are assembled side by
    	// side, and retNum picks one of them.
    	String numedType = new ReadItemValue(SV, "NumedType=").getValue();
    	String numedList = new ReadItemValue(SV, "NumedList=").getValue();
    	String useSoryo = new ReadItemValue(SV, "UseSoryo=").getValue();
    	String soryoTgt = new ReadItemValue(SV, "SoryoTgt=").getValue();
    	String soryoValue1 = new ReadItemValue(SV, "SoryoValue1=").getValue();
    	String soryoNext = new ReadItemValue(SV, "SoryoNext=").getValue();
    	String soryoValue2 = new ReadItemValue(SV, "SoryoValue2=").getValue();
    	String soryoMaxOff = new ReadItemValue(SV, "SoryoMaxOff=").getValue();
    	// numedTypeがFix.DCT_STRの先頭以外に該当しなければ、割引サービスは使わない。
    	boolean isDefinedDctType = false;
    	if (numedType != null) {
        	for (int i = 1; i < Fix.DCT_STR.length; i++) {
                if (numedType.equals(Fix.DCT_STR[i])) {
                	isDefinedDctType = true;
                	break;
                }
            }
    	}
		if (! isDefinedDctType) {
    		useNumed = "false";
    	}
    	
        if (useNumed != null && useNumed.toLowerCase().equals("true")) {
        	// 注文枚数に基づく割引サービスの生成
        	// numedTypeのFix定数値を得る。
    		int dctType = -1;
    		if (numedType != null) {
    			for (int i = 0; i < Fix.DCT_STR.length; i++) {
    				if (numedType.equals(Fix.DCT_STR[i])) {
    					dctType = i;
    					break;
    				}
    			}
    		} else {
    			dctType = -2;
    		}
    		// Each NumedList row has two fields, the piece threshold and the amount. They are
    		// parsed like the fee lists in getPrice2Values, except that "1" is kept as 1.
    		int itemTotNumFieldNum = 2;
    		String formatSplit = "\",\"";
    		String rowSplit = ",";
    		int criteriaNum = 0;
    		int discountVolume = 1;

    		// FormatのNumedListをパースし、整数のみ数値列となっているStringを得る。
    		String[][] numedSheet = null; // numedSheet[行][0:注文枚数,1:値引・付加の値]
    		if (numedList != null) {
    			String[] numedRow = numedList.split(formatSplit);
        		String[][] tmp = new String[numedRow.length][itemTotNumFieldNum];
        		boolean isFormatError = false;
        		for (int i = 0; i < numedRow.length; i++) {
        			numedRow[i] = numedRow[i].replaceAll("\"", "");
        			// Without a split limit, a row with three fields is reported as malformed
        			// rather than folded into the second field.
        			String[] splited = numedRow[i].split(rowSplit);
        			tmp[i] = splited;
        			// splited項目のサイズが2つ以外なら処理する項目数をitemTotNumFieldNum以内に揃え、Formatエラーとする。
        			int maxFmtCount = tmp[i].length;
        			if (tmp[i].length < itemTotNumFieldNum) {
            			maxFmtCount = tmp[i].length;
            			isFormatError = true;
        			} else if (tmp[i].length > itemTotNumFieldNum) {
        				maxFmtCount = itemTotNumFieldNum;
        				isFormatError = true;
        			}
        			for (int j = 0; j < maxFmtCount; j++) {
        				tmp[i][j] = tmp[i][j].trim();
        				tmp[i][j] = tmp[i][j].replace("\u007f", "");
            			// まず、整数部のみを取り出す。
            			tmp[i][j] = tmp[i][j].replaceAll("\\..*|[^0-9]", "");
            			// 数字が残らなければ0とする。
            			if (tmp[i][j].equals("")) {
            				tmp[i][j] = "0";
            			}
        				
        				if (tmp[i][j] == null || tmp[i][j].equals("") || !tmp[i][j].matches("^(0|([-]?[0-9]*))$")) {
        					isFormatError = true;
        				}
        			}
        		}
        		if (! isFormatError) {
        			numedSheet = new String[tmp.length][itemTotNumFieldNum];
        			// int型相当に変換したものを、Formatの形式で保存。
        			for (int i = 0; i < numedSheet.length; i++) {
        				for (int j = 0; j < numedSheet[i].length; j++) {
        					// parseInt normalises the digits, e.g. "010" becomes "10". Any
        					// malformed row leaves numedSheet null.
        					numedSheet[i][j] = Integer.toString(Integer.parseInt(tmp[i][j]));
        				}
        			}
        		}
        	}
        	
        	numedText += "\r\n◎注文枚数による割引サービス\r\n";
        	numedValue = ":>NUMED\r\n";
        	
    		// Cases 1 to 4 write one display line and one value line "type,threshold,amount" per
    		// row. NumedList "\"10,100\",\"30,300\"" with type 1 gives "1,10,100" and "1,30,300",
    		// which getEstBodyValues applies as 100 or 300 yen off from 10 or 30 pieces. Types 3
    		// and 4 are only described here; getEstBodyValues gives them no discount.
    		switch(dctType) {
    		case -2: // null値
    		case -1: // Fix範囲外
    			// Error cases clear the display text but still write the type index alone inside
    			// the value block.
    			numedText = "";
    			numedValue += Integer.toString(dctType) + "\r\n";
    			UpBoy.msgOut("Shop Values Format Notice: NumedType");
        		break;
    		case 0: // 未定
    			numedText += indent;
        		numedText += "未定\r\n";
        		numedValue += Integer.toString(dctType) + "\r\n";
        		break;
    		case 1: // 以上で～円値引
    			if (numedSheet != null) {
	    			for (int i = 0; i < numedSheet.length; i++) {
	    				numedText += indent;
	    	    		numedText += numedSheet[i][criteriaNum] + "枚以上ご注文の場合"
	    	    				+ " 注文金額から" + numedSheet[i][discountVolume] + "円値引。\r\n";
	    	    		numedValue += Integer.toString(dctType) + "," + numedSheet[i][criteriaNum]
	    	    				+ "," + numedSheet[i][discountVolume] + "\r\n";
	    			}
    			} else {
    				numedText = "";
    				numedValue += Integer.toString(dctType) + "\r\n";
    				UpBoy.msgOut("Shop Values Format Notice: NumedList");
    			}
    			break;
    		case 2: // 以上で～%割引
    			if (numedSheet != null) {
	    			for (int i = 0; i < numedSheet.length; i++) {
	    				numedText += indent;
	    	    		numedText += numedSheet[i][criteriaNum] + "枚以上ご注文の場合"
	    	    				+ " 注文金額の" + numedSheet[i][discountVolume] + "%割引。\r\n";
	    	    		numedValue += Integer.toString(dctType) + "," + numedSheet[i][criteriaNum]
	    	    				+ "," + numedSheet[i][discountVolume] + "\r\n";
	    			}
    			} else {
    				numedText = "";
    				numedValue += Integer.toString(dctType) + "\r\n";
    				UpBoy.msgOut("Shop Values Format Notice: NumedList");
    			}
    			break;
    		case 3: // 以上で～ポイント値付加
    			if (numedSheet != null) {
	    			for (int i = 0; i < numedSheet.length; i++) {
	    				numedText += indent;
	    	    		numedText += numedSheet[i][criteriaNum] + "枚以上ご注文の場合 "
	    	    				+ numedSheet[i][discountVolume] + "ﾎﾟｲﾝﾄ値付加。\r\n";
	    	    		numedValue += Integer.toString(dctType) + "," + numedSheet[i][criteriaNum]
	    	    				+ "," + numedSheet[i][discountVolume] + "\r\n";
	    			}
    			} else {
    				numedText = "";
    				numedValue += Integer.toString(dctType) + "\r\n";
    				UpBoy.msgOut("Shop Values Format Notice: NumedList");
    			}
    			break;
    		case 4: // 以上で～%ポイント加算
    			if (numedSheet != null) {
	    			for (int i = 0; i < numedSheet.length; i++) {
	    				numedText += indent;
	    	    		numedText += numedSheet[i][criteriaNum] + "枚以上ご注文の場合 "
	    	    				+ numedSheet[i][discountVolume] + "%ﾎﾟｲﾝﾄ加算。\r\n";
	    	    		numedValue += Integer.toString(dctType) + "," + numedSheet[i][criteriaNum]
	    	    				+ "," + numedSheet[i][discountVolume] + "\r\n";
	    			}
    			} else {
    				numedText = "";
    				numedValue += Integer.toString(dctType) + "\r\n";
    				UpBoy.msgOut("Shop Values Format Notice: NumedList");
    			}
    			break;
    		default:
    			numedText = "";
    			numedValue += Integer.toString(dctType) + "\r\n";
    			UpBoy.msgOut("Shop Values Format Error: NumedType");
    			break;
    		}
    		// Closing marker of the block, written in every case of this branch.
    		numedValue += ":>END\r\n";
        } else if (useNumed != null && ! useNumed.toLowerCase().equals("false")) {
        	// "UseNumed=false"の設定ではないため、falseとして表記文字列なしとする。
			UpBoy.msgOut("Shop Values Format Notice: UseNumed");
        }
    	
        if (useSoryo != null && useSoryo.toLowerCase().equals("true")) {
        	// 送料の値引きサービスの生成
    		int stgType = -1;
    		// stgType and snxtType are indexes into Fix.STG_STR and Fix.SNXT_STR, with -2 for a
    		// missing key and -1 for an unknown value.
    		if (soryoTgt != null) {
	    		for (int i = 0; i < Fix.STG_STR.length; i++) {
	                if (soryoTgt.equals(Fix.STG_STR[i])) {
	                	stgType  = i;
	                	break;
	                }
	            }
    		} else {
    			stgType = -2;
    		}
    		int snxtType = -1;
    		if (soryoNext != null) {
	    		for (int i = 0; i < Fix.SNXT_STR.length; i++) {
	                if (soryoNext.equals(Fix.SNXT_STR[i])) {
	                	snxtType  = i;
	                	break;
	                }
	            }
    		} else {
    			snxtType = -2;
    		}
    		// The isMaxZero flags mark a missing or non-integer SoryoValue1, SoryoValue2 or
    		// SoryoMaxOff.
    		boolean isMaxZero1 = false;
    		boolean isMaxZero2 = false;
    		String defMaxVal = "invalid";
    		boolean isMaxZeroNext = false;

    		// Valid values are normalised by parseInt, e.g. "007" becomes "7". The pattern allows
    		// a leading minus.
    		if (soryoValue1 != null && ! soryoValue1.equals("") && soryoValue1.matches("^(0|([-]?[0-9]*))$")) {
    			soryoValue1 = Integer.toString(Integer.parseInt(soryoValue1));
    		} else {
    			isMaxZero1 = true;
    		}
    		if (soryoValue2 != null && ! soryoValue2.equals("") && soryoValue2.matches("^(0|([-]?[0-9]*))$")) {
    			soryoValue2 = Integer.toString(Integer.parseInt(soryoValue2));
    		} else {
    			isMaxZero2 = true;
    		}
    		// A maximum of 0 counts as absent: SoryoMaxOff becomes "invalid", which
    		// getEstBodyValues replaces with the mail postage for the order.
    		if (soryoMaxOff != null && ! soryoMaxOff.equals("") && ! soryoMaxOff.equals("0") && soryoMaxOff.matches("^(0|([-]?[0-9]*))$")) {
    			soryoMaxOff = Integer.toString(Integer.parseInt(soryoMaxOff));
    		} else {
    			soryoMaxOff = defMaxVal;
    			isMaxZeroNext = true;
    		}
    		soryoText += "\r\n◎送料の値引サービス\r\n";
    		// Complete value lines read "target,combination,first,second,maximum" for
    		// getEstBodyValues; target 1, combination 1, limits 10 and 5000 and maximum 300 write
    		// "1,1,10,5000,300". Format problems clear the text and write only the known type
    		// indexes.
    		soryoValue = ":>SORYO\r\n";
    		
    		// SoryoTgtの解析
    		switch(stgType) {
    		case -2: // null値
    		case -1: // Fix範囲外
    			soryoText = "";
    			soryoValue += Integer.toString(stgType) + "\r\n";
    			UpBoy.msgOut("Shop Values Format Notice: SoryoTgt");
        		break;
        		
    		case 0: // 値引き処理無し
    			soryoText = "";
    			soryoValue += Integer.toString(stgType) + "\r\n";
    			break;
    			
    		case 1: // 注文枚数が基準
    			// SoryoNextの解析
    			switch(snxtType) {
        		case -2: // null値
        		case -1: // Fix範囲外
        			soryoText = "";
        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "\r\n";
        			UpBoy.msgOut("Shop Values Format Notice: SoryoNext");
            		break;
            		
    			case 0: // soryoValue1のみで判定する。
    				// With combination 0 only the first limit matters, so SoryoValue2 is written
    				// as read even when invalid; getEstBodyValues does not read it for this
    				// combination.
    				if (isMaxZero1 || isMaxZeroNext) {
    					// A valid limit without a maximum still gives a usable rule, whose text
    					// promises a waiver of up to the mail postage.
    					if (! isMaxZero1 && isMaxZeroNext) {
		    				// 最大値引額の指定が無い。
		    				soryoText += indent + soryoValue1 + "枚以上ご注文の場合 送料から最大で（ﾒｰﾙ便送料分）を値引。\r\n";
		    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    					} else {
		        			// Formatの不備である。
		    				soryoText = "";
		    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "\r\n";
		    				UpBoy.msgOut("Shop Values Format Notice: SoryoValue1 or SoryoMaxOff");
    					}
    				} else {
	        			soryoText += indent + soryoValue1 + "枚以上ご注文の場合 送料から最大" + soryoMaxOff + "円値引。\r\n";
	        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    				}
        			break;
        			
    			case 1: // soryoValue1以上、または、soryoValue2以上。
    				// Combinations 1 and 2 need both limits; only a missing maximum is tolerated.
    				if (isMaxZero1 || isMaxZero2 || isMaxZeroNext) {
    					if (! isMaxZero1 && ! isMaxZero2 && isMaxZeroNext) {
		    				// 最大値引額の指定が無い。
		    				soryoText += indent + soryoValue1 + "枚以上ご注文または" + soryoValue2 + "円以上ご注文の場合 送料から最大で（ﾒｰﾙ便送料分）を値引。\r\n";
		        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    					} else {
    						// Formatの不備である。
    						soryoText = "";
    	    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "\r\n";
    	    				UpBoy.msgOut("Shop Values Format Notice: SoryoValue1 or SoryoValue2 or SoryoMaxOff");
    					}
    				} else {
	        			soryoText += indent + soryoValue1 + "枚以上ご注文または" + soryoValue2 + "円以上ご注文の場合 送料から最大" + soryoMaxOff + "円値引。\r\n";
	        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    				}
        			break;
        			
    			case 2: // soryoValue1以上かつsoryoValue2以上。
    				if (isMaxZero1 || isMaxZero2 || isMaxZeroNext) {
    					if (! isMaxZero1 && ! isMaxZero2 && isMaxZeroNext) {
		    				// 最大値引額の指定が無い。
		    				soryoText += indent + soryoValue1 + "枚以上ご注文で金額が" + soryoValue2 + "円以上の場合は 送料から最大で（ﾒｰﾙ便送料分）を値引。\r\n";
		        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    					} else {
    						// Formatの不備である。
    						soryoText = "";
    	    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "\r\n";
    	    				UpBoy.msgOut("Shop Values Format Notice: SoryoValue1 or SoryoValue2 or SoryoMaxOff");
    					}
    				} else {
	        			soryoText += indent + soryoValue1 + "枚以上ご注文で金額が" + soryoValue2 + "円以上の場合は 送料から最大" + soryoMaxOff + "円値引。\r\n";
	        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    				}
        			break;
            		
        		default: // Fix範囲外
	    			soryoText = "";
	    			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "\r\n";
	    			UpBoy.msgOut("Shop Values Format Error: SoryoNext");
        			break;
    			}
    			break;
    			
    		// Target 2 swaps the meanings: the first limit is an amount in yen and the second a
    		// piece count, matching the order of tests in getEstBodyValues.
    		case 2: // 注文金額が基準
    			// SoryoNextの解析
    			switch(snxtType) {
        		case -2: // null値
        		case -1: // Fix範囲外
        			soryoText = "";
        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "\r\n";
        			UpBoy.msgOut("Shop Values Format Notice: SoryoNext");
            		break;
            		
    			case 0: // soryoValue1のみで判定する。
    				if (isMaxZero1 || isMaxZeroNext) {
    					if (! isMaxZero1 && isMaxZeroNext) {
		    				// 最大値引額の指定が無い。
		    				soryoText += indent + soryoValue1 + "円以上ご注文の場合 送料から最大で（ﾒｰﾙ便送料分）を値引。\r\n";
		        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    					} else {
		        			// Formatの不備である。
		    				soryoText = "";
		    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "\r\n";
		    				UpBoy.msgOut("Shop Values Format Notice: SoryoValue1 or SoryoMaxOff");
    					}
    				} else {
	        			soryoText += indent + soryoValue1 + "円以上ご注文の場合 送料から最大" + soryoMaxOff + "円値引。\r\n";
	        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    				}
        			break;
        			
    			case 1: // soryoValue1以上、または、soryoValue2以上。
    				if (isMaxZero1 || isMaxZero2 || isMaxZeroNext) {
    					if (! isMaxZero1 && ! isMaxZero2 && isMaxZeroNext) {
		    				// 最大値引額の指定が無い。
		    				soryoText += indent + soryoValue1 + "円以上ご注文または" + soryoValue2 + "枚以上ご注文の場合 送料から最大で（ﾒｰﾙ便送料分）を値引。\r\n";
		    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    					} else {
		        			// Formatの不備である。
		    				soryoText = "";
		    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "\r\n";
		    				UpBoy.msgOut("Shop Values Format Notice: SoryoValue1 or SoryoValue2 or SoryoMaxOff");
    					}
    				} else {
	        			soryoText += indent + soryoValue1 + "円以上ご注文または" + soryoValue2 + "枚以上ご注文の場合 送料から最大" + soryoMaxOff + "円値引。\r\n";
	        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    				}
        			break;
        			
    			case 2: // soryoValue1以上かつsoryoValue2以上。
    				if (isMaxZero1 || isMaxZero2 || isMaxZeroNext) {
    					if (! isMaxZero1 && ! isMaxZero2 && isMaxZeroNext) {
		    				// 最大値引額の指定が無い。
		    				soryoText += indent + soryoValue1 + "円以上ご注文で枚数が" + soryoValue2 + "枚以上の場合は 送料から最大で（ﾒｰﾙ便送料分）を値引。\r\n";
		        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    					} else {
    						// Formatの不備である。
    	    				soryoText = "";
    	    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "\r\n";
    	    				UpBoy.msgOut("Shop Values Format Notice: SoryoValue1 or SoryoValue2 or SoryoMaxOff");
    					}
    				} else {
	        			soryoText += indent + soryoValue1 + "円以上ご注文で枚数が" + soryoValue2 + "枚以上の場合は 送料から最大" + soryoMaxOff + "円値引。\r\n";
	        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    				}
        			break;
            		
        		default: // Fix範囲外
	    			soryoText = "";
	    			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtType) + "\r\n";
	    			UpBoy.msgOut("Shop Values Format Error: SoryoNext");
        			break;
    			}
    			break;
        		
    		default: // Fix範囲外
    			soryoText = "";
    			soryoValue += Integer.toString(stgType) + "\r\n";
    			UpBoy.msgOut("Shop Values Format Error: SoryoTgt");
        		break;
    		}
    		soryoValue += ":>END\r\n";
        } else if (useSoryo != null && ! useSoryo.toLowerCase().equals("false")) {
        	// "UseSoryo=false"の設定ではないため、falseとして表記文字列なしとする。
			UpBoy.msgOut("Shop Values Format Notice: UseSoryo");
        }
        
        // The heading is added only when some display text exists.
        text = numedText + soryoText;
        if (! text.equals(""))
			text = "＜常設サービス＞\r\n" + text;
        
        // 合わせてValueの値も出力できるようにする。
        value = numedValue + soryoValue;
        // With neither block built the value is null, and getEstBodyValues passes that null to
        // ReadItemValue.
        if (value.equals("")) {
        	value = null;
        }
        
        // retNumパラメータによって表示用文字列か値かを返す。
        if (retNum == 0) {
        	// 0 returns the display text; any other number returns the value blocks.
        	return text;
        } else {
        	return value;
        }
    }


	//特別割引の注意文言HTMLソース取得
	public String getTokutokuNote(){
		String htmlSrc = "";

		//特価金額への適用金額に対する税(税込み|税抜き)(true|false)取得
		String intax_disc = (new ReadItemValue(SV,"_INTAX_DISC_=")).getValue();

		String discSubj = "※割引、値引は";
			// Follows _INTAX_DISC_ alone; getEstBodyValues combines the same flag with _TAX_I_ON_
			// into taxDiv.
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
		// Checks run in index order and stop at the first failure. The array is null everywhere
		// except at the failing index, so an all-null array means every check passed. Indexes not
		// listed in the switch are not checked.
		String[] uv_error = new String[Fix.UV_MAX];

		int c = 0;
		while(c < Fix.UV_MAX){
			switch(c){
			case 0:
				//urlパラメータチェック
				String urlFieldValuePattern = "^dvwSID[0-9]{1,13}=.+$";
				// UV[0] must be "dvwSID", one to thirteen digits, "=" and at least one more
				// character. getEstNumValues takes its prefix from the text after that "=".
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
				String mail = "m=" + Util.encGetMeth(UV[c]);
				// The address is validated remotely. The reply "1" passes, while "-2", "-1", "0"
				// and any other reply stop the order with an error message.
				String chkMailFileUrl = Fix.CHECK_MAILFORMAT_PHP_FILE_URL_PATH + "?" + mail;
				String inData = "";
				// The reply must be non-null, since replace is called on it directly.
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
					// Digit groups of one to five, one to four and exactly four, with optional
					// hyphens between them.
					if(!UV[c].matches(telPattern)){
						uv_error[c] = "[ 電話番号１ ]\r\n" + "電話番号１の入力が不正です。注文処理は一時中断されました。";
						return uv_error;
					}
				}
				break;
			case 13:
				//電話番号２
				if(UV[c] != null && !UV[c].equals("")){
					// The second phone number is optional but must follow the same pattern when
					// given.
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
					// Three digits, an optional hyphen and four digits.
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
					// An address starting with "#" skips the area checks. Otherwise an empty
					// UV[23] stops the order, and for transport Fix.TRANS_JP[2] UV[22] must equal
					// UV[23].
					if(UV[c].indexOf("#") != 0){
						if(UV[23].equals("")){
							uv_error[c] = "[ 配送先住所 ]\r\n" + "配送先住所は都道府県名（漢字）からご記入下さい。注文処理は一時中断されました。";
							return uv_error;
						}else{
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
					// Exactly four digits, which defineOrderNum also requires for the order
					// number.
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
		// Uses the last "/" segment of FtpBaseDir when it is one to thirteen digits, else UV[1]:
		// "a/b/12345" gives "12345". split drops trailing empty parts, so "a/12345/" also gives
		// "12345". The key must exist, since getValue's result is split directly.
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
		// The server time is requested as "Ymd-His", so the time brings its own hyphen into the
		// number.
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
		// The full number must be hyphen-separated digit groups of 1–13, 8, 9, 6–13 and 4 digits.
		// The phone number loses its hyphens first, and a failed time request makes the check
		// fail.
		if(!orderNum.matches("^([0-9]{1,13})-([0-9]{8})-([0-9]{9})-([0-9]{6,13})-([0-9]{4})$")){
			orderNum = "FAILED";
		}
		// The sub number drops the ID. UV[3], built from it, names the upload folder and the
		// message files.
		String orderNumSub = serverDatetime + '-'
						   + (UV[12].replace("-", "")) + '-'
						   + (UV[17]);
		if(!orderNumSub.matches("^([0-9]{8})-([0-9]{9})-([0-9]{6,13})-([0-9]{4})$")){
			orderNumSub = "FAILED";
		}

		if(orderNum.toLowerCase().indexOf("failed") > -1 || orderNumSub.toLowerCase().indexOf("failed") > -1){
			result = "FAILED";
		}else{
			// The numbers are stored only on full success, so after "FAILED" UV[2] and UV[3] keep
			// their earlier values.
			UV[2] = orderNum;		//#2  注文番号
			UV[3] = orderNumSub;	//#3  注文番号（ID部分なし）
			result = "TRUE";
		}

		return result;
	}





	/**
	 * Returns what defineOrderNum stored, or the value UV held before it ran.
	 */
	public String getOrderNum(){
		return(this.UV[2]);
	}

	public String getOrderNumSub(){
		return(this.UV[3]);
	}

	public String getNow(){
		// The "@" in the format keeps date and time apart and is turned into a space, giving
		// "Y/m/d H:i:s". The reply must be non-null.
		String fmt = "f=Y/m/d@H:i:s";
		String actionPhpUrl = "";
		String htmlTxt = "";
		String result = "";

		// 現在時刻取得スクリプトファイルURLパスの設定
		actionPhpUrl = Fix.GET_SERVERTIME_PHP_FILE_URL_PATH;

		// リモート実行
		htmlTxt = UpBoy.asyncHttpInOutRemote(actionPhpUrl + "?" + fmt, "");
		result = htmlTxt.replace("@", " ").replace("\r", "").replace("\n", "");
		if((result != null) && !result.equals("") && result.toLowerCase().equals("failed")){
		}

		if((result != null) && !result.equals("")){
			result.toLowerCase().equals("failed");
		}

		return(result);
	}

	public String getEntryFilePath(){
		// All four paths below are built from UV[3]. For sub number S they are "message/S.etr",
		// "S/S.mes", "message/S.mes" and "S/Sending".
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

		// Same path as getSendingFilePath.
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
		// Parameters are appended without URL encoding. "$IMG_PRN" is literal text, since Java
		// does not expand it.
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

		// DPOF order file location: "<sub number>/<size name>/MISC/AUTPRINT.MRK".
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

		// Appends the parameters with "&", so the given URL must already carry a query. Returns
		// null when the result is not a valid URL.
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
		// The start time stored here is what createMessage0FileText later writes as @STT.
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

		// rowSumPcs, files and fileNames share the OV row order, and images whose row has no
		// pieces are left out of the list.
		int[] rowSumPcs = this.getRowSumPcs();
		for(int i = 0; i < files.length; i++){
			if(rowSumPcs[i] > 0){
				// Each list line is "path=size in bytes", with the size read from the file itself.
				result += this.UV[3] + "/" + "$IMG_PRN" + "/" + fileNames[i] + "=" + files[i].length() + "\r\n";
			}
		}
		for(int i = 0; i < sizeNames.length; i++){
			if((sizeNames[i] != null) && (!sizeNames[i].equals(""))){
				// A DPOF file is listed for each non-empty size name, with its size from
				// fileSizesDpof; any "UV[1]/" part is removed from the path.
				result += this.getDpofFilePath(sizeNames[i]).replace(this.UV[1] + "/", "") + "=" + fileSizesDpof[i] + "\r\n";
			}
		}

		// メッセージファイルを連結
		result += this.getMessage0FilePath().replace(this.UV[1] + "/", "") + "=" + fileSizesUpload[0] + "\r\n";
		// fileSizesUpload[0] and [1] give the sizes of the two message files, listed after the
		// DPOF files.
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
		// The placeholders below have the same "Y/m/d H:i:s" shape as getNow's reply, so the dummy
		// text has the layout of the real one.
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

		// Must follow createMessage0DummyFileText, or null is returned.
		result = this.message0DummyFileText;

		return(result);
	}


	// メッセージファイルの内容作成
	public String createMessage0FileText(){
		// The end time is fetched now; the start time comes from createEntryFileText.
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

		result = message0FileText;

		return(result);
	}


	// 送信内容（注文番号・お客様情報・見積り）の作成
	// 同じ注文からは常に同じテキストになる（ダミーのメッセージで実物のサイズを測るため）
	public String createDefBody(){
		String result = "";
		String[] keys = {"ORD", "SHP", "NAM", "ML1", "ML2", "TL1", "TL2", "ZIP", "ARA", "ADR", "FID", "PAY", "TRN", "COM"};
		int[] idx = {2, 1, 10, 11, 25, 12, 13, 14, 22, 15, 17, 20, 21, 19};

		for(int i = 0; i < keys.length; i++){
			// Keys map to UV indexes pairwise (ORD to 2, SHP to 1, NAM to 10 and so on), so the
			// two arrays must keep the same length and order.
			result += "@" + keys[i] + "=" + this.UV[idx[i]] + "\r\n";
		}

		// 見積り行（内訳,単価,数量,金額）
		String[][] estBodys = this.getEstBodyValues();
		for(int i = 0; (estBodys != null) && (i < estBodys.length); i++){
			// Cells 1 to 4 of each estimate row are joined and stripped of HTML tags: "<font
			// color=#ff3333>-100</font>" becomes "-100".
			result += ("@EST=" + estBodys[i][1] + "," + estBodys[i][2] + "," + estBodys[i][3] + "," + estBodys[i][4]).replaceAll("<.*?>", "") + "\r\n";
		}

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
		// Fixed at PCS_MAX rows; m advances once per matching product pair, so more matches throw
		// ArrayIndexOutOfBoundsException, and unused rows stay null.
		String[][] dpofFileText = new String[Fix.PCS_MAX][2];

		// DPOF情報取得
		String[][] estBodys = this.getEstBodyValues();
		String[][] p1s = this.getPrice1Values();

		// プログラム名  ＜商品バージョン＞-＜更新日＞/＜機器名＞
		String CRT = "CODE-GIGA";
		// The version and modification day lose their dots and are joined with the device name in
		// upper case.
		CRT += "/" + UpBoy.upboyVersion.replace(".", "") + "-" + UpBoy.upboyModDay.replace(".", "");
		CRT += "/" + UpBoy.getDevName().toUpperCase();

		// 印刷日時
		String DTM = "";
		String now = this.getNow();
		// Slashes and the space become colons, so "Y/m/d H:i:s" turns into colon-separated fields.
		DTM = now.replace("/", ":");
		DTM = DTM.replace(" ", ":");

		String prnType = (new ReadItemValue(this.SV, "_DIGIVIEW_PRINTER_=")).getValue();
		if((prnType == null) || prnType.equals("")){
			// The printer type defaults to "0", which selects the extra printer block below.
			prnType = "0";
		}

		String[] sizeNames = null;
		String type = ":>SIZENAME";
		String sizeName = (new ReadItemValue(this.SV, type)).getValue();
		if(sizeName != null){
			// A negative limit keeps trailing empty lines, so size names stay aligned with their
			// channel lines.
			sizeNames = sizeName.split("\r\n", -2);
		}else{
			UpBoy.msgOut("Not Found Shop Values: " + type);
		}

		String[] chs = null;
		type = ":>CHANNEL";
		String channel = (new ReadItemValue(this.SV, type)).getValue();
		if(channel != null){
			// Channel lines are capped at the number of size names; channel k belongs to size name
			// k.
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

					// Only estimate rows whose item equals a size name match, which excludes
					// subtotal, shipping and other rows. j is then the size index into OV.
					if(estBodys[i][1].equals(p1s[j][0])){
						dpofFileText[m][0] = estBodys[i][1];

						//PCHチャンネル名を取得
						String PCH = null;
						// The channel is taken from the size name's position in the full SIZENAME
						// list, not in the enabled list p1s.
						for(int k = 0; k < sizeNames.length; k++){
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

						// Job numbers restart at 001 for each size and count only the images with
						// prints of that size.
						int pid = 1;
						for(int k = 0; k < this.OV.length; k++){
							// Column j + PCS_START of each OV row holds the count for product j of p1s; a
							// non-numeric value throws NumberFormatException, and rows with zero
							// or less are skipped.
							if(Integer.parseInt(this.OV[k][j + Fix.PCS_START]) > 0) {
								// "000" pads the number to three digits: 7 becomes "007".
								DecimalFormat df1 = new DecimalFormat("000");

								PID = df1.format(pid);
								QTY = df1.format(Integer.parseInt(this.OV[k][j + Fix.PCS_START]));
								// fileNames must follow the OV row order, as in
								// createEntryFileText.
								imgFile = fileNames[k];
								DSC = this.OV[k][4];

								//DTPデータ指定名なし（空の場合）
								String tmpDSC = DSC.replace(" ", "");
								// A text of only spaces counts as none, so no DSC line is written
								// for it.
								if(tmpDSC.equals("")) DSC = "";

								// JOB 部
								dpofFileText[m][1] += "\r\n";
								dpofFileText[m][1] += "[JOB]" + "\r\n";
								dpofFileText[m][1] += "PRT PID = " + PID + "\r\n";
								dpofFileText[m][1] += "PRT TYP = STD" + "\r\n";
								dpofFileText[m][1] += "PRT QTY = " + QTY + "\r\n";
								dpofFileText[m][1] += "IMG FMT = JFIF" + "\r\n";
								// The image path climbs two folders from "<sub>/<size>/MISC" to
								// reach "<sub>/$IMG_PRN".
								dpofFileText[m][1] += "<IMG SRC = " + "\"" + "../../" + "$IMG_PRN" + "/" + imgFile + "\"" + ">" + "\r\n";

								// DSC指定がある場合DPOFに追記
								if(!DSC.equals("")) {
									dpofFileText[m][1] += "CFG DSC = " + "\"" + DSC + "\"" + " -ATR DTM" + "\r\n";
								}

								pid++;
							}
						}
						// m advances once per matched size, so the text for each size lands in its
						// own row.
						m++;
					}
				}
			}
		}

		return(dpofFileText);
	}

	///////// properties値
	public String getPrnType() {
		// Same default "0" as createDpofFileText.
		String s = new ReadItemValue(this.SV, "_DIGIVIEW_PRINTER_=").getValue();
		if(s == null || s.equals("")) s = "0";
		return s;
	}
	
	public String getFtpBaseDir(){
		// Returns null when FtpBaseDir is missing.
		String fb = new ReadItemValue(this.SV, "FtpBaseDir=").getValue();
		return fb;
	}

	
	public int[] getRowSumPcs(){
		int[] rowSumPcs = null;
		// Returns null when there are no order rows; otherwise one total per row, in OV order.
		if(this.OV != null && this.OV.length > 0){
			rowSumPcs = new int[this.OV.length];
			int orderNums = this.getPrice1Values().length;
			for (int i = 0; i < this.OV.length; i++) {
				rowSumPcs[i] = 0;
				// piece counts start at column PCS_START, one column per price entry
				for (int j = 0; j < orderNums ; j++) {
					// Each row needs at least PCS_START + price-count integer columns, or this throws.
					rowSumPcs[i] += Integer.parseInt(this.OV[i][j+Fix.PCS_START]);
				}
			}
			return rowSumPcs;
		}else{
			return rowSumPcs;
		}
	}
	
	public int getTotalPcs(){
		// Sums getRowSumPcs, or gives 0 when there are no rows. The result equals pst1 in
		// getEstBodyValues.
		int totalPcs = 0;
		int[] rowSumPcs= this.getRowSumPcs();
		if(rowSumPcs != null){
			for (int i = 0; i < rowSumPcs.length; i++) {
				totalPcs += rowSumPcs[i];
			}
			
			return totalPcs;
		}else{
			return totalPcs;
		}
		
	}
	
	// Looks up the postage for the given piece count from range rows such as
	// "N枚以下", "N～M枚" and "N枚以上"; falls back to the standard row, or 0.
	public double getSoryoIfMailbin(int setPcs, String[][] settings){
		double soryo = 0; // 返り値
		String[] mailbinNames = Fix.TRANS_JP2;
		// The rows of the first mail transport's block. settings must contain that block, since
		// the loop reads its length.
		String[][] stds = pullOutRows(settings,mailbinNames[0]);
		double defaultValue = -1;
		boolean ifAssign = false;
		double pcs = setPcs;
		String box = "\u679a";
		String under = box + "\u4ee5\u4e0b";
		String from = "\uff5e";
		String over = box + "\u4ee5\u4e0a";
		int ln;
		int u;
		int ac;
		int o;
		// Unlike getEstBodyValues, the loop stops at the first row that fits a range, so earlier
		// rows win. Until a row fits, soryo holds the standard amount, or 0 when there is none.
		for (int i = 0; i < stds.length; i++) {
			// The standard row is the block's first row in getPrice2Values, so its amount is known
			// before the range rows are tested.
			if(stds[i][1].equals(Fix.STD_JP[5])){
				if(stds[i][2].replace("\u5186", "").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$")){
					defaultValue = Double.parseDouble(stds[i][2].replace("\u5186", ""));
				}
			}
			ln = stds[i][1].length();
			u = stds[i][1].indexOf(under);
			ac = stds[i][1].indexOf(from);
			o = stds[i][1].indexOf(over);
			if(u > 0 && pcs <= Integer.parseInt(stds[i][1].substring(0, u))
			 && stds[i][2].replace("\u5186", "").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$")){
				soryo = Double.parseDouble(stds[i][2].replace("\u5186", ""));
				ifAssign = true;
			}
			// The upper bound is the text between the range marker and the trailing unit.
			if(ac > 0
			 && pcs >= Integer.parseInt(stds[i][1].substring(0, ac))
			 && pcs <= Integer.parseInt(stds[i][1].substring(ac + from.length(), ln - box.length()))
			 && stds[i][2].replace("\u5186", "").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$")){
				soryo = Double.parseDouble(stds[i][2].replace("\u5186", ""));
				ifAssign = true;
			}
			// With a mail table of standard 180, 250 for 5 to 19 pieces and 400 from 20 pieces on,
			// 7 pieces give 250 and 3 pieces give 180.
			if(o > 0
			 && pcs >= Integer.parseInt(stds[i][1].substring(0, o))
			 && stds[i][2].replace("\u5186", "").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$")){
				soryo = Double.parseDouble(stds[i][2].replace("\u5186", ""));
				ifAssign = true;
			}
			if(ifAssign){
				break;
			}else{
				if(defaultValue == -1){
					soryo = 0;
				}else{
					soryo = defaultValue;
				}
			}
			
		}
		return soryo;
	}
	
	
	public boolean existAreaTop(String article){
		boolean flag = false;
		String[] dms = Fix.AREA_JP;
		// True when the trimmed text starts with any name in Fix.AREA_JP; a name appearing later
		// in the text does not count.
		String str = article.trim();
		for (int i = 0; i < dms.length; i++) {
			if(str.indexOf(dms[i]) == 0){
				flag = true;
				break;
			}
		}
		return flag;
	}
}
