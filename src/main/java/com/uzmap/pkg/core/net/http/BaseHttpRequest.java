package com.uzmap.pkg.core.net.http;

import android.net.Uri;
import android.util.Log;
import android.util.LruCache;

import com.uzmap.pkg.core.net.BaseRequest;
import com.uzmap.pkg.core.net.http.entity.RequestEntity;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * An HTTP request sent with the platform's HttpURLConnection. The method is a code:
 * 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH.
 */
public class BaseHttpRequest extends BaseRequest {
	static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
	/** GET answers kept by URL for requests that should cache; asked again with their ETag. */
	static final LruCache<String, HttpResult> CACHE = new LruCache<String, HttpResult>(32);

	private final int method;
	private final String url;
	private int timeout = 30000;
	private int safeMode;
	private String certName, certPassword;
	private boolean needReport, shouldCache, needEncode, delivered;
	private volatile boolean finished, canceled, ioHappened;
	private volatile HttpURLConnection connection;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final List<RequestCallback> callbacks = new CopyOnWriteArrayList<RequestCallback>();
	private String charset = "UTF-8";
	private Object tag;

	public BaseHttpRequest(int method, String url) {
		this.method = method;
		this.url = url;
	}

	/** Milliseconds until the request is aborted if no answer has come; 0 for none. */
	public void setTimeout(int ms) {
		timeout = ms;
	}

	public int getTimeout() {
		return timeout;
	}

	/** Mode 1 sends only over HTTPS; a plain http URL gets an error result. */
	public void setSafeMode(int mode) {
		safeMode = mode;
	}

	/** A PKCS12 client certificate file and its password, used on HTTPS connections. */
	public void setCertificate(String name, String password) {
		certName = name;
		certPassword = password;
	}

	/** Whether callbacks get onProgress while the answer is read. */
	public void setNeedReport(boolean needReport) {
		this.needReport = needReport;
	}

	public BaseHttpRequest setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
		return this;
	}

	/** Whether characters not allowed in a URL are percent-encoded before sending. */
	public BaseHttpRequest setNeedEncode(boolean needEncode) {
		this.needEncode = needEncode;
		return this;
	}

	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	public void addHeader(Map<String, String> headers) {
		this.headers.putAll(headers);
	}

	/** Replaces all callbacks with this one. */
	public void setCallback(RequestCallback callback) {
		callbacks.clear();
		callbacks.add(callback);
	}

	public void addCallback(RequestCallback callback) {
		callbacks.add(callback);
	}

	/** The charset the answer's text is read in. */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	public BaseHttpRequest setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public Object getTag() {
		return tag;
	}

	public boolean isFinished() {
		return finished;
	}

	/** True once the server has answered. */
	public boolean ioHappened() {
		return ioHappened;
	}

	/** The body to send; none by default. */
	protected RequestEntity getEntity() {
		return null;
	}

	public HttpResult makeTimeoutError() {
		HttpResult r = new HttpResult(0);
		r.error = "timeout after " + timeout + " ms";
		return r;
	}

	public void deliverError(HttpResult error) {
		deliver(error);
	}

	/** Hands the result to the callbacks; only the first result of a request is delivered. */
	protected void deliver(HttpResult result) {
		synchronized (this) {
			if (delivered)
				return;
			delivered = true;
		}
		for (RequestCallback cb : callbacks) {
			cb.onFinish(result);
		}
	}

	public void cancel() {
		canceled = true;
		HttpURLConnection c = connection;
		if (c != null)
			c.disconnect();
	}

	public void finish(String reason) {
		if (finished)
			return;
		finished = true;
		Log.d("http", reason + ": " + METHODS[method] + " " + url);
	}

	/** Sends the request and delivers its result; runs on the client's worker thread. */
	public void execute() {
		if (canceled)
			return;
		HttpResult result = perform();
		deliver(result);
		finish("done");
	}

	private HttpResult perform() {
		HttpResult cached = shouldCache && method == 0 ? CACHE.get(url) : null;
		HttpResult r;
		HttpURLConnection c = null;
		try {
			if (safeMode == 1 && !url.startsWith("https:"))
				throw new IOException("safe mode sends only over https: " + url);
			String u = needEncode ? Uri.encode(url, ":/?#[]@!$&'()*+,;=%") : url;
			c = connection = (HttpURLConnection) new URL(u).openConnection();
			if (certName != null && c instanceof HttpsURLConnection)
				((HttpsURLConnection) c).setSSLSocketFactory(clientCertificate());
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			try {
				c.setRequestMethod(METHODS[method]);
			} catch (ProtocolException e) {
				// A connection that refuses PATCH sends it as POST naming the method.
				c.setRequestMethod("POST");
				c.setRequestProperty("X-HTTP-Method-Override", METHODS[method]);
			}
			RequestEntity entity = getEntity();
			if (entity != null && entity.getContentType() != null)
				c.setRequestProperty("Content-Type", entity.getContentType());
			for (Map.Entry<String, String> h : headers.entrySet())
				c.setRequestProperty(h.getKey(), h.getValue());
			if (cached != null && cached.getHeader("ETag") != null)
				c.setRequestProperty("If-None-Match", cached.getHeader("ETag"));
			if (entity != null) {
				c.setDoOutput(true);
				c.setFixedLengthStreamingMode(entity.getContent().length);
				OutputStream out = c.getOutputStream();
				out.write(entity.getContent());
				out.close();
			}
			int code = c.getResponseCode();
			ioHappened = true;
			if (code == HttpURLConnection.HTTP_NOT_MODIFIED && cached != null)
				return cached;
			r = new HttpResult(code);
			r.headers = c.getHeaderFields();
			InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				long total = c.getContentLength();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
					if (needReport && total > 0) {
						for (RequestCallback cb : callbacks)
							cb.onProgress(total, body.size() * 100.0 / total);
					}
				}
				in.close();
			}
			r.data = body.toString(charset);
			if (shouldCache && method == 0 && code == HttpURLConnection.HTTP_OK)
				CACHE.put(url, r);
		} catch (SocketTimeoutException e) {
			r = makeTimeoutError();
		} catch (Exception e) {
			r = new HttpResult(0);
			r.error = String.valueOf(e);
		} finally {
			if (c != null)
				c.disconnect();
		}
		return r;
	}

	private javax.net.ssl.SSLSocketFactory clientCertificate() throws Exception {
		char[] pw = certPassword != null ? certPassword.toCharArray() : new char[0];
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(certName);
		try {
			ks.load(in, pw);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx.getSocketFactory();
	}
}
