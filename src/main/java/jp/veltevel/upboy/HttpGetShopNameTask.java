/*
 * Runnable that GETs the shop-name URL with the given shop id appended as the id query parameter.
 * It logs the reply body and passes it to UpBoy.hideHttpGetShopNameReturn.
 */
package jp.veltevel.upboy;

public class HttpGetShopNameTask implements Runnable {
	private String shopId;
	private String shopName;

	public HttpGetShopNameTask(String shopId) {
	     this.shopId = shopId;
	}

    @Override
    public void run() {
    	httpGetShopName();
    	UpBoy.hideHttpGetShopNameReturn(shopName);
    }

	public void httpGetShopName(){
		String dest = Fix.GET_SHOPNAME_PHP_FILE_URL_PATH + "?id=" + this.shopId;
		HttpData data = HttpRequest.get(dest);
		this.shopName = data.content;
		System.out.println("HttpGetShopNameTask:shopName=" + shopName);
	}

}
