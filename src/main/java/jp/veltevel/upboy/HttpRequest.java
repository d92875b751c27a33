/*
 * Sends GET and multipart POST requests and turns each reply into an HttpData. get and post only
 * set up the connection, and both hand it to read, which fills in the headers and the body. Any
 * exception is printed and swallowed, so callers always get an HttpData back and must tell a
 * failure by its unchanged content.
 */
package jp.veltevel.upboy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * HTTP requests on java.net.HttpURLConnection. The reply body is read as server text (MS932) into
 * HttpData.content and the reply headers into HttpData.headers (lower-case names). A request that
 * fails leaves content at its "@httpNG" default.
 */
public class HttpRequest {

	/* GET */
	public static HttpData get(String url) {
		HttpData data = new HttpData();
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// Both waits here are 20 s; the POST below allows 60 s for the reply instead.
			con.setConnectTimeout(20000);
			con.setReadTimeout(20000);
			read(con, data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}

	/* POST multipart/form-data: file をファイル名 fileName で送信 */
	public static HttpData post(String url, File file, String fileName) {
		HttpData data = new HttpData();
		// The boundary only has to differ from the bytes of the body, and the clock value changes
		// from call to call.
		String boundary = "----UpBoy" + System.currentTimeMillis();
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(20000);
			con.setReadTimeout(60000);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = con.getOutputStream();
			// The part headers are encoded in the server charset, so a non-ASCII fileName reaches
			// the server in that encoding. The part is always labelled image/jpeg, whatever the
			// file holds.
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
					+ "Content-Type: image/jpeg\r\n\r\n").getBytes(Fix.SERVER_CHR_CODE));
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			in.close();
			// The closing delimiter starts on its own line after the file bytes and ends with
			// "--", which marks the last part.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(Fix.SERVER_CHR_CODE));
			// Closing the output stream ends the request body before read asks for the reply.
			out.close();
			read(con, data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}

	private static void read(HttpURLConnection con, HttpData data) throws Exception {
		// getInputStream is called first because it sends the request if needed and throws on an
		// error status. When it throws, nothing below runs and content keeps its default.
		InputStream in = con.getInputStream();
		for (Map.Entry<String, List<String>> e : con.getHeaderFields().entrySet()) {
			// The status line comes under a null key and is skipped. Repeated headers are joined
			// with ", ", so two Set-Cookie values become one entry.
			if (e.getKey() != null) data.headers.put(e.getKey().toLowerCase(), String.join(", ", e.getValue()));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// read returns -1 at the end of the body, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
		in.close();
		data.content = body.toString(Fix.SERVER_CHR_CODE);
	}
}
