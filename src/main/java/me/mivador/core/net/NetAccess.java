/*
 * Sends form POST requests with Apache HttpClient and returns the response body as UTF-8 text.
 * request uses a client supplied by the caller, while uploadFile builds its own with a 60 second
 * timeout. Both end in execute, which reads the body and discards it unless the status is 2xx. I/O
 * errors reach the caller as IOException.
 */
package me.mivador.core.net;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 网络访问基类：表单 POST 及文件上传，返回响应内容
 */
public class NetAccess {

	private static final String CHARSET = "UTF-8";
	/**
	 * 上传超时（毫秒）
	 */
	private static final int UPLOAD_TIMEOUT = 60000;

	/**
	 * 创建 HttpClient，连接及读取超时为 timeout 毫秒；使用 JVM 的代理等系统设置
	 */
	protected static HttpClient getHttpClient(int timeout) {
		// One value sets the connect, read and pool-wait timeouts, so 15000 gives 15 seconds for
		// each.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout)
				.setConnectionRequestTimeout(timeout).build();
		// 只注册 http：Android 自带旧版的 org.apache.http.conn.ssl 类，HttpClient 默认的 SSL 工厂在其上无法初始化
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		// 每次请求新建 client，连接用完即关闭
		return HttpClientBuilder.create().useSystemProperties().setDefaultRequestConfig(config)
				.setConnectionManager(new BasicHttpClientConnectionManager(registry))
				.setConnectionReuseStrategy(NoConnectionReuseStrategy.INSTANCE).build();
	}

	/**
	 * 以 UTF-8 表单 POST 请求 url
	 * @return 响应内容，状态码不是 2xx 时为 null
	 * @throws IOException 网络异常
	 */
	protected static String request(HttpClient client, String url, List<BasicNameValuePair> params)
			throws IOException {
		HttpPost post = new HttpPost(url);
		// With null params, the POST is sent with no body.
		if (params != null) {
			// UTF-8 form encoding lets Chinese values reach the server intact.
			post.setEntity(new UrlEncodedFormEntity(params, CHARSET));
		}
		return execute(client, post);
	}

	/**
	 * 以 multipart/form-data POST 表单参数及文件
	 * @return 响应内容，状态码不是 2xx 时为 null
	 * @throws IOException 网络异常
	 */
	protected static String uploadFile(String url, List<BasicNameValuePair> params, FormFile[] files)
			throws IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Charset.forName(CHARSET));
		// Text parts are declared as UTF-8 so that non-ASCII values are not mangled.
		ContentType text = ContentType.create("text/plain", CHARSET);
		if (params != null) {
			for (BasicNameValuePair pair : params) {
				// A null value is sent as an empty string, so the field still appears in the form.
				builder.addTextBody(pair.getName(), pair.getValue() == null ? "" : pair.getValue(), text);
			}
		}
		for (FormFile file : files) {
			// Files are checked before anything is sent, so one missing file aborts the whole
			// upload.
			if (!file.getFile().isFile()) {
				throw new IOException("file not found: " + file.getFile());
			}
			// The local file name is sent as the part's filename.
			builder.addBinaryBody(file.getFieldName(), file.getFile(), ContentType.create(file.getContentType()),
					file.getFile().getName());
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		// Uploads always use a new client with the 60 second timeout, never a client from the
		// caller.
		return execute(getHttpClient(UPLOAD_TIMEOUT), post);
	}

	private static String execute(HttpClient client, HttpPost post) throws IOException {
		HttpResponse response = client.execute(post);
		HttpEntity entity = response.getEntity();
		// The body is read before the status check, which also consumes the entity; a response
		// with no entity gives a null body.
		String body = entity == null ? null : EntityUtils.toString(entity, CHARSET);
		int status = response.getStatusLine().getStatusCode();
		// A 404 or 500 returns null even when it has a body, so null stands for both an error
		// status and a missing body.
		return status >= 200 && status < 300 ? body : null;
	}
}
