/*
 * Pulls one item's value out of CRLF-separated text. Items matching ":>name" take the block of
 * lines that ends at ":>END"; any other item takes the rest of each line that starts with it, and
 * the last such line wins.
 */
package jp.veltevel.upboy;

public class ReadItemValue {

    private String val = null;

    private String crlf = "\r\n";
    private String rex = "^:>.+";
    private String end = ":>END";

    public ReadItemValue(String itemValues,String item){

	if(item.matches(rex)){
	    //itemValを取得
	    int len     = (item + crlf).length();
	    int idx_1   = itemValues.indexOf(item + crlf);
	    
	    if(idx_1>-1){
		String tmp_itemValues = itemValues.substring(idx_1 + len);
	    
		int idx_2   = tmp_itemValues.indexOf(end);
		
		if(idx_2>-1){
		    val = tmp_itemValues.substring(0, idx_2);
		    //line末の改行コードを消す
		    int last_idx  = val.lastIndexOf(crlf);
		    if(last_idx>-1){
			val = val.substring(0, last_idx);
		    }
		}
	    }
	//Textでなければintとみなす
	}else{
	    boolean searchEND     = false;
	    int searchedIdx = 0;
	    while(!(searchEND)){
		String values = itemValues.substring(searchedIdx);
		int idx_1 = values.indexOf(item);
		boolean lineHead = false;
		if(idx_1<=-1){
		    searchEND     = true;
		}else{
		    if(idx_1==0){
			lineHead = true;
		    }else if(((idx_1-crlf.length())>-1) && ((values.substring((idx_1-crlf.length()) , idx_1)).equals(crlf))){
			lineHead = true;
		    }else{
			lineHead = false;
		    }
		}
		
		if(!(searchEND)){
		    String tmp_itemValues = values.substring(idx_1 + item.length());
		    int idx_2   = tmp_itemValues.indexOf(crlf);
		    if(lineHead){
			if(idx_2>-1){
			    val = tmp_itemValues.substring(0, idx_2);
			}else{
			    val = tmp_itemValues;
			}
		    }
		    // no line break left: this was the last line
		    if(idx_2<=-1){
			searchEND = true;
		    }else{
			// Advances past this line's CRLF, keeping searchedIdx absolute within itemValues.
			searchedIdx += idx_1 + item.length() + idx_2 + crlf.length();
		    }
		}
	    }
	}
    }

    /**
     * Null when no match was found.
     */
    public String getValue(){
	return this.val;
    }
}
