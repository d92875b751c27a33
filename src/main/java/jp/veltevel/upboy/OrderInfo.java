/*
 * Holds one image entry: its path, width, height, date-time, model, chosen size name and pdt as
 * strings, plus four arrays of size names, sizes, prices and piece counts.
 */
package jp.veltevel.upboy;

public class OrderInfo {
	String path ;
	String width ;
	String height ;
	String datetime ;
	String model ;
	String size ; // chosen Size Name
	String pdt ;
	
	String[] sNames ;
	String[] sSizes ;
	String[] sPrices ;
	Integer[] sPieces ;
	
	public OrderInfo( String path ,
					  String width ,
					  String height ,
					  String datetime ,
					  String model ,
					  String size ,
					  String pdt ,
					  String[] sNames ,
					  String[] sSizes ,
					  String[] sPrices ,
					  Integer[] sPieces ) {
	   // Stores each argument as given; the arrays are kept by reference, so later changes by the
	   // caller show through here.
	   this.path = path ;
	   this.width = width ;
	   this.height = height ;
	   this.datetime = datetime ;
	   this.model = model ;
	   this.size = size ;
	   this.pdt = pdt ;
			
	   this.sNames = sNames ;
	   this.sSizes = sSizes ;
	   this.sPrices = sPrices ;
	   this.sPieces = sPieces ;
	}
}
