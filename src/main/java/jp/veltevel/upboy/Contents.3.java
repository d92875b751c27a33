package jp.veltevel.upboy;

import java.util.ArrayList;

public class Contents {
	String SV = null;
	
	//***************************************************************************************************
	// estimate footer totals [rounding]
	public String getEstFooterTotalValues(String tstStr){
		String tempDouble = "0";
		String str = tstStr;
		int rm = 0;
		
		// get rounding mode from read values
		String rounding = new ReadItemValue(this.SV, "_ROUNDING_=").getValue();
		// Only an optional minus sign followed by digits is parsed. Any other value leaves rm at
		// 0.
		if(rounding != null && !rounding.equals("") && rounding.matches("^(0|([-]?[0-9]*))$")) rm = Integer.parseInt(rounding);
		
		// check ","
		str = str.replace(",", "");
		
		// checking values
		if(str != null && !str.equals("") && str.matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$")){
			tempDouble = Util.rounding(str, rm, 0, false, true);
		}
		// Any text that is not an unsigned decimal after that step gives "0".
		String estFooterTotalValues = tempDouble;
		return estFooterTotalValues;
	}
	
	// estimate footer's sub note
	public String getEstFooterNote(){
		// get rounding mode from read values
		String rounding = new ReadItemValue(this.SV, "_ROUNDING_=").getValue();
		
		// first chars are the total payment label
		String str_rnd1 = "お支払総額";
		
		// next chars are (rounding mode)
		String str_rnd2 = "（１円未満";
		// Any value other than "1" or "2" gets the same label as "0".
		if(rounding.equals("0")){str_rnd2 += "切り捨て）";
		}else if(rounding.equals("1")){str_rnd2 += "四捨五入）";
		}else if(rounding.equals("2")){str_rnd2 += "切り上げ）";
		}else{str_rnd2 += "切り捨て）";};
	
		// merge chars
		String estFooterNote = str_rnd1 + str_rnd2;
		
		return estFooterNote;
	}
	
	// edit string array to pull out for 2d talbe values
	public String[][] pullOutRows(String[][] parent, String item){
		ArrayList<String[]> arList = new ArrayList<String[]>();
		boolean valid=false;
		int i;
		for(i=0;i<parent.length;i++){
			// Collects the first block only: the row whose first column equals item, plus the rows
			// right after it whose first column is empty. The next non-empty first column ends the
			// block, so later rows with the same item are ignored.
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
		String tempoName = null;
		// get shops name
		tempoName = new ReadItemValue(this.SV, "_SHOP_=").getValue();
		// A missing key becomes "" so callers never get null. The other shop getters below do the
		// same.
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
	public String[][] getPrice1Values(){
		String sizeName = new ReadItemValue(this.SV, ":>SIZENAME").getValue();
		String sizeXyExt = new ReadItemValue(this.SV, ":>SIZEXYEXT").getValue();
		String sizeXy = new ReadItemValue(this.SV, ":>SIZEXY").getValue();
		String usedSize = new ReadItemValue(this.SV, ":>USEDSIZE").getValue();
		String prices = new ReadItemValue(this.SV, ":>PRICES").getValue();
		
		// Shows "*" as "x" for display, so "100*148" becomes "100x148". The extended size list is
		// used first when it exists.
		if(sizeXyExt != null) sizeXyExt = sizeXyExt.replace("*", "x");
		if(sizeXy != null) sizeXy = sizeXy.replace("*", "x");
		String[] matSizeName = null;
		if(sizeName != null)
			matSizeName=sizeName.split("\r\n");
		else
			UpBoy.msgOut("Not Found Shop Values: :>SIZENAME");
		// The number of size names sets the row count. The used-size and price lists are indexed
		// by that count.
		int sizeCounts = matSizeName.length;		//size counts (max)
		String[] matSize = null;
		if(sizeXyExt != null)
			matSize=sizeXyExt.split("\r\n");
		else if(sizeXy != null)
			matSize=sizeXy.split("\r\n");
		else
			UpBoy.msgOut("Not Found Shop Values: :>SIZEXYEXT & :>SIZEXY");
		String[] matUsedSize = null;
		if(usedSize != null)
			matUsedSize = usedSize.split("\r\n", sizeCounts);
		else
			UpBoy.msgOut("Not Found Shop Values: :>USEDSIZE");
		String[] matprcNet = new String[sizeCounts];
		if(prices != null){
			// extract each values
			int i;
			for(i=0;i<sizeCounts;i++){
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
			// Only sizes marked "*D" are kept, in their original order.
			if(matUsedSize[i].equals("*D")) valid++;
		}
		// new valid arrays
		String[] matSN = new String[valid];
		String[] matS = new String[valid];
		String[] matP = new String[valid];
		int key = 0;
		for(i=0;i<sizeCounts;i++){
			if(matUsedSize[i].equals("*D")){
				matSN[key] = matSizeName[i];
				matS[key] = matSize[i];
				matP[key] = matprcNet[i] + "円";
				key++;
			}
		}
		// check max size (table rows are limited)
		int pcsMax = 50;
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
		return price1Values;
	}
	// notes for price1
	public String getPrice1Note(){
		// check _TAX_I_ON_ flag for includ tax mode
		String taxIOn = new ReadItemValue(this.SV, "_TAX_I_ON_=").getValue();
		String str_taxIon;
		// Case-insensitive, so "TRUE" counts. Anything else, including a missing value, gives the
		// tax-exclusive note.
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

}
