package jp.veltevel.upboy;

/**
 * getTokutokuText reads every setting from SV on each call and keeps no other state.
 */
public class Contents {
    String SV;
	
	/**
     * 送料・枚数割引サービスの表記文字列と内部ロード変数値を得る
	 * @param retNum 0:表記文字列を、0以外:内部ロード変数値を得る。
	 * @return 上記に対応する文字列。空文字の場合もある。
	 */
	public String getTokutokuText(int retNum) {
		String text = "";
		String numedText = "";
		String soryoText = "";
		// indent is never reassigned here, so every service line starts at the left margin.
		String indent = "";
		String value = "";
		String numedValue = null;
		String soryoValue = null;
    	
		// SVから変数を切り出す。
    	String useNumed = new ReadItemValue(SV, "UseNumed=").getValue();
    	String numedType = new ReadItemValue(SV, "NumedType=").getValue();
    	String numedList = new ReadItemValue(SV, "NumedList=").getValue();
    	String useSoryo = new ReadItemValue(SV, "UseSoryo=").getValue();
    	String soryoTgt = new ReadItemValue(SV, "SoryoTgt=").getValue();
    	String soryoValue1 = new ReadItemValue(SV, "SoryoValue1=").getValue();
    	String soryoNext = new ReadItemValue(SV, "SoryoNext=").getValue();
    	String soryoValue2 = new ReadItemValue(SV, "SoryoValue2=").getValue();
    	String soryoMaxOff = new ReadItemValue(SV, "SoryoMaxOff=").getValue();
    	// numedTypeがFix.DCT_STRの先頭以外に該当しなければ、割引サービスは使わない。
    	boolean nonDefineMaxDctTgt = false;
    	if (numedType != null) {
        	for (int i = 1; i < Fix.DCT_STR.length; i++) {
                if (numedType.equals(Fix.DCT_STR[i])) {
                	nonDefineMaxDctTgt = true;
                	break;
                }
            }
    	}
		// Only an entry after the first in Fix.DCT_STR enables the count discount. A missing or
		// unmatched NumedType, or the first entry, forces "false". Because that is exactly
		// "false", the UseNumed notice further down stays silent.
		if (! nonDefineMaxDctTgt) {
    		useNumed = "false";
    	}
    	
        // Matching ignores case, so "TRUE" and "True" also enable the service.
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
    		int itemTotNumFieldNum = 2;
    		// Rows are separated by a quoted comma, and fields inside a row by a bare comma.
    		String formatSplit = "\",\"";
    		String rowSplit = ",";
    		int criteriaNum = 0;
    		int discountVolume = 1;

    		// FormatのNumedListをパースし、整数のみ数値列となっているStringを得る。
    		String[][] numedSheet = null; // numedSheet[行][0:注文枚数,1:値引・付加の値]
    		if (numedList != null) {
    			// The list is a run of quoted pairs. For example, "3,100","5,200" splits into two
    			// pieces, and each piece still carries one outer quote that the next line removes.
    			String[] numedRow = numedList.split(formatSplit);
        		String[][] tmp = new String[numedRow.length][itemTotNumFieldNum];
        		boolean isFormatError = false;
        		for (int i = 0; i < numedRow.length; i++) {
        			numedRow[i] = numedRow[i].replaceAll("\"", "");
        			String[] splited = numedRow[i].split(rowSplit);
        			// tmp[i] takes the split array itself, so its length is the field count found,
        			// not itemTotNumFieldNum.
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
        				// DEL (U+007F) characters are stripped before the digits are picked out.
        				tmp[i][j] = tmp[i][j].replace("\u007f", "");
            			// まず、整数部のみを取り出す。
            			tmp[i][j] = tmp[i][j].replaceAll("\\..*|[^0-9]", "");
            			// 数字が残らなければ0とする。
            			if (tmp[i][j].equals("")) {
            				// A field with no digits counts as 0 rather than as a format error.
            				tmp[i][j] = "0";
            			}
        				
        				if (tmp[i][j] == null || tmp[i][j].equals("") || !tmp[i][j].matches("^(0|([-]?[0-9]*))$")) {
        					isFormatError = true;
        				}
        			}
        		}
        		// One row without exactly two fields discards the whole sheet. numedSheet then
        		// stays null, and the chosen case emits only the type code with a NumedList
        		// notice. Every kept row has two fields, so the copy below stays inside each row.
        		if (! isFormatError) {
        			numedSheet = new String[tmp.length][itemTotNumFieldNum];
        			// int型相当に変換したものを、Formatの形式で保存。
        			for (int i = 0; i < numedSheet.length; i++) {
        				for (int j = 0; j < numedSheet[i].length; j++) {
        					// The round trip through int strips leading zeros, so "007" becomes
        					// "7". A digit string above 2147483647 makes parseInt throw
        					// NumberFormatException, and nothing here catches it.
        					numedSheet[i][j] = Integer.toString(Integer.parseInt(tmp[i][j]));
        				}
        			}
        		}
        	}
        	
