/*
 * Runs a GET for a URL through a fresh Apache HttpClient on each call. Its connection manager
 * knows only http on port 80 and https on port 443. The caller gets the raw response and reads and
 * closes its entity itself, as DeviceToken does.
 */
package com.melrimex.landmarkevents;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;

public class DataLoader
{
	/** A GET over http or https; for https the socket factory's null key store stands for the platform's trusted certificates. */
	public HttpResponse secureLoadData(String url) throws ClientProtocolException, IOException, UnrecoverableKeyException,
			NoSuchAlgorithmException, URISyntaxException, KeyStoreException, KeyManagementException
	{
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// The cast picks the constructor that takes a KeyStore, since a bare null would fit more
		// than one constructor.
		registry.register(new Scheme("https", new SSLSocketFactory((KeyStore) null), 443));
		DefaultHttpClient client = new DefaultHttpClient(new BasicClientConnectionManager(registry));
		// new URI throws URISyntaxException on a malformed url before any request is made.
		return client.execute(new HttpGet(new URI(url)));
	}
}
