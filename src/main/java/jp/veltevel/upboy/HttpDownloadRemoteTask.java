/*
 * Runnable that downloads the file at URL from to the local path to through
 * FileAccess.DownloadRemote. It then passes that object's result string to
 * UpBoy.hideHttpDownloadRemoteReturn.
 */
package jp.veltevel.upboy;

public class HttpDownloadRemoteTask implements Runnable {
	private String from;
	private String to;
	private String result;

	public HttpDownloadRemoteTask(String from, String to) {
	     this.from = from;
	     this.to = to;
	}

    @Override
    public void run() {
    	httpDownloadRemote();
    	UpBoy.hideHttpDownloadRemoteReturn(result);
    }

    /**
     * 指定URLのファイルを指定パスへ利用者端末にDownload保存
     */
	public void httpDownloadRemote(){
		FileAccess.DownloadRemote fa = new FileAccess.DownloadRemote(from, to);
		this.result = fa.getRes();
	}

}
