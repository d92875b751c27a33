/*
 * Lets the user pick JPEG images from the device media store in a thumbnail grid with one checkbox
 * per image, then returns the chosen file paths to the calling activity. onCreate queries every
 * JPEG, pre-checks the paths passed in the "addedList" extra, and keeps that full listing in
 * arrPathAll and thumbsSelectionAll. The options menu can narrow the grid to one folder, which
 * rebuilds arrPath, thumbnails and thumbsSelection while the full arrays stay. Each checkbox
 * change is written to both selection arrays by matching file paths, so picks carry over between
 * folder and full views. The select button, the failure dialog's OK and the Home key end the
 * activity with a result.
 */
package jp.veltevel.upboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

public class MyGallery extends Activity {
	
	// カーソルカラムは、_data と _id と決める
	//    android.provider.MediaStore.Images.Media.DATA : "_data"
	//    android.provider.MediaStore.Images.Media._ID  : "_id"
	final String[] columns = { MediaStore.Images.Media.DATA ,
							   MediaStore.Images.Media._ID }; 
	// 表示対象
	final String[] selTargets = { "Selected_All" ,
								  "Selected_Folder", };
	
	// メンバー
	private int	 count;
	/**
	 * Per-view arrays, each sized by count and indexed by grid position; every query replaces all
	 * three together with arrPath.
	 */
	private Bitmap[] thumbnails;
	private boolean[] thumbsSelection;
	private String[] arrPath;
	/**
	 * Full-listing arrays from onCreate. At first they are the same array objects as
	 * thumbsSelection and arrPath, and they only become separate when a folder query assigns new
	 * per-view arrays.
	 */
	private boolean[] thumbsSelectionAll;
	private String[] arrPathAll;
	private GridView imagegrid;
	private Button selectedBtn;
	private Button allOnBtn;
	private Button allOffBtn;
	private String baseTitle;
	private ImageAdapter imageAdapter;
	/**
	 * Paths the caller marked as already added, matched by exact string equality against the
	 * queried paths.
	 */
	String[] addedImgPathes;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.mygallery);
        
        // タイトル情報の補正
        String title = (String) getTitle(); 
        // Base for the window title; updateGridView appends the view label in parentheses, e.g.
        // base + "(Selected_All)".
        baseTitle = getText(R.string.app_name) + " > " + title;
        
        // -----------------------------
        ArrayList<String> addedList = new ArrayList<String>();
        // -----------------------------
        try{
        // With no extras the empty list stays, so no image starts checked.
        Bundle extras = getIntent().getExtras();
        if ( extras != null ) {
        	addedList = extras.getStringArrayList("addedList");
        }
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        // ArrayListの配列化
        int size = addedList.size();
        // Copies the list into an array so the marking loop below can index it.
        addedImgPathes = new String[size];
        for ( int i = 0 ; i < size; i++ ) {
        	addedImgPathes[i] = addedList.get(i);
        }
        	
        // グリッドビューの取得
        imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
     
        // イメージ用カーソルの取得(拡張子（jpg,jpeg）を対象にする
        String selection = columns[0] + " LIKE ?" + " OR " + columns[0] + " LIKE ?";
        // Both arguments bind to the DATA column: a path matches if it ends in jpg or jpeg, e.g.
        // "/sdcard/DCIM/a.jpeg" matches the second.
        String selectionArgs[] = { "%jpg" , "%jpeg" }; 
    	String sortOrder = "_id";
		
    	boolean res = true ;
		// On this first call thumbsSelectionAll is still null, so the query copies no earlier
		// marks into the new selection array.
		res = imageSearcherSorter( selection, selectionArgs, sortOrder );
		if ( ! res ) dialog_imageSearchFailure();
		
		// 追加済みのクリック状態を"true"にセットする。
		for ( int i = 0 ; i < addedImgPathes.length ; i++ ){
			// Linear search by path; a caller path not in the listing is skipped, and the break
			// stops at the first match.
			for ( int j = 0 ; j < arrPath.length ; j++ ){
				if( addedImgPathes[i].equals( arrPath[j] ) ) {
					thumbsSelection[j] = true;
					break;
				}
			}
		}
		
    	// 初回表示時、全画像分を反映する。
    	arrPathAll = arrPath ;
    	// Aliasing both pairs means checks made in the full view update the full arrays directly.
    	thumbsSelectionAll = thumbsSelection;
    	updateGridView( selTargets[0] );
        
		// 判定ボタン
		selectedBtn = (Button) findViewById( R.id.selectedBtn );
		selectedBtn.setOnClickListener( new View.OnClickListener() {
		   public void onClick(View v) {
			   
				// 全画像分の配列に選択状態を書き込む
			   for( int i = 0 ; i < thumbsSelection.length ; i ++ ){
				   // In a folder view the grid index differs from the full index, so the path is
				   // looked up in arrPathAll; -1 means the image is absent from the full listing.
				   int idAll = mappingIdToIdAll( i ); // フォルダにまたがってIDをマッピング
				   if ( idAll < 0 ) continue; // 全画像分に無い（後から保存された）画像
				   if ( thumbsSelection[i] ) thumbsSelectionAll[ idAll ] = true;
				   else                      thumbsSelectionAll[ idAll ] = false;
			   }
			   
			    // 選択された画像パスを呼び出し元に返す。
				int cnt = 0 ;
				String selectedImages = "";
				 
				// Builds one string with a trailing separator, e.g. two picks give "a.jpg|b.jpg|";
				// with no picks it is the empty string.
				for ( int i = 0 ; i < thumbsSelectionAll.length ; i ++ ) {
					if ( thumbsSelectionAll[i] ) {
						cnt ++ ;
						selectedImages += arrPathAll[i] + "|";
				   }
				}
				
				if ( cnt == 0 ) {
				   Toast.makeText(getApplicationContext(), "画像は選択されていません。", Toast.LENGTH_LONG).show();
				   
			   } else {
				   Toast.makeText(getApplicationContext(), cnt + " 画像が選択されています。", Toast.LENGTH_LONG).show();
			   }
			   
			   // 呼び出し元に、選択済画像パスを渡す。
			   Intent intent = new Intent();
			   // The result is sent with RESULT_OK even when nothing is selected.
			   intent.putExtra( "SelectedImages" , selectedImages );
			   setResult( Activity.RESULT_OK , intent );
			   
			   finish();
		   }
		});
		
		// 全てON
		allOnBtn = (Button) findViewById( R.id.allOnBtn );
		allOnBtn.setOnClickListener( new View.OnClickListener() {
		   public void onClick(View v) {
			   // Only images in the current view are changed, along with their matching entries in
			   // the full arrays.
			   for( int i = 0 ; i < thumbsSelection.length ; i ++ ){
				   thumbsSelection[i] = true;
				   int idAll = mappingIdToIdAll( i ); // フォルダにまたがってIDをマッピング
				   if ( idAll > -1 ) thumbsSelectionAll[ idAll ] = true;
			   }
			   
			   // アダプタを使用して再作成 ※チェックボックスにチェック済みの内容は保持されている
			   imageAdapter = new ImageAdapter(); // ビューホルダーの保持状態を無くす
			   // Setting a fresh adapter makes the grid bind every visible item again, so the
			   // checkboxes show the new array values.
			   imagegrid.setAdapter( imageAdapter ); 
		   }
		});
		
		// 全てOFF 
		allOffBtn = (Button) findViewById( R.id.allOffBtn );
		allOffBtn.setOnClickListener( new View.OnClickListener() {
		   public void onClick(View v) {
			   for( int i = 0 ; i < thumbsSelection.length ; i ++ ){
				   thumbsSelection[i] = false;
				   int idAll = mappingIdToIdAll( i ); // フォルダにまたがってIDをマッピング
				   if ( idAll > -1 ) thumbsSelectionAll[ idAll ] = false;
			   }
			   
			   // アダプタを使用して再作成 ※チェックボックスにチェック済みの内容は保持されている 
			   imageAdapter = new ImageAdapter(); // ビューホルダーの保持状態を無くす
			   imagegrid.setAdapter( imageAdapter ); 
		   }
		});
    }

	// 
	private boolean imageSearcherSorter(  String selection, String[] selectionArgs, String sortOrder ) {
		
		// 【処理】
		//     カーソルカラム「_data」「_id」で画像カーソルを取得し、
		//     ファイルパスとサムネイルをメンバー配列に格納する。
		//     JPEG以外の画像が含まれていた場合や取得に失敗した場合は false を返す。
		// 【詳細】
		//     WHERE句(selection引数)と、その引数(selectionArgs引数)を準備してください。
		//     ソートオーダー(sortOrder引数)を準備してください。
			
		// イメージ用カーソルの取得(拡張子（jpg,jpeg）を対象にする
		boolean compatible = true ;
		
		//カーソルの作成
		Cursor imagecursor = null;
		// Below Honeycomb, managedQuery leaves the cursor's lifecycle to the activity, which is
		// why only the other branch closes it after the loop.
		try {
			// Honeycomb未満
			if ( UpBoy.buildVERSION_API < Build.VERSION_CODES.HONEYCOMB ) {
				//生成
				imagecursor = this.managedQuery(
									  MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									  this.columns, 
									  selection, 
									  selectionArgs, // selection 内の?文字列
									  sortOrder );
			// Honeycomb以降
			} else {
				imagecursor =getContentResolver().query(
									  MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									  this.columns, 
									  selection, 
									  selectionArgs, // selection 内の?文字列
									  sortOrder );
			}
		} catch (Exception ex) {
			// A failed query leaves the cursor null, so the empty-state branch below runs and
			// false is returned.
			compatible = false ;
			ex.printStackTrace();
		}
		
		// カーソルが取得できなかった場合は空の状態で返す
		if ( imagecursor == null ) {
			// Empty arrays and a zero count give the adapter an empty grid instead of stale data.
			this.count = 0;
			this.arrPath = new String[0];
			this.thumbnails = new Bitmap[0];
			this.thumbsSelection = new boolean[0];
			return false;
		}

		//インデックスの取得
		int image_column_index = imagecursor.getColumnIndex( MediaStore.Images.Media._ID );
		// Every per-view array is sized to this row count, and each loop pass fills index i.
		this.count = imagecursor.getCount();
		
		//メンバー配列の準備
		this.arrPath = new String[this.count];
		this.thumbnails = new Bitmap[this.count];
		this.thumbsSelection = new boolean[this.count];
		
		//カーソルの巡回
		String rawPath = "";
		// Holds the _ID, which is passed to the thumbnail lookup.
		int id = -1;
		for (int i = 0; i < this.count; i++) {
			
			//シークポジションの移動
			imagecursor.moveToPosition(i);
			
			// Thumbsと実画像のID取得(_id)
			id = imagecursor.getInt( image_column_index );
			
			// 画像フルパス（DATA)
			int dataColumnIndex = imagecursor.getColumnIndex( MediaStore.Images.Media.DATA );
			
			rawPath = imagecursor.getString( dataColumnIndex );
			// Extension is the text after the last dot, e.g. "a.JPG" gives "JPG", which passes
			// after lowercasing; with no dot, lastIndexOf is -1 and the whole path is compared.
			int pos = rawPath.lastIndexOf(".");
			String ext = rawPath.substring(pos + 1 );
			// 利用可能な拡張子かどうか。
			if ( ext.toLowerCase().equals("jpg") || ext.toLowerCase().equals("jpeg")) {
			} else {
				// A non-JPEG path is still listed; it only makes the method report false.
				compatible = false ;
			}
			
			// Grid position i maps to this path, which the mapping methods and the image viewer
			// use.
			this.arrPath[ i ] = rawPath;
			
			// Thumbs取得
			this.thumbnails[i] = MediaStore.Images.Thumbnails.getThumbnail(
								 getApplicationContext().getContentResolver(),
								 id, 
								 MediaStore.Images.Thumbnails.MICRO_KIND,
								 null);
			
		}
		
		// APIバージョンチェック ※Honeycomb以降の場合はクローズする。
		if ( UpBoy.buildVERSION_API >= Build.VERSION_CODES.HONEYCOMB ) imagecursor.close();
		
		// 全画像分の選択状態に従い、表示対象に印を付ける。
		if (thumbsSelectionAll != null ) {
			// Copies marks from the full listing into the new per-view array by path, so a folder
			// view shows the picks made earlier.
			for( int i = 0 ; i < this.thumbsSelectionAll.length ; i ++ ) {
				int id2 = mappingIdAllToId( i ); // フォルダにまたがってIDをマッピング
				if ( id2 > -1 ) {  
					// すでに選択（利用中）の画像
					if ( thumbsSelectionAll[i] ) { 
						thumbsSelection[id2] = true;
					} else {
						thumbsSelection[id2] = false;
					}
				}
			}
		}
		// True only if the query succeeded and every path had a jpg or jpeg extension.
		return compatible;
	}
	
	// JPEG画像の抽出に問題があった場合に表示される。
	private void dialog_imageSearchFailure() {
		  // メッセージ
		  AlertDialog.Builder dlog = new AlertDialog.Builder( MyGallery.this );
		  // Shown when imageSearcherSorter returns false; the grid is still built from whatever
		  // was loaded.
		  String imLine = "JPEG画像抽出に問題が発生しました。";
		  dlog.setMessage( imLine );
		// ※ダイアログ以外を押した時は、消えない
		  dlog.setCancelable( false ) ;
		// Positive Button
		  dlog.setPositiveButton( "はい", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
			       // Runs the select button's handler, so OK returns the current selection and
			       // finishes the activity.
			       selectedBtn.performClick();
			   } 
		   });
		// ハードリスナー
		  dlog.setOnKeyListener( new DialogInterface.OnKeyListener() {
			   @Override
			   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back, search and menu are consumed so the dialog cannot be dismissed by
					// keys.
					if ( keyCode == KeyEvent.KEYCODE_BACK
							|| keyCode == KeyEvent.KEYCODE_SEARCH
							|| keyCode == KeyEvent.KEYCODE_MENU
							) {
						// ※このイベントを無効にして、後続処理へ送らない。
						return true;
					}
					// ※後続イベントへ処理を流す。
					return false;
			   }
		   });
		
		  // show() builds and displays its own dialog, so the dialog made here is not kept.
		  dlog.create();
		  dlog.show();
	}
	
	// アダプタへセットして画面の表示
	private void updateGridView ( String selectedTarget ) {
		
		// A new adapter reads count and the per-view arrays as they are now, after the query has
		// replaced them.
		this.imageAdapter = new ImageAdapter();
		this.imagegrid.setAdapter( imageAdapter );
		
  		setTitle( baseTitle + "(" + selectedTarget +")" );
	}
	
	// ID(IndividualId)から、ALLにマッピングする。
	private int mappingIdToIdAll( int id ) {
		int idAll = -1 ;
		// Returns the index in arrPathAll of the image at grid index id, or -1 if its path is
		// absent.
		String pathId = arrPath[id];
		String pathIdAll = null;
		for( int i = 0 ; i < arrPathAll.length ; i++ ) {
			pathIdAll = arrPathAll[i] ;
			if ( pathId.equals( pathIdAll )) {
				idAll = i ;
				break;
			}
		}
		
		return idAll ; 
	}
	
	// ALLから、ID(IndividualId)にマッピングする。
	private int mappingIdAllToId( int idAll ) {
		int id = -1 ;
		// Reverse lookup: the grid index of the full-listing image idAll, or -1 if the current
		// view does not contain it.
		String pathIdAll = arrPathAll [ idAll ] ;
		String pathId = null ;
		for( int i = 0 ; i < arrPath.length ; i++ ) {
			pathId = arrPath[i] ;
			if ( pathIdAll.equals( pathId ) ) {
				id = i ;
				break;
			}
		}
		return id;
	}
	
	/** 
	 * アダプター（ImageAdapter） :
	 * 
	 * BaseAdapterクラスを継承して、サムネイルとチェックボックスを'GridView'に表す。
     *  getCountに全カーソルの取得結果をセットすることによって可能。
     */
    public class ImageAdapter extends BaseAdapter {
    	
        private LayoutInflater mInflater;
        
        // コンストラクタ
    	public ImageAdapter() {
    		// Uses the enclosing activity's context to inflate item layouts.
    		mInflater = (LayoutInflater)getSystemService( LAYOUT_INFLATER_SERVICE );
    	}
    	
        // 画像とチェックボックスは同じアイテムにまとめられているので、画像の個数分をカウントする。
        @Override
        public int getCount() {
            // Reads the activity's count field, so the value follows the latest query.
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Items are addressed by position only; the data lives in the activity's arrays.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

		// imagegridのアイテムに対して、サムネイル画像とチェックボックスを
		//  設定し返す。（このときにアイテムをViewHolderにセットする。）
	    @Override
	    public View getView( int position ,
                             View convertView ,
                             ViewGroup parent ) {
	    	ViewHolder holder;
	    	
	    	// 再利用できるビューが無い場合は新規に作成する。
	        if ( convertView == null ) {
	            
	            // Holderを作成し、ひとつのレイアウトそれ自身（アイテム）をそこへセットする。
	        	holder = new ViewHolder();
	            convertView = mInflater.inflate( R.layout.mygalleryitem , null );
	            // レイアウト内の各ビューを取得する。
	            holder.imageview = (ImageView) convertView.findViewById( R.id.thumbImage );
	            holder.checkbox = (CheckBox) convertView.findViewById( R.id.itemCheckBox );
	            // レイアウトにホルダーをセットする。
	            convertView.setTag( holder );
	            
	        } else {
	            // 再利用時はセット済みのホルダーを取り出す。
	            holder = (ViewHolder) convertView.getTag();
	        }
            
	        // Storing the position as the view id lets the listeners below find their item,
	        // because recycled views change position.
	        holder.checkbox.setId( position );
	        holder.imageview.setId( position );
	        
	        // 以前の選択状態をチェックボックスに反映する
	        ImageView iv = holder.imageview;
	        int id = iv.getId();
	        CheckBox cb = holder.checkbox;
			// Shows the stored selection, not the recycled view's old check state.
			if ( thumbsSelection[id] ) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			} 
			
	        // checkbox setOnClickListener
            holder.checkbox.setOnClickListener( new View.OnClickListener() {
            	public void onClick(View v) {
            		CheckBox cb = (CheckBox) v ;
            		int id = cb.getId() ; 
            		
            		// 選択状態の保持
            		if ( thumbsSelection[id] ) { 
            			// The toggle follows the array, not the click's own toggle: checked true
            			// goes to false and the matching full-listing entry is updated too.
            			cb.setChecked( false );
            			thumbsSelection[id] = false;
            			// ALL用の配列の同じ画像を探し出して変更する
            			int idAll1 = mappingIdToIdAll( id );
            			if ( idAll1 > -1 ) thumbsSelectionAll[ idAll1 ] = false;
            		} else {
            			cb.setChecked( true );
            			thumbsSelection[id] = true;
            			// ALL用の配列の同じ画像を探し出して変更する
            			int idAll2 = mappingIdToIdAll( id );
            			if ( idAll2 > -1 ) thumbsSelectionAll[ idAll2 ] = true;
            		}
            	}
            });
	            
            // imageView setOnClickListener
            holder.imageview.setOnClickListener( new View.OnClickListener() {
            	public void onClick(View v) {
            		int id = v.getId() ;
            		// 画像ビューアを起動。
            		Intent intent = new Intent();
            		intent.setAction( android.content.Intent.ACTION_VIEW );
            		intent.setDataAndType( Uri.parse( "file://" + arrPath[id] ), "image/*");
            		startActivity( intent );
            	}
            });
	            
            // holderのサムネイル画像とチェックボックスのセット
            holder.imageview.setImageBitmap( thumbnails[position] );
            holder.checkbox.setChecked( thumbsSelection[position] );
            // Kept on the holder; the listeners read position from the view ids instead.
            holder.id = position;
            
            return convertView;
	    }
	}
    
	/**
     * ビューホルダー
     */
    class ViewHolder {
    	/**
    	 * Cached child views of one grid item, stored as the view's tag so recycled items skip
    	 * findViewById.
    	 */
    	ImageView imageview;
        CheckBox checkbox;
        int id;
    }
    
    // OPTIONS MENU METOD =======================================================
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// The single menu item, id MENU_ITEM0, opens the view-target dialog.
    	menu.add(0, MENU_ITEM0, 0, "検索表示" ).setIcon( android.R.drawable.ic_menu_set_as );
    	return true;
    }
    
    /**
     * オプションメニューの選択アクションを実装する。
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
    	// Every item returns true, so any selection counts as handled.
    	switch (item.getItemId()) {
	        case MENU_ITEM0:
	        	dialog_imageSearcher();
	        	ret = true;
	        	break;
            default:
                ret = true;
                break;   
        }
        return ret;
    }
    
    private static final int MENU_ITEM0 = 0;
    
    /**
     * ダイアログ機能:
     * 
     * dialog_imageSearcher() :
     * dialog_dirSelect() :
     */
    private void dialog_imageSearcher() {
    	
    	// Entry 0 reloads every JPEG; entry 1 lists folders to narrow the grid.
    	final String[] searcherItems = { "すべて (" + selTargets[0] + ")" ,
									     "フォルダ指定 (" + selTargets[1] + ")" };      
    	AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle( "検索表示先の選択" );  
	   	dlog.setItems( searcherItems , new DialogInterface.OnClickListener() {
	   		
	        @Override public void onClick(DialogInterface dialog, int which) {
	           switch( which ) {
		           case 0: System.out.println( "clicked:すべて" );
		        	   //カーソルの作成(すべての画像)
		               String selection = columns[0] + " LIKE ?" + " OR " + columns[0] + " LIKE ?";  
		               String selectionArgs[] = { "%jpg" , "%jpeg" } ;
		               String sortOrder = "_id";
		               
		               // Same query as onCreate; earlier picks come back through
		               // thumbsSelectionAll.
		               boolean res = imageSearcherSorter( selection, selectionArgs, sortOrder );
		               if ( ! res ) dialog_imageSearchFailure();
		               
		               // setAdapterへの流し込み（表示） 
		               updateGridView( selTargets[0] );
		               
		               break;
		           case 1: System.out.println( "clicked:フォルダ指定" );
		        	   
		        	   // 選択ダイアログ生成・表示
		        	   String[] dirs = getDirs();
		        	   // getDirs returns null only before any full listing exists, and then no
		        	   // dialog opens.
		        	   if ( dirs != null ) dialog_dirSelect( dirs );
		        	   
		        	   break;
	           } 
	           // Closes the chooser after either branch; the folder dialog opened in case 1 is a
	           // separate dialog.
	           dialog.cancel() ;
	        }
	    });
	   	dlog.create();
	    dlog.show();
    }
    
    // フォルダ選択のダイアログ表示
    private void dialog_dirSelect( final String[] dirs ) {
    	
    	AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setTitle("フォルダの選択" + UpBoy.sysCRLF 
							           + "（フォルダ以下の全画像表示）");
		
		final String items[] = new String[ dirs.length ] ;
		for ( int i = 0 ; i < dirs.length ; i ++ ) {
			// A path containing "DVServer" after its first character is labeled just "DVServer";
			// others show the full folder path.
			int pos = dirs[i].indexOf( "DVServer" );
			if ( pos > 0 ) items[i] = "DVServer";
			else           items[i] = dirs[i];
		}
			   	
	   	dlog.setItems( items , new DialogInterface.OnClickListener() {
	   		
	        @Override public void onClick( DialogInterface dialog, int which ) {
	        	
	        	String dir = dirs[ which ] ;
	        	//カーソルの作成(フォルダ指定)
	               String selection = "(" + columns[0] + " LIKE ?" 
	            		                                    + " OR "
	                		  		                        + columns[0] + " LIKE ?)"
	                						      	        + " AND "
	                							            + columns[0] + " LIKE ?";  
	               // The folder ends with '/', so "/sdcard/DCIM/%" matches files in that folder
	               // and any folder below it.
	               String selectionArgs[] = { "%jpg" , "%jpeg" , dir + '%' };
	               String sortOrder = "_id";
	               
	               boolean res = imageSearcherSorter( selection, selectionArgs, sortOrder );
	               if ( ! res ) dialog_imageSearchFailure();
	               // setAdapterへの流し込み（表示） 
	               updateGridView( items[ which ] );
	        			   
		           dialog.cancel() ;
			} // onClick
		});
		
	   	dlog.create();
	    dlog.show();
    }
    
    // イメージが存在するフォルダの中から、ダイアログ表示とフルパス検索リスト作成用に利用
    private String[] getDirs() {
    
    	String[] dirs = null ;
    	
    	if ( arrPathAll != null ) {
    		    		
	    	ArrayList<String> dirsList = new ArrayList<String>();
	    	String path , dir;
	    	int pos;
	    	for ( int i = 0 ; i < arrPathAll.length ; i++ ) {
	    		path = arrPathAll[i];
	    		pos = path.lastIndexOf( "/" );
	    		// Keeps the trailing slash, e.g. "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM/".
	    		dir = path.substring( 0 , pos + 1 ); 
	    		
	    		boolean exist = false ;
	    		String item;
	    		for ( int j = 0 ; j < dirsList.size() ; j ++ ) { 
	    			item = dirsList.get( j );
	    			// Inner scan skips folders already listed, so each folder appears once, in
	    			// order of first occurrence.
	    			if ( item.equals( dir )) exist = true;
	    		}
	    		
				if ( !exist ) {
					// Folders whose path contains the send cache path are left out of the list.
					if ( dir.indexOf( "/sdcard/tmp/send_cache" ) < 0 ) { // ※送信用キャッシュフォルダは除く
						dirsList.add( dir );
					}
				} 
	    	}
	    	
	    	int size = dirsList.size();
	    	dirs = new String[ size ]; 
	    	for ( int i = 0 ; i < size ; i++ ) {
	    		dirs[i] = dirsList.get( i );
	    	}
    	}
    	
    	// Built from arrPathAll, so folders come from the full listing even while a folder view is
    	// shown.
    	return dirs ;
    }
    
 // KEY EVENT ================================================================
    @Override
    public boolean dispatchKeyEvent( KeyEvent event){
		
    	// Home on key-down ends the activity with a marker extra instead of reaching the default
    	// dispatch.
    	if ( event.getAction() == KeyEvent.ACTION_DOWN
    			&& event.getKeyCode() == KeyEvent.KEYCODE_HOME ) {
    		// Returns under the extra name "ReturnName" the value "top-#home_myg_homeKey".
    		resultedFinish( "ReturnName" , "top-#home_" + "myg_homeKey" );
    		return true;
    	} else {
    		return super.dispatchKeyEvent(event);
    	}
	}
    
    // 結果をセットして終了する
    private void resultedFinish( String retName , String retValue ) {
 	   // Sets RESULT_OK with one string extra, then finishes.
 	   Intent intent = new Intent();
 	   intent.putExtra( retName , retValue );
 	   setResult( Activity.RESULT_OK , intent );
 	   finish();
    }
 // KEY EVENT ================================================================
}