        	numedText += "\r\n◎注文枚数による割引サービス\r\n";
        	numedValue = ":>NUMED\r\n";
        	
    		// Case numbers are indexes into Fix.DCT_STR, so reordering that array changes which
    		// wording applies.
    		switch(dctType) {
    		case -2: // null値
    		case -1: // Fix範囲外
    			numedText = "";
    			// A failure still records the type code, giving a block of ":>NUMED", "-1",
    			// ":>END". The display text is emptied, heading included.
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
	    	    		// Each row adds one value line. For example, type 1 with rows 3,100 and
	    	    		// 5,200 gives "1,3,100" and "1,5,200" between ":>NUMED" and ":>END".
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
    		numedValue += ":>END\r\n";
        } else if (useNumed != null && ! useNumed.toLowerCase().equals("false")) {
        	// "UseNumed=false"の設定ではないため、falseとして表記文字列なしとする。
			UpBoy.msgOut("Shop Values Format Notice: UseNumed");
        }
    	
        if (useSoryo != null && useSoryo.toLowerCase().equals("true")) {
        	// 送料の値引きサービスの生成
    		int stgType = -1;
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
    		int snxtnpype = -1;
    		if (soryoNext != null) {
	    		for (int i = 0; i < Fix.SNXT_STR.length; i++) {
	                if (soryoNext.equals(Fix.SNXT_STR[i])) {
	                	snxtnpype  = i;
	                	break;
	                }
	            }
    		} else {
    			snxtnpype = -2;
    		}
    		boolean isMaxZero1 = false;
    		boolean isMaxZero2 = false;
    		String defMaxVal = "invalid";
    		boolean isMaxZeroNext = false;

    		// A valid number is normalised through int, so "0050" becomes "50". Anything else only
    		// sets isMaxZero1 and leaves soryoValue1 as read.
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
    		// "0" counts as no maximum, the same as a missing or non-numeric value. soryoMaxOff
    		// then becomes "invalid", and that word is written as the last field of the value
    		// line.
    		if (soryoMaxOff != null && ! soryoMaxOff.equals("") && ! soryoMaxOff.equals("0") && soryoMaxOff.matches("^(0|([-]?[0-9]*))$")) {
    			soryoMaxOff = Integer.toString(Integer.parseInt(soryoMaxOff));
    		} else {
    			soryoMaxOff = defMaxVal;
    			isMaxZeroNext = true;
    		}
    		soryoText += "\r\n◎送料の値引サービス\r\n";
    		soryoValue = ":>SORYO\r\n";
    		
    		// SoryoTgtの解析
    		switch(stgType) {
    		case -2: // null値
    		case -1: // Fix範囲外
    			soryoText = "";
    			soryoValue += Integer.toString(stgType) + "\r\n";
    			UpBoy.msgOut("Shop Values Format Notice: SoryoTgt");
        		break;
        		
    		// Index 0 of Fix.STG_STR still emits a value line holding "0", but no text and no
    		// notice.
    		case 0: // 値引き処理無し
    			soryoText = "";
    			soryoValue += Integer.toString(stgType) + "\r\n";
    			break;
    			
    		// Under the count basis, soryoValue1 is a count and soryoValue2 is yen.
    		case 1: // 注文枚数が基準
    			// SoryoNextの解析
    			switch(snxtnpype) {
        		case -2: // null値
        		case -1: // Fix範囲外
        			soryoText = "";
        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "\r\n";
        			UpBoy.msgOut("Shop Values Format Notice: SoryoNext");
            		break;
            		
    			case 0: // soryoValue1のみで判定する。
    				// With SoryoNext at index 0, only soryoValue1 and the maximum decide the
    				// outcome. soryoValue2 still goes into the value line as it stands, normalised
    				// only if it passed its check.
    				if (isMaxZero1 || isMaxZeroNext) {
    					// A valid threshold with no maximum still publishes, using the mail-rate
    					// wording in place of a yen amount. A bad threshold empties the text
    					// instead.
    					if (! isMaxZero1 && isMaxZeroNext) {
		    				// 最大値引額の指定が無い。
		    				soryoText += indent + soryoValue1 + "枚以上ご注文の場合 送料から最大で（ﾒｰﾙ便送料分）を値引。\r\n";
		    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    					} else {
		        			// Formatの不備である。
		    				soryoText = "";
		    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "\r\n";
		    				UpBoy.msgOut("Shop Values Format Notice: SoryoValue1 or SoryoMaxOff");
    					}
    				} else {
	        			soryoText += indent + soryoValue1 + "枚以上ご注文の場合 送料から最大" + soryoMaxOff + "円値引。\r\n";
	        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    				}
        			break;
        			
    			case 1: // soryoValue1以上、または、soryoValue2以上。
    				if (isMaxZero1 || isMaxZero2 || isMaxZeroNext) {
    					if (! isMaxZero1 && ! isMaxZero2 && isMaxZeroNext) {
		    				// 最大値引額の指定が無い。
		    				soryoText += indent + soryoValue1 + "枚以上ご注文または" + soryoValue2 + "円以上ご注文の場合 送料から最大で（ﾒｰﾙ便送料分）を値引。\r\n";
		        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    					} else {
    						// Formatの不備である。
    						soryoText = "";
    	    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "\r\n";
    	    				UpBoy.msgOut("Shop Values Format Notice: SoryoValue1 or SoryoValue2 or SoryoMaxOff");
    					}
    				} else {
	        			soryoText += indent + soryoValue1 + "枚以上ご注文または" + soryoValue2 + "円以上ご注文の場合 送料から最大" + soryoMaxOff + "円値引。\r\n";
	        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    				}
        			break;
        			
    			case 2: // soryoValue1以上かつsoryoValue2以上。
    				if (isMaxZero1 || isMaxZero2 || isMaxZeroNext) {
    					if (! isMaxZero1 && ! isMaxZero2 && isMaxZeroNext) {
		    				// 最大値引額の指定が無い。
		    				soryoText += indent + soryoValue1 + "枚以上ご注文で金額が" + soryoValue2 + "円以上の場合は 送料から最大で（ﾒｰﾙ便送料分）を値引。\r\n";
		        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    					} else {
    						// Formatの不備である。
    						soryoText = "";
    	    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "\r\n";
    	    				UpBoy.msgOut("Shop Values Format Notice: SoryoValue1 or SoryoValue2 or SoryoMaxOff");
    					}
    				} else {
	        			soryoText += indent + soryoValue1 + "枚以上ご注文で金額が" + soryoValue2 + "円以上の場合は 送料から最大" + soryoMaxOff + "円値引。\r\n";
	        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    				}
        			break;
            		
        		default: // Fix範囲外
	    			soryoText = "";
	    			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "\r\n";
	    			UpBoy.msgOut("Shop Values Format Error: SoryoNext");
        			break;
    			}
    			break;
    			
    		// Under the amount basis the units swap: soryoValue1 is yen and soryoValue2 is a
    		// count.
    		case 2: // 注文金額が基準
    			// SoryoNextの解析
    			switch(snxtnpype) {
        		case -2: // null値
        		case -1: // Fix範囲外
        			soryoText = "";
        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "\r\n";
        			UpBoy.msgOut("Shop Values Format Notice: SoryoNext");
            		break;
            		
    			case 0: // soryoValue1のみで判定する。
    				if (isMaxZero1 || isMaxZeroNext) {
    					if (! isMaxZero1 && isMaxZeroNext) {
		    				// 最大値引額の指定が無い。
		    				soryoText += indent + soryoValue1 + "円以上ご注文の場合 送料から最大で（ﾒｰﾙ便送料分）を値引。\r\n";
		        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    					} else {
		        			// Formatの不備である。
		    				soryoText = "";
		    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "\r\n";
		    				UpBoy.msgOut("Shop Values Format Notice: SoryoValue1 or SoryoMaxOff");
    					}
    				} else {
	        			soryoText += indent + soryoValue1 + "円以上ご注文の場合 送料から最大" + soryoMaxOff + "円値引。\r\n";
	        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    				}
        			break;
        			
    			case 1: // soryoValue1以上、または、soryoValue2以上。
    				if (isMaxZero1 || isMaxZero2 || isMaxZeroNext) {
    					if (! isMaxZero1 && ! isMaxZero2 && isMaxZeroNext) {
		    				// 最大値引額の指定が無い。
		    				soryoText += indent + soryoValue1 + "円以上ご注文または" + soryoValue2 + "枚以上ご注文の場合 送料から最大で（ﾒｰﾙ便送料分）を値引。\r\n";
		    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    					} else {
		        			// Formatの不備である。
		    				soryoText = "";
		    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "\r\n";
		    				UpBoy.msgOut("Shop Values Format Notice: SoryoValue1 or SoryoValue2 or SoryoMaxOff");
    					}
    				} else {
	        			soryoText += indent + soryoValue1 + "円以上ご注文または" + soryoValue2 + "枚以上ご注文の場合 送料から最大" + soryoMaxOff + "円値引。\r\n";
	        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    				}
        			break;
        			
    			case 2: // soryoValue1以上かつsoryoValue2以上。
    				if (isMaxZero1 || isMaxZero2 || isMaxZeroNext) {
    					if (! isMaxZero1 && ! isMaxZero2 && isMaxZeroNext) {
		    				// 最大値引額の指定が無い。
		    				soryoText += indent + soryoValue1 + "円以上ご注文で枚数が" + soryoValue2 + "枚以上の場合は 送料から最大で（ﾒｰﾙ便送料分）を値引。\r\n";
		        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    					} else {
    						// Formatの不備である。
    	    				soryoText = "";
    	    				soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "\r\n";
    	    				UpBoy.msgOut("Shop Values Format Notice: SoryoValue1 or SoryoValue2 or SoryoMaxOff");
    					}
    				} else {
	        			soryoText += indent + soryoValue1 + "円以上ご注文で枚数が" + soryoValue2 + "枚以上の場合は 送料から最大" + soryoMaxOff + "円値引。\r\n";
	        			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "," + soryoValue1 + "," + soryoValue2 + "," + soryoMaxOff + "\r\n";
    				}
        			break;
            		
        		default: // Fix範囲外
	    			soryoText = "";
	    			soryoValue += Integer.toString(stgType) + "," + Integer.toString(snxtnpype) + "\r\n";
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
        
        // The heading is added only when at least one service produced text.
        text = numedText + soryoText;
        if (! text.equals(""))
			text = "＜常設サービス＞\r\n" + text;
        
        // 合わせてValueの値も出力できるようにする。
        value = numedValue + soryoValue;
        if (value.equals("")) {
        	value = null;
        }
        
        // retNumパラメータによって表示用文字列か値かを返す。
        if (retNum == 0) {
        	return text;
        } else {
        	return value;
        }
    }
}
