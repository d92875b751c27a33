/*
 * Helpers that turn parallel lists of strings into row tables and join two string arrays.
 * MatExchange builds a table with one row per name: column 0 holds the name, column 1 the value
 * and, in the three-column constructors, column 2 a third field. Input comes either as
 * delimiter-joined strings or as arrays. Missing or empty entries become "", extra values past the
 * last name are dropped, and a null name list leaves the table null. MatChain concatenates two
 * arrays, treating null as empty. Both expose the result through getMat().
 */
package jp.veltevel.upboy;

import java.lang.reflect.Array;

/**
 * マトリクス関係処理
 *
 */
public class Matrix {

	/**
	 * Row count always comes from the names; values only fill rows that already exist.
	 */
	public static class MatExchange {
		// 二次元行列を作成する
		private String[][] mat;

		/**
		 * コンストラクタ（2列用）
		 */
		public MatExchange( String paramNamesStr, String paramValuesStr, String delim ){
 			// INIT
 			int numArg=2;
			// With no names there are no rows, so getMat() returns null instead of an empty table.
			if( paramNamesStr != null ){
	 			int root0,col0;
	 			int[] len0 = new int[2];
	 			// split takes delim as a regular expression and drops trailing empty pieces, so
	 			// "a,b," with "," gives 2 rows, not 3.
	 			String[] paramNames = paramNamesStr.split(delim);
	 			root0 = paramNames.length;
	 			col0 = numArg;
	 			len0[0] = root0;
	 			len0[1] = col0;
 				// Same as new String[root0][col0]: a grid of root0 rows by col0 columns.
 				mat = (String[][])Array.newInstance(String.class,len0);	// 初期別定義が必要
	 			// 空文字で初期化
	 			for( int i=0; i<root0; i++ ){
	 				for( int j=0; j<col0; j++ ){
	 					mat[i][j] = "";
	 				}
	 			}
	 			// 値が無い場合は行数分の空欄を用意する
	 			if( paramValuesStr == null ){
	 				// A string of only delimiters splits into no non-empty pieces, so every value
	 				// cell stays "".
	 				paramValuesStr = "";
	 				for( int i=0; i<root0-1; i++ ){
	 					paramValuesStr += delim;
	 				}
	 			}
				String[] paramValues = paramValuesStr.split( delim );
				//
	 			for( int j=0; j<paramNames.length; j++ ){
	 				if( j<root0 ){
		 	 			if( !paramNames[j].equals("") && !paramNames[j].equals(null) ){
		 	 				mat[j][0] = paramNames[j];				// ARRAY用 名前
		 	 			} else {
		 	 				mat[j][0] = "";							// All用放り込み
		 	 			}
	 				}
	 			}
	 			// Names "a,b,c" with values "1,,3" give rows {a,1}, {b,""}, {c,3}; a fourth value
	 			// would be ignored.
	 			for( int j=0; j<paramValues.length; j++ ){
	 				if( j<root0 ){
		 				if( !paramValues[j].equals("") && !paramValues[j].equals(null) ){
		 					mat[j][1] = paramValues[j];				// ARRAY用 値
	 	 				} else {
	 	 					mat[j][1] = "";							// All用放り込み
	 	 				}
	 				}
	 			}
			} else {
				mat = null;
			}
		}

		/**
		 * Array form of the two-column constructor; a shorter values array leaves the remaining
		 * rows with "" in column 1.
		 */
		public MatExchange( String[] paramNames, String[] paramValues ){
 			// INIT
 			int numArg=2;
			if( paramNames != null ){
	 			int root0,col0;
	 			int[] len0 = new int[2];
	 			root0 = paramNames.length;
	 			col0 = numArg;
	 			len0[0] = root0;
	 			len0[1] = col0;
 				mat = (String[][])Array.newInstance(String.class,len0);	// 初期別定義が必要
	 			// 空文字で初期化
	 			for( int i=0; i<root0; i++ ){
	 				for( int j=0; j<col0; j++ ){
	 					mat[i][j] = "";
	 				}
	 			}
	 			// 値が無い場合は行数分の空欄を用意する
	 			if( paramValues == null ){
	 				paramValues = new String[root0];
		 			for( int j=0; j<root0; j++ ){
		 				paramValues[j] = "";
		 			}
	 			}
	 			//
	 			for( int j=0; j<paramNames.length; j++ ){
	 				if( j<root0 ){
		 	 			if( !paramNames[j].equals("") && !paramNames[j].equals(null) ){
		 	 				mat[j][0] = paramNames[j];				// ARRAY用 名前
		 	 			} else {
		 	 				mat[j][0] = "";							// All用放り込み
		 	 			}
	 				}
	 			}
	 			for( int j=0; j<paramValues.length; j++ ){
	 				if( j<root0 ){
		 				if( !paramValues[j].equals("") && !paramValues[j].equals(null) ){
		 					mat[j][1] = paramValues[j];				// ARRAY用 値
	 	 				} else {
	 	 					mat[j][1] = "";							// All用放り込み
	 	 				}
	 				}
	 			}

			} else {
				mat = null;
			}
		}


