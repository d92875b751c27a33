/*
 * Runnable that GETs the URL in Fix.GET_NEWESTAPKDEV_PHP_FILE_URL_PATH, keeps and logs the reply
 * body, and hands it to UpBoy.hideHttpGetNewestApkDevReturn.
 */
package jp.veltevel.upboy;

public class HttpGetNewestApkDevTask implements Runnable {
	private String newestApkDev;

    @Override
    public void run() {
    	httpGetNewestApkDev();
    	UpBoy.hideHttpGetNewestApkDevReturn(newestApkDev);
    }

	public void httpGetNewestApkDev(){
		String dest = Fix.GET_NEWESTAPKDEV_PHP_FILE_URL_PATH;
		HttpData data = HttpRequest.get(dest);
		this.newestApkDev = data.content;
		System.out.println("HttpGetNewestApkDevTask:newestApkDev=" + newestApkDev);
	}

}
