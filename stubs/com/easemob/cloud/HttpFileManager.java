// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.cloud.HttpFileManager, downloading a chat file
// over HTTP (through the JVM's proxy settings, as every other request of the app). Addresses given as a fixed IP
// other than loopback are refused.
package com.easemob.cloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import android.content.Context;

public class HttpFileManager {

	private final Context context;
	private final String storageUrl;

	public HttpFileManager(Context context, String storageUrl) {
		this.context = context;
		this.storageUrl = storageUrl;
	}

	/** Blocks until the file at remoteUrl is saved to localPath, then calls onSuccess(localPath) or onError. */
	public void downloadFile(String remoteUrl, String localPath, String appKey, Map<String, String> headers,
			CloudOperationCallback callback) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(remoteUrl.startsWith("http") ? remoteUrl : storageUrl + remoteUrl);
			if (isFixedAddress(url.getHost())) {
				callback.onError("refused fixed address " + url.getHost());
				return;
			}
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				callback.onError("HTTP " + code);
				return;
			}
			int total = connection.getContentLength();
			File file = new File(localPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				long done = 0;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					if (total > 0) {
						callback.onProgress((int) (done * 100 / total));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			callback.onSuccess(localPath);
		} catch (Exception e) {
			callback.onError(String.valueOf(e.getMessage()));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** An IPv4 or IPv6 literal that is not loopback. */
	private static boolean isFixedAddress(String host) {
		if (host == null) {
			return true;
		}
		if (host.equals("127.0.0.1") || host.equals("[::1]") || host.equals("::1")) {
			return false;
		}
		return host.matches("[0-9.]+") || host.contains(":");
	}
}
