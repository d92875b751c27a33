/*
 * Fills each ListView row from a Row model. getView reuses the recycled row view or inflates the
 * layout id, then populateView fills fixed areas found by id in order: prefix image, info texts,
 * print-date area, piece areas and suffix image. Each area's children are rebuilt inside the
 * branch that has data for it. Clicks on the areas are passed to the ListView as item clicks at
 * the row's position, and the optional listener from the four-argument constructor goes on the
 * whole row. Whether the info, print-date and each piece area is shown is read from MySettings on
 * every bind, and contents supplies the print type.
 */
package jp.veltevel.upboy;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
* カスタムListView を実現する Adapter
* getView() をオーバーライドし、自身のListViewのRowレイアウトのViewを返す
* This Adapter realize the custom Listview
* Override the getView () method, returning the layout of the Row View of ListView
*/
public class RowAdapter extends ArrayAdapter<Row> {

  //***** メンバ変数
  //***** Member variable

  /**
   * Inflaterメソッドに渡すリソースID
   */
  private int resourceId;

  /**
   * Get View に渡される Inflatter
   */
  private LayoutInflater inflater;

  /**
   * Get View に渡される Resource のリスト
   */
  private List<Row> items;

  /**
   * Set only by the four-argument constructor; when non-null it is put on the whole row view at
   * the end of populateView.
   */
  private View.OnClickListener listener;

  /**
   * One loader shared by every row, used for both prefix and suffix image paths.
   */
  private final SDImageLoader sdImageLoader = new SDImageLoader();
  /**
   * Its getPrnType result, together with the print-date setting, decides whether the print-date
   * area is shown.
   */
  private Contents contents = new Contents(null);

  //***** メンバメソッド
  //***** Member method

