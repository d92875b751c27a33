/*
 * Runnable that loads the text of HostFmt.ini from the shop's folder and passes it to
 * UpBoy.hideHttpGetShopValuesReturn. For example, shop id "123" reads Fix.DIGIPOINT_DIR_URL_PATH +
 * "123/HostFmt.ini".
 */
package jp.veltevel.upboy;

public class HttpGetShopValuesTask implements Runnable {
	private String shopId;
	private String shopValues;

	public HttpGetShopValuesTask(String shopId) {
	     this.shopId = shopId;
	}

    @Override
    public void run() {
    	httpGetShopValues();
    	UpBoy.hideHttpGetShopValuesReturn(shopValues);
    }

	public void httpGetShopValues(){
		String dest = Fix.DIGIPOINT_DIR_URL_PATH + this.shopId + "/" + "HostFmt.ini";
		FileAccess.LoadTextRemote fa = new FileAccess.LoadTextRemote(dest);
		this.shopValues = fa.getText();
	}

}
