package jp.veltevel.upboy;

public class Contents {
    String SV;

	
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
		// Only a plain decimal is converted; the rate is a fraction, so "0.1" shows as "10.0 %". A
		// missing or empty value, anything else the pattern rejects, and zero or negative values
		// all show "0 %".
		if ((taxPar != null) && !taxPar.equals("") && (taxPar.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$"))) {
			double f = Double.parseDouble(taxPar);
			if (f > 0.0) {
				tax = Double.toString(f * 100) + " %";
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
		String str_transs = getHaisoos(); // 受取方法データ

		int row = 0;
		// Only column 0 is filled, matching the single column name.
		int col = getTransColumnName().length;

		// A string of only commas splits to no elements. An empty string gives one empty element,
		// which is then reported as unknown.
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
				// The "?" placeholder survives only if no code matches; break keeps the matched
				// Japanese name.
				transValues[i][0] = "?";
				if (a_transs[i].equals(Fix.TRANS_STR[j])) {
					transValues[i][0] = Fix.TRANS_JP[j];
					break;
				}
			}
			// 不明がのこっているならばエラー
			if (transValues[i][0].equals("?")) {
				// Any unknown code blocks ordering, but the remaining rows are still filled.
				UserInfo.setForbidOrder(true);  // ショップから異常なデータ受渡を受けている
				UpBoy.msgOut("Shop Values Format Error: Haisoos includes unknown");
			}
		}
		return transValues;
	}

	// 決済データ取得
	public String[][] getPayValues() {
		String str_pays = getKessais(); // 決済データ

		int row = 0;
		int col = getPayColumnName().length;

		String[] a_pays = str_pays.split(",");

		if (a_pays.length < 1) {
			// エラー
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

}
