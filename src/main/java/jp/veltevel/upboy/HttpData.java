/*
 * Holds an HTTP reply's body text, cookies and headers.
 */
package jp.veltevel.upboy;

import java.util.Hashtable;

public class HttpData {
	public String content = "default@httpNG";
	public Hashtable cookies = new Hashtable();
	public Hashtable headers = new Hashtable();
}
