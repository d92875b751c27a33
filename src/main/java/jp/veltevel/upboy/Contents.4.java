package jp.veltevel.upboy;
import java.util.ArrayList;

public class Contents
{

	String SV;
	
	// Builds the rows of the fee table: payment fees first, then shipping fees.
	public String[][] getPrice2Values() {

		ArrayList<String[]> arListPrice2 = new ArrayList<String[]>();
		
		String kessais = getKessais();
		String haisoos = getHaisoos();
		String mailbin = new ReadItemValue(SV, "Mailbin=").getValue();
		String mailbinFast = new ReadItemValue(SV, "MailbinFast=").getValue();
		String takuhaibin = new ReadItemValue(SV, "Takuhai=").getValue();
		String daibiki = new ReadItemValue(SV, "Daibiki=").getValue();
		String combini = new ReadItemValue(SV, "Combini=").getValue();
		String creditPerFee = new ReadItemValue(SV, "CreditPerFee=").getValue();
		String combiniPerFee = new ReadItemValue(SV, "CombiniPerFee=").getValue();

		// Rows are sized from the column names, but cells 0 to 2 are filled directly, so at least
		// three columns are assumed.
		int colPrice2 = (getPrice2ColumnName()).length;
		
		String[] matCreditB = null;
		
		// The substring test decides whether this payment method is offered at all. If it is not,
		// no row is added.
		if(kessais.indexOf(Fix.PAY_STR[0]) < 0) {
		
		} else {
			matCreditB = new String[colPrice2];
			matCreditB[0] = Fix.PAY_JP2[0];
			matCreditB[1] = Fix.STD_JP[4];
			// The rate is a fraction: 0.05 is shown as 100 * 0.05 = "5.0%". Zero, negative, empty
			// or non-numeric values are all shown as "無し".
			if(creditPerFee != null && !creditPerFee.equals("") && creditPerFee.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$")) {
				double f = Double.parseDouble(creditPerFee);
				if(f > 0) {
					matCreditB[2] = Double.toString(100 * f) + "%";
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
			// The expected form is quoted "threshold,fee" pairs joined by "," with quotes, for
			// example "0,300","10000,0". Splitting on the quote-comma-quote sequence separates the
			// pairs, and the leftover outer quotes are removed below.
			String[] parts = combini.split("\",\"");
			String[][] rows = new String[parts.length][numC];
			boolean ng = false;
			for(int i=0;i<parts.length;i++) {
				parts[i] = parts[i].replaceAll("\"", "");

				// The limit of 2 keeps any further commas inside the fee field. A pair without a
				// comma yields one field and marks the whole setting as malformed.
				rows[i] = parts[i].split(",", numC);
				int n = rows[i].length;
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
					// Strips everything from the first dot on, then every non-digit, so "1,000.50"
					// style noise, signs and spaces vanish: " -300.5" becomes "300". Negative
					// values therefore cannot survive this step.
					rows[i][j] = rows[i][j].replaceAll("\\..*|[^0-9]", "");
					// A value of "1" is treated like "0", so a first band written as starting at 1
					// counts as starting at 0. The fee column gets the same rule, so a fee of 1 is
					// shown as 0円.
					if(rows[i][j].equals("") || rows[i][j].equals("1")) {
						rows[i][j] = "0";
					}
					if(rows[i][j] == null || rows[i][j].equals("") || !rows[i][j].matches("^(0|([-]?[0-9]*))$")) {
						ng = true;
					}
				}
			}
			if(!ng) {
				// A single band must start at 0. Otherwise a "?" row is shown and ordering is
				// forbidden.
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
						// Any format error forbids ordering, in addition to being reported to the
						// user.
						UserInfo.setForbidOrder(true);
						UpBoy.msgOut("Shop Values Format Error: Combini");
					}
				} else {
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
									// A band's upper bound is the next band's threshold minus one.
									// For thresholds 0, 10000 and 30000 the labels are "9999円以下",
									// "10000～29999円" and "30000円以上". Thresholds are used in the
									// given order, so they are expected to be ascending.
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
				matCombiniA = new String[1][colPrice2];
				matCombiniA[0][0] = Fix.PAY_JP2[4];
				matCombiniA[0][1] = Fix.STD_JP[3];
				// "??" marks a setting whose pairs could not be split into threshold and fee. "?"
				// marks a single band that does not start at 0. "???" marks a bad individual row.
				matCombiniA[0][2] = "??";
				UserInfo.setForbidOrder(true);
				UpBoy.msgOut("Shop Values Format Error: Combini");
			}
		} else {
			// The method is offered but no fee table is configured, so a single "無し" row is shown
			// and orders stay allowed.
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
			// The combini section above always labels its first row when combini is offered. The
			// percentage row then leaves column 0 blank so the payment name appears only once.
			if(matCombiniA != null && matCombiniA[0][0].equals(Fix.PAY_JP2[4])) {
				matCombiniB[0] = "";
			} else {
				matCombiniB[0] = Fix.PAY_JP2[4];
			}
			matCombiniB[1] = Fix.STD_JP[4];
			if(combiniPerFee != null && !combiniPerFee.equals("") && combiniPerFee.matches("^((0|([+-]?[0-9]*))(\\.[0-9]*)?)$")) {
				double f = Double.parseDouble(combiniPerFee);
				if(f > 0) {
					matCombiniB[2] = Double.toString(100 * f) + "%";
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
									// For mail delivery the first band must start at 0 and is
									// labelled with the standard text instead of a range. Later
									// bands count sheets (枚) rather than yen.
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
			// Takuhai uses a different form, "area=fee" entries separated by plain commas and
			// without quotes.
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
					// Unlike the other fee settings, "1" is kept here because it is a real area
					// code. Only an empty value becomes 0, which means all other areas.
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
									if(rows[i][0].equals("0")) {
										matTakuhaibinA[i][j] = Fix.STD_JP[0];
									} else {	
										int areaCode = Integer.parseInt(rows[i][0]);
										// Codes 1 to 47 map to AREA_JP by zero-based index, so
										// area 13 reads AREA_JP[12]. Code 0 is handled above and
										// never reaches this lookup.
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
		

		// When no method produced a row, one blank row is added so the table always has at least
		// one row.
		if(arListPrice2.size() == 0) {
			String[] dlForUp = new String[colPrice2];
			for(int i=0; i<colPrice2; i++) {
				dlForUp[i] = "";
			}
			arListPrice2.add(dlForUp);
		}

		String[][] price2Values = null;
		// The returned rows are the same arrays that were collected in the list. They are not
		// copies.
		price2Values = new String[arListPrice2.size()][colPrice2];
		for(int i=0; i<arListPrice2.size(); i++) {
			price2Values[i] = arListPrice2.get(i);
		}
		
		return price2Values;	
	}
   
}
