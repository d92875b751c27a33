/*
 * Holds one list row's content as a chained builder. create() allocates every list, each setter
 * stores a value and returns this, and RowAdapter reads the values back through the getters. The
 * info texts and their sizes are parallel lists that both addInfoText variants grow together. The
 * four piece lists are grown together by addPiecesNameSizePiece, while the set methods replace an
 * element at an index that already exists.
 */
package jp.veltevel.upboy;

import java.util.ArrayList;
import java.util.List;

/**
* 行の構造を表すRowインターフェースの実装クラス
*/
public class RowImp implements Row {

  // アイコンID
  private Integer prefixIcon;
  // プレフィックスイメージパス
  private String  prefixImg;
  
  /** インフォメーションエリアのテキスト用リスト */
  private List<String>  infoTexts;
  /** インフォメーションエリアのテキストの大きさ用リスト */
  private List<Float>   infoTextSizes;
  
  // プリント日時表示用
  private String  printDT;
  
  /** ピースエリア用 */
  private List<String>  piecesNames;
  /**
   * Index i in each piece list describes the same piece.
   */
  private List<String>  piecesSizes;
  private List<String>  piecesPrices;
  private List<Integer> piecesPieces;
  
  // サフィックスアイコンID
  private Integer suffixIcon;
  // サフィックスイメージパス
  private String  suffixImg;

  /**
   * 初期化されたRowインスタンスを生成
   * @return 初期化されたRowインスタンス
   */
  public static RowImp create() {
	  // Every list field is assigned only here, so the add, get and count methods need an instance
	  // that came from create().
	  RowImp m = new RowImp();
	  m.infoTexts            = new ArrayList<String>();
	  m.infoTextSizes        = new ArrayList<Float>();

	  m.piecesNames        = new ArrayList<String>();
	  m.piecesSizes        = new ArrayList<String>();
	  m.piecesPrices        = new ArrayList<String>();
	  m.piecesPieces        = new ArrayList<Integer>();
    return m;
  }

  @Override
  public RowImp prefixIcon(Integer id) {
    this.prefixIcon = id;
    return this;
  }

  @Override
  public RowImp prefixImg(String imgPath) {
    this.prefixImg = imgPath;
    return this;
  }

  @Override
  public RowImp addInfoText(String text, float tSize) {
    this.infoTexts.add(text);
    this.infoTextSizes.add(tSize);
    return this;
  }

  @Override
  public RowImp addInfoText(String text) {
    this.infoTexts.add(text);
    // Stores 0f so the sizes stay aligned with the texts; RowAdapter applies a size only when it
    // is above 1.0f, so the default text size is kept.
    this.infoTextSizes.add(0f);
    return this;
  }

  @Override
  public RowImp printDT(String text) {
    this.printDT = text;
    return this;
  }

  @Override
  public RowImp addPiecesNameSizePiece(String name, String size, String price, Integer piece) {
	// Adds to all four lists at once, which keeps their counts equal, as RowAdapter requires
	// before it draws any pieces.
	this.piecesNames.add(name);
    this.piecesSizes.add(size);
	this.piecesPrices.add(price);
    this.piecesPieces.add(piece);
    return this;
  }

  @Override
  public RowImp setPiecesName(int location, String name) {
	// Replaces an existing entry only; the index must be below the list size, or ArrayList throws
	// IndexOutOfBoundsException.
	this.piecesNames.set(location, name);
    return this;
  }

  @Override
  public RowImp setPiecesSize(int location, String size) {
	this.piecesSizes.set(location, size);
    return this;
  }

  @Override
  public RowImp setPiecesPrice(int location, String price) {
	this.piecesPrices.set(location, price);
    return this;
  }

  @Override
  public RowImp setPiecesPiece(int location, Integer piece) {
    this.piecesPieces.set(location, piece);
    return this;
}

  @Override
  public RowImp suffixIcon(Integer id) {
    this.suffixIcon = id;
    return this;
  }

  @Override
  public RowImp suffixImg(String imgPath) {
    this.suffixImg = imgPath;
    return this;
  }

  @Override
  public Integer getPrefixIconId() {
    return this.prefixIcon;
  }
  
  @Override
  public String getPrefixImgPath() {
    return this.prefixImg;
  }

  @Override
  public String getInfoText(int location) {
    return this.infoTexts.get(location);
  }
  
  @Override
  public float getInfoTextSize(int location) {
    // The stored Float is unboxed to the primitive return type.
    return this.infoTextSizes.get(location);
  }
  
  @Override
  public int getInfoTextsCount() {
    return this.infoTexts.size();
  }
  
  @Override
  public String getPrintDT() {
    return this.printDT;
  }
  
  @Override
  public String getPiecesName(int location) {
    return this.piecesNames.get(location);
  }

  @Override
  public String getPiecesSize(int location) {
    return this.piecesSizes.get(location);
  }

  @Override
  public String getPiecesPrice(int location) {
    return this.piecesPrices.get(location);
  }

  @Override
  public Integer getPiecesPiece(int location) {
    return this.piecesPieces.get(location);
  }
  
  @Override
  public int getPiecesNamesCount() {
    return this.piecesNames.size();
  }

  @Override
  public int getPiecesSizesCount() {
	return this.piecesSizes.size();
  }

  @Override
  public int getPiecesPricesCount() {
	return this.piecesPrices.size();
  }

  @Override
  public int getPiecesPiecesCount() {
	return this.piecesPieces.size();
  }

  @Override
  public Integer getSuffixIconId() {
    return this.suffixIcon;
  }
  
  @Override
  public String getSuffixImgPath() {
    return this.suffixImg;
  }
  
}
