/*
 * Turns a SEND_DATA intent into a form POST with Basic authorization, sent to a URL built from the
 * constructor's settings, and maps the reply to the action of a new intent. The settings are fixed
 * per instance, and each resolveIntent call opens its own connection.
 */
package fi.ralrera.ferrometal.service;

import android.content.Intent;
import android.util.Base64;

import fi.ralrera.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends an order to the order server and turns its answer into the intent that the product
 * list resolves. Blocks, so it is called off the UI thread.
 */
public class ServerConnectionService {

	private String protocol;
	private String ip;
	private int port;
	private String service;
	private String username;
	private String passwd;

	public ServerConnectionService(String protocol, String ip, int port, String service,
			String username, String passwd) {
		this.protocol = protocol;
		this.ip = ip;
		this.port = port;
		this.service = service;
		this.username = username;
		this.passwd = passwd;
	}

	/**
	 * SEND_DATA posts the order reference and one barcode field per unit. "OK" gives
	 * EXECUTED_SUCCESFULL_ORDER, any other answer with status 200 SENT_ERROR_IN_PRODUCTS with
	 * the failed barcodes, and anything else SENT_ERROR.
	 */
	public Intent resolveIntent(Intent intent) {
		Intent result = new Intent();
		// This is the default outcome: a wrong action, a non-200 status or any exception all
		// return this action unchanged.
		result.setAction("fi.ralrera.ferrometal.SENT_ERROR");
		if ("fi.ralrera.ferrometal.SEND_DATA".equals(intent.getAction())) {
			try {
				// For reference R-42 and barcodes A, A, B the body is
				// orderRef=R-42&barcode=A&barcode=A&barcode=B. A null reference or a null barcode
				// array throws here and ends as SENT_ERROR.
				StringBuffer form = new StringBuffer("orderRef=");
				form.append(URLEncoder.encode(intent.getStringExtra("fi.ralrera.ferrometal.intent.orderRef"), "UTF-8"));
				for (String barcode : intent.getStringArrayExtra("fi.ralrera.ferrometal.intent.barcodesToSent")) {
					form.append("&barcode=").append(URLEncoder.encode(barcode, "UTF-8"));
				}
				// The service path is appended straight after the port, so it must begin with its
				// own slash.
				HttpURLConnection connection = (HttpURLConnection) new URL(protocol + "://" + ip + ":" + port + service).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				// NO_WRAP keeps the encoded credentials on one line, because a line break inside
				// the header value would break the header.
				connection.setRequestProperty("Authorization", "Basic "
						+ Base64.encodeToString((username + ":" + passwd).getBytes("UTF-8"), Base64.NO_WRAP));
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					// All bytes are collected before decoding, so a multibyte character split
					// across two reads still decodes correctly.
					for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
						body.write(buffer, 0, n);
					}
					in.close();
					// When markup is present, the tags and the surrounding whitespace are
					// stripped, so <html><body> OK </body></html> compares equal to OK.
					String answer = StringUtil.removeHtml(body.toString("UTF-8"));
					if ("OK".equals(answer)) {
						result.setAction("fi.ralrera.ferrometal.EXECUTED_SUCCESFULL_ORDER");
					} else {
						result.setAction("fi.ralrera.ferrometal.SENT_ERROR_IN_PRODUCTS");
						// Splits the reply on ";" into the barcodes to mark, so 6410000000011;999
						// gives two entries.
						result.putExtra("fi.ralrera.ferrometal.intent.errorProducts", new StringUtil().processContent(answer));
					}
				}
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
