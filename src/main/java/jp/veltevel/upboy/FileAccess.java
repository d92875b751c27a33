/*
 * Each nested class does one blocking I/O job entirely inside its constructor and then exposes the
 * outcome through one getter, so callers construct an instance and read the result afterwards.
 * Text is decoded and encoded with the shared serverChrCode charset, while DownloadRemote copies
 * raw bytes. No constructor throws: each catches any exception and stores a marker string
 * ("Error", or a class-name prefix plus the exception text) in place of its result. DownloadRemote
 * and InOutRemote set 20-second connect and read timeouts.
 */
package jp.veltevel.upboy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FileAccess {

	// サーバ文字コードの指定
	private static String serverChrCode = "MS932";
	
	/**
	 * Webから取得されたデータの端末への保存
	 * 
	 */
	public static class DownloadRemote {
		
		private String res = "";
		
		public DownloadRemote(final String from, final String to) {
			HttpURLConnection urlCon = null;
			InputStream input = null;
			FileOutputStream output = null;
			try {
				System.out.println("from=" + from);
				
				//リモートのurl
				URL url = new URL(from);
				
				//リモートと接続
				urlCon = (HttpURLConnection) url.openConnection();
				
				// set the request method
				urlCon.setRequestMethod("GET");
				
				//タイムアウトの設定
				urlCon.setConnectTimeout(20000);
				urlCon.setReadTimeout(20000);

				
				//接続開始
				urlCon.connect();
				
				//リモートのInputStream
				input = urlCon.getInputStream();
				
				//出力先
				File file = new File(to);

				//端末用のOutputStream
				output = new FileOutputStream(file);
                
				// getContentLength returns -1 when the server sends no length, so such a download
				// ends as Size mismatch even when complete, e.g. -1 against 5000 bytes read.
				int totalSize = urlCon.getContentLength();
				int downloadedSize = 0;

                //バッファ
                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                //inputStreamから読み出してoutputStreamに書き出し0以下になったら終了
                while((bufferLength = input.read(buffer)) > 0){
                	//読み込んだ量をoutputStreamに書き出し
                	output.write(buffer, 0, bufferLength);
                	//読み込んだ量を記録
                	downloadedSize += bufferLength;
                }
                
                //掃除
                output.close();
                
                //ﾌｧｲﾙｻｲｽﾞの確認
                System.out.println("totalSize=" + totalSize);
                System.out.println("downloadedSize=" + downloadedSize);
                
                // Only an exact byte-count match counts as success.
                if(totalSize == downloadedSize){
                	res = "@DownloadRemote:TRUE";
                } else {
                	res = "@DownloadRemote:Size mismatch";
                }

			} catch(Exception ex){
				// The target file is not deleted here, so a failed copy can leave a partial file
				// on disk.
				res = "@DownloadRemote:" + ex.toString();
				ex.printStackTrace();
			} finally {
				try {
					// output may already be closed by the success path; closing a FileOutputStream
					// again has no effect.
					if(output != null) {
						output.close();
					}
					if(input != null) {
						input.close();
					}
				} catch (final Exception ignore) {
					
				}
				// Disconnect runs after the streams are closed and outside the inner try, so a
				// close failure cannot skip it.
				if(urlCon != null) {
					urlCon.disconnect();
				}
			}
		}
		
		public String getRes(){
			return res;
		}
	}

	/**
	 * Httpでサーバにクエリ送信して結果をbufに入れます　post対応
	 * 
	 *
	 */
	public static class InOutRemote {
		
		//返答をここに入れる
		private String buf = "";

		//改行コード
		private String crlf = "\r\n";
		
		/**
		 * A null cmd throws NullPointerException at the length check, which the catch turns into
		 * the marker string; an empty cmd sends no body.
		 */
		public InOutRemote(final String http, final String cmd) {
			PrintWriter out = null;
			BufferedReader in = null;
			
			try {

				final URL url = new URL(http);
				URLConnection con = url.openConnection();

				// Connection を出力用にする
				con.setDoOutput(true);

				// Connection を入力用にする
				con.setDoInput(true);

				con.setAllowUserInteraction(false);
				
				//逃げ出し用設定
				con.setConnectTimeout(20000);
				con.setReadTimeout(20000);

				//POSTクエリ送信
				if(cmd.length() > 0){
					// The body is written in serverChrCode, and closing the writer finishes it
					// before the response is read.
					out = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), serverChrCode));

					out.print(cmd);
					out.close();
				}

				// サーバーからの返送信をテキストで受け取る
				in = new BufferedReader(new InputStreamReader(con.getInputStream(), serverChrCode));
		        final StringBuffer html = new StringBuffer();

		        String st;
		        // readLine strips terminators, and each line gets CRLF again, so "a\nb" becomes
		        // "a\r\nb\r\n", with CRLF even after a last line that had none.
		        while ((st = in.readLine()) != null){
			        html.append(st +crlf);			        
			    }

		        in.close();
				buf = html.toString();

				
			} catch (final Exception ex) {
				ex.printStackTrace();
				// Replaces buf entirely, so a caller tells failure only by this prefix.
				buf ="@InOutRemote:" + ex.toString();
			} finally {
				try {
					if(out != null) {
						out.close();
					}
					if(in != null) {
						in.close();
					}
				} catch (final Exception ignore) {
					
				}
			}
		}
		
		public String getBuf(){
			return buf;
		}
		
	}
	
	
	/**
	 * テキストを読み込んでstringに格納 : ローカルファイルです
	 * 
	 */
	public static class LoadTextLocal {
		
		private String text = "";
		private String crlf = "\r\n";
		
		/**
		 * The whole file is read into text, with every line ending in CRLF whatever the file used.
		 */
		public LoadTextLocal(final String toRead) {
			
			//ﾌｧｲﾙから受け取ったｽﾄﾘﾝgを格納
			BufferedReader reader = null;
			
			try {

				File file = new File(toRead);

				FileInputStream is = new FileInputStream(file);
				reader = new BufferedReader(new InputStreamReader(is, serverChrCode));

				while (true) {
					final String line = reader.readLine();
					if (line == null) {
						break;
					}
					text = text + line + crlf;
				}
				                                                                        
			} catch (final Exception ex) {
				ex.printStackTrace();
				// Any text read before the failure is discarded.
				text = "Error";
			} finally {
				try {
					if(reader != null) {
						reader.close();
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		
		public String getText(){
				return text;
		}
	}
	
	/**
	 * テキストを読み込んでstringに格納 : http経由です
	 * 
	 */
	public static class LoadTextRemote {
		
		private String text = "";
		private String crlf = "\r\n";
		
		public LoadTextRemote(final String http) {
			
			//ﾌｧｲﾙから受け取ったｽﾄﾘﾝgを格納
			BufferedReader reader = null;
			
			try {

				final URL url = new URL(http);
				
				// openStream sets no timeouts here, unlike the other remote classes, so a stalled
				// server can block this constructor.
				final InputStream is = url.openStream();
				reader = new BufferedReader(new InputStreamReader(is, serverChrCode));

				while (true) {
					final String line = reader.readLine();
					if (line == null) {
						break;
					}
					text = text + line + crlf;
				}
				                                                                        
			} catch (final Exception ex) {
				ex.printStackTrace();
				// As with the local loader, a failure replaces partial content with "Error".
				text = "Error";
			} finally {
				try {
					if(reader != null) {
						reader.close();
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		
		public String getText(){
				return text;
		}
	}
	
	/**
	 * textをファイルに書き込み
	 *  @param append 既存ファイルへの追記であることがわかっていればtrue、そのほかfalse
	 *  
	 */
	public static class SaveTextLocal {

		private String result = "";

		/**
		 * append true writes after existing content; false creates the file or truncates it first.
		 */
		public SaveTextLocal(final String toWrite, final String text, final boolean append) {
			BufferedWriter writer = null;
			try {

				File file = new File(toWrite);
				FileOutputStream stream = new FileOutputStream(file, append);
				writer = new BufferedWriter(new OutputStreamWriter(stream,serverChrCode));
			    
				// 書き込み  
				writer.write(text);

				// 書き込みを完了します。  
				writer.flush();

				// Set only after flush succeeds; the writer itself is closed in finally.
				result = "Success";
			} catch (final Exception ex) {
				ex.printStackTrace();
				// A failed write may still leave the file created or truncated, since the stream
				// is opened first.
				result = "Error";
			} finally {
				try {
					if(writer != null) {
						writer.close();
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		public String getResult(){
			return result;
		}
	}
}
