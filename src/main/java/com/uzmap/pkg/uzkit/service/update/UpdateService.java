/*
 * Queries an update server, whose base URL comes from the uzmap.update.server system property, and
 * turns each reply into Results for the mam callbacks. checkUpdate and checkSmartUpdate only pass
 * the reply on. startSmartUpdate also downloads the zip named in the reply into files/smartupdate
 * and stores the reply's smart number in the "update" preferences, and every later request sends
 * that number as its smart parameter. pageUrl reads the same directory to point a page URL at the
 * update's copy when that file exists there. Every request goes through ask, which answers at once
 * with a status 0 result when no server is set.
 */
package com.uzmap.pkg.uzkit.service.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.uzmap.pkg.openapi.mam.Results;
import com.uzmap.pkg.openapi.mam.SmartUpdateCallback;
import com.uzmap.pkg.openapi.mam.SmartUpdateListener;
import com.uzmap.pkg.openapi.mam.UpdateCallback;
import com.uzmap.pkg.uzapp.AppSettings;
import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.UrlResolver;
import com.uzmap.pkg.uzcore.config.AppConfigLoader;
import com.uzmap.pkg.uzkit.request.UzHttpClient;
import com.uzmap.pkg.uzkit.request.HttpGet;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Asks the app's update server whether a newer version (or smart update package) than this
 * app's exists. The server's base URL is the system property uzmap.update.server.
 * GET /update and /smart with ?version=(app version)&smart=(smart update applied, 0 for none).
 */
public final class UpdateService {
	public static final String SERVER_PROPERTY = "uzmap.update.server";
	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still share one
	 * instance.
	 */
	private static UpdateService instance;

	public static synchronized UpdateService getInstance() {
		if (instance == null)
			instance = new UpdateService();
		return instance;
	}

	public void checkUpdate(final UpdateCallback callback) {
		ask("/update", new RequestCallback() {
			@Override
			public void onFinish(HttpResult result) {
				// The reply is handed on as it came, whatever its status or error; nothing is
				// parsed here.
				callback.onResult(toResults(result));
			}
		});
	}

	public void checkSmartUpdate(final SmartUpdateCallback callback) {
		ask("/smart", new RequestCallback() {
			@Override
			public void onFinish(HttpResult result) {
				callback.onResult(toResults(result));
			}
		});
	}

	/** Fetches the newer smart update package, if any, and unpacks it into files/smartupdate. */
	public void startSmartUpdate(final SmartUpdateListener l) {
		ask("/smart", new RequestCallback() {
			@Override
			public void onFinish(HttpResult result) {
				Results rs = toResults(result);
				boolean applied = false;
				try {
					// Only a 200 reply is parsed. A body that is not JSON, or lacks package or
					// smart, throws into the catch and leaves applied false.
					JSONObject answer = result.status == HttpURLConnection.HTTP_OK ? new JSONObject(result.data) : null;
					if (answer != null && answer.optBoolean("update")) {
						// Unpacking comes before storing the smart number, so a failed download
						// throws before the preference changes and the next request still sends
						// the old number.
						unpack(answer.getString("package"), updateDir());
						prefs().edit().putInt("smart", answer.getInt("smart")).apply();
						applied = true;
					}
				} catch (Exception e) {
					// The exception text replaces any error the HTTP result carried, while status,
					// headers and data stay from the reply.
					rs.error = String.valueOf(e);
				}
				// Reached on every path, so the listener is called exactly once per request.
				l.onFinish(applied, rs);
			}
		});
	}

	/**
	 * The url of a page of the app (in its assets or the update): from the applied smart update
	 * when that holds the page's file, else from the app.
	 */
	public static String pageUrl(String url) {
		// Example: for ASSET_WIDGET + "win.html?x=1", page is "win.html?x=1" and the file checked
		// is the one UrlResolver.stripQuery gives under files/smartupdate. If it is a file, this
		// update root plus the page is returned, else the asset root plus the page, with the query
		// kept either way.
		String update = "file://" + updateDir() + "/";
		// Both roots are tried, so a URL that already points into the update falls back to the
		// asset copy once that file is gone; the first root the URL starts with wins.
		for (String root : new String[] {AppConfigLoader.ASSET_WIDGET, update}) {
			if (url != null && url.startsWith(root)) {
				String page = url.substring(root.length());
				boolean held = new File(updateDir(), UrlResolver.stripQuery(page)).isFile();
				return (held ? update : AppConfigLoader.ASSET_WIDGET) + page;
			}
		}
		// A null URL, or one under neither root, comes back unchanged.
		return url;
	}

	private static File updateDir() {
		return new File(context().getFilesDir(), "smartupdate");
	}

	private void ask(String path, RequestCallback callback) {
		// Read on every request, so setting the property later takes effect for the next check.
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null) {
			// Status 0 marks that no HTTP exchange took place; the callback runs at once on the
			// caller's thread.
			HttpResult r = new HttpResult(0);
			r.error = "no update server set (" + SERVER_PROPERTY + ")";
			callback.onFinish(r);
			return;
		}
		HttpGet get = new HttpGet(server + path + "?version=" + Uri.encode(AppSettings.getVersionName())
				+ "&smart=" + prefs().getInt("smart", 0));
		get.addCallback(callback);
		UzHttpClient.instance().request(get);
	}

	private static Results toResults(HttpResult r) {
		Results rs = new Results(r.status);
		rs.headers = r.headers;
		rs.data = r.data;
		rs.error = r.error;
		return rs;
	}

	private static void unpack(String url, File dir) throws IOException {
		ZipInputStream zin = new ZipInputStream(new URL(url).openStream());
		try {
			byte[] buf = new byte[8192];
			ZipEntry e;
			while ((e = zin.getNextEntry()) != null) {
				// Each entry name is taken relative to dir, and an existing file of the same name
				// is overwritten.
				File f = new File(dir, e.getName());
				if (e.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// Parent directories are made here because a zip may list a file before its
				// directory entry, or with no directory entry at all.
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				int n;
				while ((n = zin.read(buf)) != -1)
					out.write(buf, 0, n);
				out.close();
			}
		} finally {
			zin.close();
		}
	}

	private static Context context() {
		return AppRuntime.getInstance().getContext();
	}

	private static SharedPreferences prefs() {
		// In this class the "update" preferences hold only the "smart" key.
		return context().getSharedPreferences("update", Context.MODE_PRIVATE);
	}
}
