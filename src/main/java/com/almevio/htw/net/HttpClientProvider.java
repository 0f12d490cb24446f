/*
 * Builds a new Apache HttpClient on each call, with HTTP/1.1, UTF-8 content and 10-second connect
 * and read timeouts. It uses plain sockets for http on port 80 and SystemTrustSocketFactory for
 * https on port 443. Proxies come from the JVM's default ProxySelector, so the http and https
 * proxy system properties steer each request. It returns null if setup throws, so callers must
 * check the result.
 */
package com.almevio.htw.net;

import android.util.Log;

import java.net.ProxySelector;
import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpClientProvider {

	/**
	 * http 与 https 通用的 HttpClient, 按系统代理设置走代理
	 */
	public static HttpClient getHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty store, and that empty store is what
			// SystemTrustSocketFactory receives.
			trustStore.load(null, null);
			SSLSocketFactory sslSocketFactory = new SystemTrustSocketFactory(trustStore);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sslSocketFactory, 443));
			// The thread-safe manager lets one client serve requests from several threads at once.
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);

			DefaultHttpClient client = new DefaultHttpClient(manager, params);
			client.setRoutePlanner(new ProxySelectorRoutePlanner(registry, ProxySelector.getDefault()));
			return client;
		} catch (Exception e) {
			Log.e("sdk", "HttpClient 创建失败", e);
			return null;
		}
	}
}
