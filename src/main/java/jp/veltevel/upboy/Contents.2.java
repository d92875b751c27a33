package jp.veltevel.upboy;
import java.util.ArrayList;
import java.util.Arrays;

//--------------------------------------
// 内容系クラス
//--------------------------------------

public class Contents {
	String SV;
	String[] UV;
	String[][] OV;

// get関連
	/**
	見積書用本体テキスト（編集後）を抽出

	@return		編集（計算後）のテキスト２次元配列
	*/
	public String[][] getEstBodyValues(){
		int colBody = getEstBodyColumnName().length;
		int lineNo = 1;
		int orderNums = getPrice1Values().length;
		int orderStart = 5;
		String[][] p1Vals = getPrice1Values();
		String[][] p2Vals;
		// "STR" is replaced by the cell text. Index 1 marks discounts, 2 the contained tax, 3
		// subtotals and the total.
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
		// _TAX_PAR_ is a fraction, so 0.1 shows as "10.0%". Non-numeric or non-positive values
		// count as 0.
		if ((taxPar != null) && (!taxPar.equals("")) && (taxPar.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			ctPer = Double.parseDouble(taxPar);
			if (ctPer > 0) {
				ctPerStr = Double.toString(ctPer * 100.0) + "%";
			} else {
				ctPer = 0.0;
				ctPerStr = "0%";
			}
		} else {
			ctPer = 0.0;
			ctPerStr = "0%";
		}

		// taxDiv packs two flags into one code: 1 = _TAX_I_ON_ and _INTAX_DISC_ both true, 2 =
		// only _TAX_I_ON_, 3 = only _INTAX_DISC_, 4 = neither. The discount base, the tax rows and
		// subtotal 2 branch on this code, not on the flags.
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
			// Column 2 of each price row must parse as a number once "円" is removed.
			up[i] = Double.parseDouble(p1Vals[i][2].replace("円", ""));
		}
		int[] pcs = new int[orderNums]; // 個数
		if ((OV != null) && (OV.length > 0)) {
			for (int i = 0; i < OV.length; i++) {
				for (int j = 0; j < orderNums; j++) {
					// Each OV row adds its quantity for product j from column j + orderStart.
					// Every such cell must hold an integer, and rows need at least orderStart +
					// orderNums columns.
					pcs[j] += Integer.parseInt(OV[i][j+orderStart]);
				}
			}
		}
		double[] pp = new double[orderNums]; // 単価小計
		for (int i = 0; i < orderNums; i++) {
			pp[i] = up[i] * pcs[i];
		}
		// Only products with a positive quantity get a row, and lineNo counts emitted rows only,
		// so numbers stay consecutive.
		for (int i = 0; i < pcs.length; i++) {
			String[] line = new String[colBody];
			if (pcs[i] > 0) {
				line[0] = Integer.toString(lineNo);
				line[1] = sn[i];
				line[2] = Double.toString(up[i]);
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
		for (int i = 0; i < pcs.length; i++) {
			pst1 += pcs[i];
		}
		pst1Str = Integer.toString(pst1);
		if ((pst1Str != null) && (!pst1Str.equals("")) && (pst1Str.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			pst1Str = Util.rounding(pst1Str, 0, 0, false, false);
		}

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
		p2Vals = getPrice2Values();
		String item = "送料";

		TRANS_BRK:
		for (int i = 0; i < Fix.TRANS_JP.length; i++) {
			if (UV[21].equals(Fix.TRANS_JP[i])) {
				// TRANS_JP[3] means no shipping charge. TRANS_JP[0] and [1] choose tiers by total
				// piece count. TRANS_JP[2] takes the row whose label equals UV[22] exactly. Any
				// other entry stops the search with tp at 0. UV[21] must not be null.
				if (UV[21].equals(Fix.TRANS_JP[3])) {
					tp = 0.0;
					break;
				} else {
					item = Fix.TRANS_JP2[i];
					String[][] target = pullOutRows(p2Vals, item);
					double std = -1;
					boolean fit = false;
					double termsDouble = -1;
					String termsStr = "";
					String taniStr = "";
					if (UV[21].equals(Fix.TRANS_JP[0]) ||
							UV[21].equals(Fix.TRANS_JP[1])) {
						// Both piece-based shipping kinds use the total piece count pst1.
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
					String idx1Str = taniStr + "以下";
					String idx2Str = "～";
					String idx3Str = taniStr + "以上";
					for (int j = 0; j < target.length; j++) {
						if (((target[j][1].equals(Fix.STD_JP[0])) || (target[j][1].equals(Fix.STD_JP[1]))) ||
								((target[j][1].equals(Fix.STD_JP[5])) && (target[j][2].replace("円","").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$")))) {
							std = Double.parseDouble(target[j][2].replace("円",""));
						}
						int len = target[j][1].length();
						int idx1 = target[j][1].indexOf(idx1Str);
						int idx2 = target[j][1].indexOf(idx2Str);
						int idx3 = target[j][1].indexOf(idx3Str);
						// Tier labels take three forms: "N以下" (at most N), "A～B" (A to B
						// inclusive) and "N以上" (at least N), each ending in the unit in taniStr.
						// With 25 pieces, "21～50枚" matches because 21 ≤ 25 ≤ 50. A later matching
						// row overwrites an earlier one, so the last match in target wins. The
						// text before each marker must parse as an integer.
						if ((idx1 > 0) && (termsDouble <= Integer.parseInt(target[j][1].substring(0, idx1))) &&
								(target[j][2].replace("円","").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$"))) {
							tp = Double.parseDouble(target[j][2].replace("円",""));
							fit = true;
						}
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
						if ((target[j][1].equals(termsStr)) &&
								(target[j][2].replace("円","").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$"))) {
							tp = Double.parseDouble(target[j][2].replace("円",""));
							fit = true;
						}
					}
					// A match leaves the whole search at once. When no tier fits, the price of the
					// last standard row found (STD_JP[0], [1], or [5] with a numeric price) is
					// used, else 0.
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
		// stSubj is the base for the percentage piece discount and for the amount thresholds of
		// the shipping rule. With st1 = 11000 and a rate of 0.1, taxDiv 2 gives about 10000 and
		// taxDiv 3 about 12100. Types 1 and 4 use st1 as is.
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
					soryoRules[i] = lines[i].split(",");
				}
			}
		}

		//-----------------------------------
		// 個数割引
		//-----------------------------------

		double nc = 0.0;
		if (numedRules != null) {
			Util u = new Util();
			Util.SortComparator c = u.new SortComparator();
			c.setIndex(1);
			Arrays.sort(numedRules, c);
			int fitRow = -1;
			// Keeps the last row whose piece threshold (column 1) pst1 reaches and stops at the
			// first one it does not, so this relies on the sort above putting thresholds in
			// ascending order.
			for (int i = 0; i < numedRules.length; i++) {
				if (pst1 >= Integer.parseInt(numedRules[i][1])) {
					fitRow = i;
				} else {
					break;
				}
			}
			if (fitRow > -1) {
				// Column 0 is the rule kind. Kind 1 takes column 2 as a fixed amount, kind 2 as a
				// percentage of stSubj (10 on 10000 gives 1000). Every other kind gives no
				// discount.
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
		String ncStr = Double.toString(nc);
		if ((ncStr != null) && (!ncStr.equals("")) && (ncStr.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			// Discounts are shown with a leading "-". The row itself appears only when nc is
			// positive.
			ncStr = "-" + Util.rounding(ncStr, 0, 2, true, false);
		}
		if ((pst1 > 0) && (nc > 0.0)) {
			String[] line = new String[colBody];
			line[0] = Integer.toString(lineNo);
			String str;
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
		if (soryoRules != null) {
			// Only the first ":>SORYO" line is used. Fields: [0] which condition comes first (1
			// pieces, 2 amount), [1] how they combine (0 first only, 1 either, 2 both), [2] and
			// [3] the two thresholds in that order, [4] the discount.
			int fitRow = 0;
			// "invalid" in column 4 is replaced by the getSoryoIfMailbin price before any
			// condition is tested; the rule array itself is overwritten.
			if (soryoRules[fitRow][4].equals("invalid")) {
				soryoRules[fitRow][4] = Double.toString(getSoryoIfMailbin(pst1, p2Vals));
			}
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
		// The shipping discount never exceeds the shipping charge tp, so with no shipping charged
		// no discount row appears.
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
		// Type 3 taxes the total before the piece discount nc, type 4 after it. With st1 10000, tp
		// 500, sc 0, nc 1000 and rate 0.1, type 3 gives 1050 and type 4 gives 950. Types 1 and 2
		// leave ct at 0.
		if (taxDiv == 3) {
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
		// Only type 1 adds a basic charge, taken from Value= when it is numeric.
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
		// ct is nonzero only for taxDiv 3 and 4, so this branch always subtracts 0.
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
					// The payment entry picks the unit suffix used both to strip tier prices and
					// to end tier labels: "%" for PAY_JP[0], "円" for [1] and [4]. Tiers are keyed
					// by st2. PAY_JP[2], [3] and [6] carry no fee.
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
						// A STD_JP[2] row gives the fallback fee when no tier fits. A STD_JP[4]
						// row gives a rate added on top as fee[1] = st2 × rate / 100, so 3 on
						// 20000 gives 600.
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
					// The fee and the rate are appended to the label only when present.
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
		// 小計2 is shown only together with a fee row, since without a fee it equals the total.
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

		double per;
		String perStr;
		double ict;
		String ictStr;
		if ((taxPar != null) && (!taxPar.equals("")) && (taxPar.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			per = Double.parseDouble(taxPar);
			if (per > 0) {
				perStr = Double.toString(per * 100.0) + "%";
			} else {
				per = 0.0;
				perStr = "0%";
			}
		} else {
			per = 0.0;
			perStr = "0%";
		}
		// Tax contained in a tax-inclusive total: 11000 at rate 0.1 gives 11000 × 0.1 / 1.1 =
		// 1000. A rate that is missing, not numeric or not positive gives 0 and no row.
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

		// Every row is gated on a positive quantity or pst1 > 0, so an order with all quantities 0
		// returns null rather than an empty array.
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
}
