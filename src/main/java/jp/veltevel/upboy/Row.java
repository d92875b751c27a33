package jp.veltevel.upboy;

/**
 * Data for one display row: a prefix icon, info texts, detail pieces, a suffix icon and a printed
 * DT. Every setter returns RowImp, so calls can be chained. An icon is given either as a resource
 * id or as a path for an image not in resources. addPiecesNameSizePiece adds one name, size, price
 * and piece together. The idx getters and setters address those entries by position, and each kind
 * has its own count.
 */
public interface Row {
  
  //表示用アイコン・画像ID==========
  /**
   * 表示用アイコンIDセット（表示前加工部設定）
   */
  public RowImp prefixIcon(Integer icon);
  
  /**
   * 表示用アイコン所得（表示前加工部取得）
   */
  public Integer getPrefixIconId();
  
  /**
   * リソースにないアイコン画像のパスセット（表示前加工部設定）
   */
  public RowImp prefixImg(String img);
  
  /**
   * リソースにないアイコン画像のパス取得（表示前加工部取得）
   */
  public String getPrefixImgPath();
  
  //INFO Text===========
  /**
   * 用件用テキストセット（表示中加工部情報領域設定）
   */
  public RowImp addInfoText(String text);
  
  /**
   * 用件用テキストセット（表示中加工部情報領域サイズ指定含む）
   */
  public RowImp addInfoText(String text, float itemSize);
  
  /**
   * 用件用テキスト取得（表示中加工部情報領域取得:idxで指定）
   */
  public String getInfoText(int idx);
  
  /**
  * 用件用テキストのサイズ取得（idxで指定）
  * @param idx
  */
  public float getInfoTextSize(int idx);
  
  /**
   * 用件用テキスト個数取得（表示中加工部情報領域テキスト要素数所得）
   */
  public int getInfoTextsCount ();
  //end of INFO Text===========
  
  //DETAIL Text========
  
  /**
   * 名前・サイズ・価格・枚数を一組追加する（表示中加工部明細領域設定）
   */
  public RowImp addPiecesNameSizePiece(
    String name, String size, String price, Integer piece
  );
  
  /**
   * setPiecesName命令で設定された名前を取得する
   * @param idx
   */
  public String getPiecesName(int idx);
  
  /**
   * setPiecesName命令で設定された名前を一令する
   * @param idx
   * @param name
   */
  public RowImp setPiecesName(int idx, String name);
  
  /**
   * setPiecesName命令で設定された名前の元数を取得する
   */
  public int getPiecesNamesCount();
  
  /**
   * setPiecesSize命令で設定されたサイズを取得する
   * @param idx
   */
  public String getPiecesSize(int idx);
  
  /**
   * setPiecesSize命令で設定されたサイズを一令する
   * @param idx
   * @param size
   */
  public RowImp setPiecesSize(int idx, String size);
  
  /**
   * setPiecesSize命令で設定されたサイズの元数を取得する
   */
  public int getPiecesSizesCount();
  
  /**
   * setPiecesPrice命令で設定された価格を取得する
   * @param idx
   */
  public String getPiecesPrice(int idx);
  
  /**
   * setPiecesPrice命令で設定された価格を一令する
   * @param idx
   * @param price
   */
  public RowImp setPiecesPrice(int idx, String price);
  
  /**
   * setPiecesPrice命令で設定された価格の元数を取得する
   */
  public int getPiecesPricesCount();
  
  /**
   * setPiecesPiece命令で設定された枚数を取得する
   * @param idx
   */
  public Integer getPiecesPiece(int idx);
  
  /**
   * setPiecesPiece命令で設定された枚数を一令する
   * @param idx
   * @param piece
   */
  public RowImp setPiecesPiece(int idx, Integer piece);
  
  /**
   * setPiecesPiece命令で設定された枚数の元数を取得する
   */
  public int getPiecesPiecesCount();
  //end of DETAIL Text========
  
  //表示後影響部===========
  /**
   * X方向末尾の修飾アイコンセット（表示後影響部の設定）
   */
  public RowImp suffixIcon(Integer icon);
  
  /**
   * X方向末尾の修飾アイコン取得（表示後影響部所得）
   */
  public Integer getSuffixIconId();
  
  /**
   * リソースにないX方向末尾のアイコン画像のパスセット（表示後影響部設定）
   */
  public RowImp suffixImg(String img);
  
  /**
   * リソースにないX方向末尾アイコン画像のパス取得（表示後影響部所得）
   */
  public String getSuffixImgPath();
  //end of 表示後影響部===========
  
  //ロウに印字するDTのセット
  public RowImp printDT(String dt);
  
  //ロウに印字するDTの取得
  public String getPrintDT();
}