  /**
   * コンストラクタ
   * Constructor
   * @param context 呼び出し元Activityのコンテキスト
   * @param resourceId 当行のレイアウトxmlのR.layout.ID
   * @param items 当行のリソースとなるRow(自作クラス)のリスト
   */
  public RowAdapter(Context context, int resourceId, List<Row> items) {
    // The same list goes to ArrayAdapter and to items, so the count the ListView sees matches the
    // positions populateView indexes with items.get.
    super(context, resourceId, items);
    this.resourceId = resourceId;
    this.items = items;
    // Used only in getView, and only when the ListView has no recycled row to hand over.
    this.inflater = (LayoutInflater)context.getSystemService(
      Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * Same setup as the three-argument constructor, plus a click listener for the whole row.
   */
  public RowAdapter(Context context, int resourceId, List<Row> items, View.OnClickListener lis) {
	    super(context, resourceId, items);
	    this.resourceId = resourceId;
	    this.items = items;
	    this.inflater = (LayoutInflater)context.getSystemService(
	      Context.LAYOUT_INFLATER_SERVICE);
	    this.listener = lis;
  }

  /**
   * 行（ViewGroup）の各エリアのビューの構成をこのメソッドで設定する
   * Set up the views of each area of ​​the line (ViewGroup) by this method
   * @param position ListView で表示しようとしている行の位置
   * @param convertView ListView から渡される使いまわしのView
   * @param parent この convertViewが配置されるParent(Listview)
   * @return 生成した（またはコンバートした）行の View 
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled view still holds the previous row's children, which is why populateView calls
    // removeAllViews before refilling each area.
    View view = convertView;
    if (view == null) {
      // Inflated with no root, so the row is not attached here; the ListView attaches the returned
      // view itself.
      view = inflater.inflate(resourceId, null);
    }

    //***** 行の中身（テキストやイメージ）を生成する
    //***** Generate the inside of the row (text and image)
    return populateView(position, view, parent);
  }

  /**
   * 行の各エリアを生成・更新する。
   * @param position ListView で表示しようとしている行の位置
   * @param rowParentView 当行（ViewGroup）のView
   * @param parent この convertViewが配置されるParent(ListView)
   * @return 生成した行のrowParentView
   */
  protected View populateView(final int position, View rowParentView
    , final ViewGroup parent) {
	  System.out.println("populateView:position="+position);

    //*****ビューグループ生成*****
    //*****View group generation*****
    final Row item = items.get(position);
    // The layout must contain a LinearLayout with id rowParent, or this cast fails.
    final LinearLayout rowParentLayout = (LinearLayout)
      rowParentView.findViewById(R.id.rowParent);
    rowParentLayout.setMinimumHeight(Fix.ROW_HEIGHT_MIN);
    // rowの背景色設定
    rowParentLayout.setBackgroundColor(Color.parseColor("#000000"));

    //*****プレフィックスイメージの生成*****
    //*****Generation of prefix image*****
    if (item.getPrefixIconId() != null) { // (アイコン画像)
      final LinearLayout prefixLayout = (LinearLayout)
        rowParentView.findViewById(R.id.rowPrefixArea);
  	  System.out.println("PrefixIcon:Id="+item.getPrefixIconId());
      // Clears the image left by whatever row last used this recycled view.
      prefixLayout.removeAllViews();
      ImageView imageView = new ImageView(parent.getContext());
      imageView.setImageResource(item.getPrefixIconId());
      prefixLayout.addView(imageView);
      // 真ん中よせ
      // Centering
      prefixLayout.setGravity(Gravity.CENTER);

      // アイコンクリックでListViewの項目クリックを発行
      prefixLayout.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v){
        	// The id passed on is the clicked area's view id, not a row id. The cast means this
        	// adapter must be attached to a ListView.
        	int id = v.getId();
			((ListView)parent).performItemClick(v, position, id);
        }
      });

    }
    // This runs after the icon branch and clears the same area, so when a row has both an icon id
    // and an image path, the path's image is the one shown.
    if (item.getPrefixImgPath() != null) { // (イメージ画像)
      final LinearLayout prefixLayout = (LinearLayout)
        rowParentView.findViewById(R.id.rowPrefixArea);
	  System.out.println("PrefixImg:Path="+item.getPrefixImgPath());
      prefixLayout.removeAllViews();
      ImageView imageView = new ImageView(parent.getContext());
      // The loader fills this new ImageView from the file path.
      sdImageLoader.load(item.getPrefixImgPath(), imageView);
      prefixLayout.addView(imageView);
      // 真ん中よせ
      // Centering
      prefixLayout.setGravity(Gravity.CENTER);

      // アイコンクリックでListViewの項目クリックを発行
      prefixLayout.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v){
        	int id = v.getId();
			((ListView)parent).performItemClick(v, position, id);
        }
      });
    }

    //*****インフォメーションエリアの生成*****
    //*****Create information area*****
    final int infoTextsCount = item.getInfoTextsCount();
    LinearLayout infoLayout = (LinearLayout)
      rowParentView.findViewById(R.id.rowInfoArea);
    // 画像情報の表示/非表示切替
    // Visibility switching of image information
    if(MySettings.getStdImgInfoDisp(getContext())){
    	// Visibility is set in both branches, so a recycled row never keeps the previous row's
    	// state.
    	infoLayout.setVisibility(View.VISIBLE);
    }else{
    	infoLayout.setVisibility(View.GONE);
    }
    // With no texts, the area keeps its old children and only its visibility changes.
    if (infoTextsCount > 0) {
  	  System.out.println("Info:textsCount="+infoTextsCount);
      infoLayout.removeAllViews();
      for (int i = 0; i < infoTextsCount; i++) {
        TextView textView = new TextView(parent.getContext());
        textView.setText(item.getInfoText(i));
        // インフォメーションエリアのサイズ
        // Size of information area
        if (item.getInfoTextSize(i) > 1.0f) {
          // 文字サイズが設定されている場合だけ反映する
          // Reflect only if the character size is set
          textView.setTextSize(item.getInfoTextSize(i));
        }
        // The area was emptied above, so index i is simply the next slot. A size from
        // addInfoText(text) is 0f and keeps the default size; for example 12f is applied, but 1.0f
        // is not.
        infoLayout.addView(textView,i);
      }
      infoLayout.setOrientation(LinearLayout.VERTICAL);
      infoLayout.setPadding(3, 0, 3, 0);
      infoLayout.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v){
        	int id = v.getId();
			((ListView)parent).performItemClick(v, position, id);
        }
      });
    }
    
    //*****プリント日時エリアの生成*****
    //*****Create Print date and time area*****
	boolean prnDispState = false;
	// Read on every bind, so a settings change shows up the next time a row is drawn.
	prnDispState = MySettings.getStdPdtDisp(getContext());
	// プリント日時エリアを非表示にしたかどうか
	boolean pdtHidden = false;
    if (item.getPrintDT() != null) {
      System.out.println("PrintDT:PrintDT="+item.getPrintDT());

      LinearLayout printDTLayout = (LinearLayout) rowParentView.findViewById(R.id.rowPrintDTArea);
      // Shown only when the setting is on and the print type is "0" or "1". Otherwise the area is
      // GONE and pdtHidden makes the piece colours start from the other shade.
      if( (prnDispState == true) && (	contents.getPrnType().equals("0") ||
				contents.getPrnType().equals("1") ) ){
          printDTLayout.setVisibility(View.VISIBLE);
          pdtHidden = false;
      }else{
          printDTLayout.setVisibility(View.GONE);
          pdtHidden = true;
      }

      // A fixed label text comes first, then the row's value below it.
      printDTLayout.removeAllViews();
      TextView fixTV = new TextView(parent.getContext());
      fixTV.setText("\u3010\u65e5\u4ed8\u5370\u5b57\u3011");
      fixTV.setTextSize(10f);
      printDTLayout.addView(fixTV);

      TextView textView = new TextView(parent.getContext());
      textView.setText(item.getPrintDT());
      // 「なし」の場合は小さい黄色文字で表示
      if(item.getPrintDT().equals("\u306a\u3057")){
          // The one literal value compared above is drawn small and yellow; every other value is
          // drawn at size 15 in red.
          textView.setTextSize(10f);
          textView.setTextColor(Color.parseColor("#ffff00"));
      }else{
          textView.setTextSize(15f);
          textView.setTextColor(Color.parseColor("#cc0000"));
      }
      printDTLayout.addView(textView);

      // This grey is the same as the second piece shade, so a visible print-date area is always
      // followed by a piece in the darker #444444.
      printDTLayout.setBackgroundColor(Color.parseColor("#555555"));
      printDTLayout.setOrientation(LinearLayout.VERTICAL);
      printDTLayout.setPadding(3, 0, 3, 0);
      // Fixed width of 170 pixels and full height; the layout params are replaced on every bind.
      LinearLayout.LayoutParams pdtParam = new LinearLayout.LayoutParams(170,LinearLayout.LayoutParams.FILL_PARENT);
      printDTLayout.setLayoutParams(pdtParam);
      printDTLayout.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v){
        	int id = v.getId();
			System.out.println("PrintDT:position="+position);
			System.out.println("PrintDT:id="+id);
			((ListView)parent).performItemClick(v, position, id);
        }
      });
    }

    //*****ピースエリアの生成*****
    //*****Generation of piece area*****
    final int sNum = item.getPiecesNamesCount();
    // The four piece list sizes are compared so that index i names the same piece in every list.
    int siNum      = item.getPiecesSizesCount();
    int pNum       = item.getPiecesPricesCount();
    int piNum      = item.getPiecesPiecesCount();
    if (sNum > 0 && siNum > 0 && pNum > 0 && piNum > 0
          && sNum == siNum && siNum == pNum && pNum == piNum ) {
    	// Pieces are built only when all four lists are non-empty and the same size; otherwise the
    	// piece areas keep whatever they held before.
    	int count = sNum;
    	System.out.println("Pieces:count="+count);

      LinearLayout[] laySize = new LinearLayout[count];

      // ピースエリアの背景色切替用フラグ
      boolean colorSts = true;
      // With the print date shown, the first visible piece gets #444444; with it hidden, the first
      // visible piece gets #555555.
      if(pdtHidden){
    	  colorSts = false;
      }

      // Piece areas are looked up by consecutive ids, so piece i uses rowPiecesArea0 + i. The row
      // layout needs a LinearLayout at that id for every piece index.
      for (int i = 0; i < count; i++) {
    	// ピースエリアのIDは連番
        laySize[i] = (LinearLayout)rowParentView.findViewById(R.id.rowPiecesArea0 + i);

        // Clears the previous row's piece views from this recycled area.
        laySize[i].removeAllViews();

        // 個々にサイズの表示非表示制御
		boolean pDisp = false;
		String piName = item.getPiecesName(i);
		// Each piece's visibility depends on its own name, looked up in settings.
		pDisp = MySettings.getStdSizeDisp(getContext(), piName);
		if(pDisp == true){
	          laySize[i].setVisibility(View.VISIBLE);
		}else{
	          laySize[i].setVisibility(View.GONE);
		}

        // ピースエリアの構成
        LinearLayout childLayout = new LinearLayout(parent.getContext());
        childLayout.dispatchSetSelected(true);
        TextView nameView = new TextView(parent.getContext());
        // The name is wrapped between two fixed characters.
        nameView.setText("\u3010"+piName+"\u3011");
        nameView.setTextSize(10f);
        childLayout.addView(nameView);

        TextView  piecesView = new TextView(parent.getContext());
        piecesView.setText(item.getPiecesSize(i));
        piecesView.setTextSize(10f);
        childLayout.addView(piecesView);

        piecesView = new TextView(parent.getContext());
        // The price is followed by a fixed unit suffix, and the count below uses the same suffix.
        piecesView.setText(item.getPiecesPrice(i)+"/\u679a");
        piecesView.setTextSize(10f);
        childLayout.addView(piecesView);

        piecesView = new TextView(parent.getContext());
        piecesView.setText(Integer.toString(item.getPiecesPiece(i))+" \u679a");
        // A positive count is drawn large (18) in red, and zero or less small in yellow.
        if(item.getPiecesPiece(i) > 0){
          piecesView.setTextSize(18);
          piecesView.setTextColor(Color.parseColor("#cc0000"));
        }else{
          piecesView.setTextSize(10f);
          piecesView.setTextColor(Color.parseColor("#ffff00"));
        }
        childLayout.addView(piecesView);
        laySize[i].addView(childLayout);

        // エリア設定
        childLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT);
        childLayout.setLayoutParams(pa);
        // Each visible piece block is at least 115 pixels wide.
        childLayout.setMinimumWidth(115);
        childLayout.setPadding(3, 0, 3, 0);
        laySize[i].setOrientation(LinearLayout.HORIZONTAL);

		// 表示するピースごとに背景色を交互に切り替える
		if(colorSts == true){
			// Only visible pieces flip the shade. For example, with the print date shown and
			// pieces A visible, B hidden and C visible, A is #444444, B gets no colour and C is
			// #555555.
			if(pDisp == true){
	            childLayout.setBackgroundColor(Color.parseColor("#444444"));
	            colorSts = false;
	        }
		}else{
			if(pDisp == true){
	            childLayout.setBackgroundColor(Color.parseColor("#555555"));
	            colorSts = true;
	        }
		}

		// Clicking any piece area reports an item click for the whole row at this position.
		laySize[i].setOnClickListener(new View.OnClickListener(){
			  @Override
			  public void onClick(View v){
				int id = v.getId();
				System.out.println("Pieces:position="+position);
				System.out.println("Pieces:id="+id);
				((ListView)parent).performItemClick(v, position, id);
			  }
		});
      }
    }

    //*****サフィックスアイコンイメージの生成*****
    //*****Generating Suffix icon image*****
    // (アイコン画像)
    // (Icon image)
    if (item.getSuffixIconId() != null) {
      final LinearLayout suffixLayout = (LinearLayout)
        rowParentView.findViewById(R.id.rowSuffixArea);
      // The suffix area follows the same rules as the prefix area: it is cleared and refilled, and
      // clicks are forwarded.
      suffixLayout.removeAllViews();
      ImageView imageView = new ImageView(parent.getContext());
      imageView.setImageResource(item.getSuffixIconId());
      suffixLayout.addView(imageView);
      // 真ん中よせ
      // Centering
      suffixLayout.setGravity(Gravity.CENTER);

      // アイコンクリックでListViewの項目クリックを発行
      suffixLayout.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v){
        	int id = v.getId();
			((ListView)parent).performItemClick(v, position, id);
        }
      });

    }
    // As with the prefix, when both an icon id and a path are set, the path's image replaces the
    // icon.
    if (item.getSuffixImgPath() != null) { // (イメージ画像)
      final LinearLayout suffixLayout = (LinearLayout)
        rowParentView.findViewById(R.id.rowSuffixArea);
      suffixLayout.removeAllViews();
      ImageView imageView = new ImageView(parent.getContext());
      sdImageLoader.load(item.getSuffixImgPath(), imageView);
      suffixLayout.addView(imageView);
      // 真ん中よせ
      // Centering
      suffixLayout.setGravity(Gravity.CENTER);

      // アイコンクリックでListViewの項目クリックを発行
      suffixLayout.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v){
        	int id = v.getId();
			((ListView)parent).performItemClick(v, position, id);
        }
      });
    }

    // ベースエリアのレイアウトクリック処理
    // Click process of the base area layout
    if (listener != null) {
    	// When listener is null, no row-level listener is set here.
    	rowParentView.setOnClickListener(listener);
    }

    return rowParentView;
  }

}