		/**
		 * コンストラクタ（3列用）
		 */
		public MatExchange( String paramNamesStr, String paramValuesStr, String toRS, String delim ){
 			// INIT
 			int numArg=3;
			if( paramNamesStr != null ){
	 			int root0,col0;
	 			int[] len0 = new int[2];
	 			String[] paramNames = paramNamesStr.split(delim);
	 			root0 = paramNames.length;
	 			col0 = numArg;
	 			len0[0] = root0;
	 			len0[1] = col0;
 				mat = (String[][])Array.newInstance(String.class,len0);	// 初期別定義が必要
	 			// 空文字で初期化
	 			for( int i=0; i<root0; i++ ){
	 				for( int j=0; j<col0; j++ ){
	 					mat[i][j] = "";
	 				}
	 			}
	 			// 値が無い場合は行数分の空欄を用意する
	 			if( paramValuesStr == null ){
	 				paramValuesStr = "";
	 				for( int i=0; i<root0-1; i++ ){
	 					paramValuesStr += delim;
	 				}
	 			}
				String[] paramValues = paramValuesStr.split( delim );
	 			// A null third list is handled like a null value list: column 2 stays "" on every
	 			// row.
	 			if( toRS == null ){
	 				toRS = "";
	 				for( int i=0; i<root0-1; i++ ){
	 					toRS += delim;
	 				}
	 			}
				String[] paramToRSs = toRS.split( delim );
				//
	 			for( int j=0; j<paramNames.length; j++ ){
	 				if( j<root0 ){
		 	 			if( !paramNames[j].equals("") && !paramNames[j].equals(null) ){
		 	 				mat[j][0] = paramNames[j];				// ARRAY用 名前
		 	 			} else {
		 	 				mat[j][0] = "";							// All用放り込み
		 	 			}
	 				}
	 			}
	 			for( int j=0; j<paramValues.length; j++ ){
	 				if( j<root0 ){
		 				if( !paramValues[j].equals("") && !paramValues[j].equals(null) ){
		 					mat[j][1] = paramValues[j];				// ARRAY用 値
	 	 				} else {
	 	 					mat[j][1] = "";							// All用放り込み
	 	 				}
	 				}
	 			}
	 			// Fills column 2 by position, the same way values fill column 1.
	 			for( int j=0; j<paramToRSs.length; j++ ){
	 				if( j<root0 ){
		 				if( !paramToRSs[j].equals("") && !paramToRSs[j].equals(null) ){
		 					mat[j][2] = paramToRSs[j];				// ARRAY用 値
	 	 				} else {
	 	 					mat[j][2] = "";							// All用放り込み
	 	 				}
	 				}
	 			}
			} else {
				mat = null;
			}
		}

		/**
		 * Array form of the three-column constructor; null value or third-field arrays become
		 * arrays of "" with one entry per name.
		 */
		public MatExchange( String[] paramNames, String[] paramValues, String[] toRSs ){
 			// INIT
 			int numArg=3;
			if( paramNames != null ){
	 			int root0,col0;
	 			int[] len0 = new int[2];
	 			root0 = paramNames.length;
	 			col0 = numArg;
	 			len0[0] = root0;
	 			len0[1] = col0;
 				mat = (String[][])Array.newInstance(String.class,len0);	// 初期別定義が必要
	 			// 空文字で初期化
	 			for( int i=0; i<root0; i++ ){
	 				for( int j=0; j<col0; j++ ){
	 					mat[i][j] = "";
	 				}
	 			}
	 			// 値が無い場合は行数分の空欄を用意する
	 			if( paramValues == null ){
	 				paramValues = new String[root0];
		 			for( int j=0; j<root0; j++ ){
		 				paramValues[j] = "";
		 			}
	 			}
	 			if( toRSs == null ){
	 				toRSs = new String[root0];
		 			for( int j=0; j<root0; j++ ){
		 				toRSs[j] = "";
		 			}
	 			}
	 			//
	 			for( int j=0; j<paramNames.length; j++ ){
	 				if( j<root0 ){
		 	 			if( !paramNames[j].equals("") && !paramNames[j].equals(null) ){
		 	 				mat[j][0] = paramNames[j];				// ARRAY用 名前
		 	 			} else {
		 	 				mat[j][0] = "";							// All用放り込み
		 	 			}
	 				}
	 			}
	 			for( int j=0; j<paramValues.length; j++ ){
	 				if( j<root0 ){
		 				if( !paramValues[j].equals("") && !paramValues[j].equals(null) ){
		 					mat[j][1] = paramValues[j];				// ARRAY用 値
	 	 				} else {
	 	 					mat[j][1] = "";							// All用放り込み
	 	 				}
	 				}
	 			}
	 			for( int j=0; j<toRSs.length; j++ ){
	 				if( j<root0 ){
		 				if( !toRSs[j].equals("") && !toRSs[j].equals(null) ){
		 					mat[j][2] = toRSs[j];				// ARRAY用 値
	 	 				} else {
	 	 					mat[j][2] = "";							// All用放り込み
	 	 				}
	 				}
	 			}
			} else {
				mat = null;
			}
		}


		/**
		 * 戻り値
		 */
		public String[][] getMat(){
			// Returns the table held in the field, so changes a caller makes to it are seen by
			// every other holder of this object.
			return mat;
		}

	}


	//
	// 一次元配列の連結
	//
	public static class MatChain {
		// 連結した配列
		private String[] mat;

		/**
		 * Result is param1's elements followed by param2's, e.g. {"a","b"} and {"c"} give
		 * {"a","b","c"}.
		 */
		public MatChain( String[] param1, String[] param2 ){
 			// INIT
 			int root1,root2;
 			root1 = 0;
 			root2 = 0;
 			// A null input counts as length 0, so two nulls give an empty array, not null.
 			if( param1 != null ){
 				root1 = param1.length;
 			}
 			if( param2 != null ){
 				root2 = param2.length;
 			}
 			int root0;
 			root0 = root1+root2;
 			mat = new String[root0];	// 初期別定義が必要
 			// 順に詰める
 			int cnt=0;
 			for( int i=0; i<root1; i++ ){
 					mat[cnt] = param1[i];
 					cnt++;
 			}
 			for( int i=0; i<root2; i++ ){
 					mat[cnt] = param2[i];
 					cnt++;
 			}
		}

		/**
		 * 戻り値
		 */
		public String[] getMat(){
			return mat;
		}

	}

}
