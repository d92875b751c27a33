package jp.veltevel.upboy;

public class Contents {
	///////// properties値
	String SV ;
	public String getPrnType() {
		String s = new ReadItemValue(this.SV, "_DIGIVIEW_PRINTER_=").getValue();
		// A missing or empty setting defaults to "0".
		if(s == null || s.equals("")) s = "0";
		return s;
	}
	
	public String getFtpBaseDir(){
		String fb = new ReadItemValue(this.SV, "FtpBaseDir=").getValue();
		return fb;
	}

	String[][] OV ;
	
	public int[] getRowSumPcs(){
		int[] sss = null;
		// Returns null, not an empty array, when there are no rows.
		if(this.OV != null && this.OV.length > 0){
			sss = new int[this.OV.length];
			int orderNums = this.getPrice1Values().length;
			for (int i = 0; i < this.OV.length; i++) {
				sss[i] = 0;
				// piece counts start at column 5, one column per price entry
				for (int j = 0; j < orderNums ; j++) {
					// Each row needs at least 5 + price-count integer columns, or this throws.
					sss[i] += Integer.parseInt(this.OV[i][j+5]);
				}
			}
			return sss;
		}else{
			return sss;
		}
	}
	
	public int getTotalPcs(){
		int ss = 0;
		int[] sss= this.getRowSumPcs();
		if(sss != null){
			for (int i = 0; i < sss.length; i++) {
				ss += sss[i];
			}
			
			return ss;
		}else{
			return ss;
		}
		
	}
	
	// Looks up the postage for the given piece count from range rows such as
	// "N枚以下", "N～M枚" and "N枚以上"; falls back to the standard row, or 0.
	public double getSoryoIfMailbin(int setPcs, String[][] settings){
		double soryo = 0; // 返り値
		String[] mailbinNames = Fix.TRANS_JP2;
		String[][] stds = pullOutRows(settings,mailbinNames[0]);
		double defaultValue = -1;
		boolean ifAssign = false;
		double pcs = (double)setPcs;
		String box = "\u679a";
		String under = box + "\u4ee5\u4e0b";
		String from = "\uff5e";
		String over = box + "\u4ee5\u4e0a";
		int ln;
		int u;
		int ac;
		int o;
		for (int i = 0; i < stds.length; i++) {
			if(stds[i][1].equals(Fix.STD_JP[5])){
				if(stds[i][2].replace("\u5186", "").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$")){
					defaultValue = Double.parseDouble(stds[i][2].replace("\u5186", ""));
				}
			}
			ln = stds[i][1].length();
			u = stds[i][1].indexOf(under);
			ac = stds[i][1].indexOf(from);
			o = stds[i][1].indexOf(over);
			// u > 0 requires a number before the marker; a non-numeric prefix makes parseInt
			// throw.
			if(u > 0 && pcs <= Integer.parseInt(stds[i][1].substring(0, u))
			 && stds[i][2].replace("\u5186", "").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$")){
				soryo = Double.parseDouble(stds[i][2].replace("\u5186", ""));
				ifAssign = true;
			}
			if(ac > 0
			 && pcs >= Integer.parseInt(stds[i][1].substring(0, ac))
			 && pcs <= Integer.parseInt(stds[i][1].substring(ac + from.length(), ln - box.length()))
			 && stds[i][2].replace("\u5186", "").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$")){
				soryo = Double.parseDouble(stds[i][2].replace("\u5186", ""));
				ifAssign = true;
			}
			if(o > 0
			 && pcs >= Integer.parseInt(stds[i][1].substring(0, o))
			 && stds[i][2].replace("\u5186", "").matches("^((0|([+]?[0-9]*))(\\.[0-9]*)?)$")){
				soryo = Double.parseDouble(stds[i][2].replace("\u5186", ""));
				ifAssign = true;
			}
			// The first matching range row wins; with no match, the standard row's value stays, or
			// 0 if there is none, so an empty table gives 0.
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
		String str = article.trim();
		for (int i = 0; i < dms.length; i++) {
			// Matches only at the start of the trimmed text; a null article throws.
			if(str.indexOf(dms[i]) == 0){
				flag = true;
				break;
			}
		}
		return flag;
	}

}
