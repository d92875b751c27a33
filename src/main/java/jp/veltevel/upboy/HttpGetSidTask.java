/*
 * Runnable that GETs a given URL, logs every reply header, derives a session id and passes it to
 * UpBoy.hideHttpGetSidReturn. The source read is chosen by getFrom. With the reply body as the
 * source, a body carrying one of the VISA:NEW, EXIST, RENEW or UPDATE markers yields its PHPSESSID
 * value, and any other body is used whole as the id.
 */
package jp.veltevel.upboy;

import java.util.Enumeration;

public class HttpGetSidTask implements Runnable {
	private String dest;
	private String sid;

	public HttpGetSidTask(String dest) {
	     this.dest = dest;
	}

    @Override
    public void run() {
    	httpGetSid();
    	UpBoy.hideHttpGetSidReturn(sid);
    }

	public void httpGetSid(){
		// Preset so the id is never null; with the body as the source, every path below overwrites
		// it.
		this.sid = "unknown";
		HttpData data = HttpRequest.get(dest);
		
		Enumeration keys = data.headers.keys();	
		while (keys.hasMoreElements()) {
		     String key = (String) keys.nextElement();
		     System.out.println("headers:" + key + ":" + data.headers.get(key).toString());
		}
		
		int getFrom = 1;	//0:cookie 1:content
		if(getFrom == 0){	//cookie
			keys = data.cookies.keys();
			while (keys.hasMoreElements()) {
			     String key = (String) keys.nextElement();
			     if(key.equals("set-cookie")){
					String sname = "PHPSESSID=";
					String s0 = data.headers.get(key).toString();
					System.out.println("HttpGetSidTask:s0=" + s0);
					int idx1 = s0.indexOf(sname);
					if(idx1 > -1){
						String s1 = s0.substring(idx1 + sname.length());
						int idx2 = s1.indexOf(";");
						this.sid = s1.substring(0, idx2);
					} else {
						this.sid = s0;
					}
			     	continue;
			     }		     
			}
		}
		if(getFrom == 1){	//content
			String s0 = data.content;
			System.out.println("HttpGetSidTask:s0=" + s0);
			//VISA応答の場合のみPHPSESSIDを抽出し、それ以外は応答をそのまま使う。
			if((s0.indexOf("VISA:NEW") > -1)
			|| (s0.indexOf("VISA:EXIST") > -1)
			|| (s0.indexOf("VISA:RENEW") > -1)
			|| (s0.indexOf("VISA:UPDATE") > -1)){
				// For a VISA reply the id is the text after "PHPSESSID=" up to the next ';', or to
				// the end when there is none. Example: "VISA:NEW PHPSESSID=ab12; path=/" gives
				// "ab12".
				String sname = "PHPSESSID=";
				int idx1 = s0.indexOf(sname);
				if(idx1 > -1){
					String s1 = s0.substring(idx1 + sname.length());
					int idx2 = s1.indexOf(";");
					this.sid = (idx2 > -1) ? s1.substring(0, idx2) : s1;
				} else {
					// A VISA reply without "PHPSESSID=" still replaces "unknown", using the whole
					// body.
					this.sid = s0;
				}
			} else {
				this.sid = s0;
			}
		}
		System.out.println("HttpGetSidTask:sid=" + this.sid);
	}

}
