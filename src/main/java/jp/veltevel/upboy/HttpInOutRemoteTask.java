/*
 * Runnable that posts postText to urlStr through FileAccess.InOutRemote, keeps the reply text it
 * returns, and hands that text to UpBoy.hideHttpInOutRemoteReturn once the request is done.
 */
package jp.veltevel.upboy;

public class HttpInOutRemoteTask implements Runnable {
	private String urlStr;
	private String postText;
	private String result;

	public HttpInOutRemoteTask(String urlStr, String postText) {
	     this.urlStr = urlStr;
	     this.postText = postText;
	}

    @Override
    public void run() {
    	httpInOutRemote();
    	UpBoy.hideHttpInOutRemoteReturn(result);
    }

    /**
	 * 指定URLのファイルを指定データpostしてそのreturn結果文字列返す
	 */
	public void httpInOutRemote(){
		FileAccess.InOutRemote fa = new FileAccess.InOutRemote(urlStr, postText);
		this.result = fa.getBuf();
	}

}
