/*
 * Wraps a parsed URI together with its original string. It classifies URL strings by prefix into
 * the app's own schemes (widget, fs, box, cache, api, store) and standard ones such as file,
 * asset, http(s), data, javascript and content. Static checks take raw strings and return false on
 * null, and instance checks run the same tests on the stored string. Path accessors fall back to
 * empty strings when no URI was parsed.
 */
package com.uzmap.pkg.uzcore;

import android.net.Uri;

import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzcore.support.WidgetPathResolver;

public final class ResourceUrl {

	private String url;
	private Uri uri;

	private ResourceUrl(Uri uri) {
		this.uri = uri;
	}

	public static ResourceUrl fromUri(Uri uri) {
		ResourceUrl resource = new ResourceUrl(uri);
		resource.url = uri != null ? uri.toString() : null;
		return resource;
	}

	/**
	 * Empty input and parse failures both yield an instance whose uri and url are null.
	 */
	public static ResourceUrl parse(String url) {
		if (StringUtil.isEmpty(url)) {
			return new ResourceUrl(null);
		}

		Uri uri = null;
		try {
			uri = Uri.parse(url);
		} catch (Exception e) {
		}
		return fromUri(uri);
	}

	public static boolean isInstalledWidget(String name) {
		if (StringUtil.isEmpty(name)) {
			return false;
		}
		return WidgetPathResolver.get().isInstalled(name);
	}

	public static boolean isWidgetScheme(String url) {
		return url != null && url.startsWith("widget:");
	}

	public static boolean isFsScheme(String url) {
		return url != null && url.startsWith("fs:");
	}

	public static boolean isBoxScheme(String url) {
		return url != null && url.startsWith("box:");
	}

	public static boolean isCacheScheme(String url) {
		return url != null && url.startsWith("cache:");
	}

    public static boolean isApiScheme(String url) { return url != null && url.startsWith("api:");}

	public static boolean isStoreScheme(String url) {
		return url != null && url.startsWith("store:");
	}

	/**
	 * True for any of the six app-specific prefixes. Like most checks here, these prefix tests are
	 * case-sensitive.
	 */
	public static boolean isUzScheme(String url) {
		return !StringUtil.isEmpty(url)
				&& (isWidgetScheme(url) || isFsScheme(url)
						|| isBoxScheme(url) || isCacheScheme(url)
						|| isApiScheme(url) || isStoreScheme(url));
	}

	public static boolean isAndroidAssetScheme(String url) {
		return url != null && url.startsWith("file:///android_asset/");
	}

	public static boolean isFileScheme(String url) {
		return url != null && url.startsWith("file://");
	}

	public static boolean isDataScheme(String url) {
		return url != null && url.startsWith("data:");
	}

	public static boolean isJavascriptScheme(String url) {
		return url != null && url.startsWith("javascript:");
	}

	public static boolean isHttpScheme(String url) {
		return url != null && url.length() > 6
				&& url.substring(0, 7).equalsIgnoreCase("http://");
	}

	public static boolean isHttpsScheme(String url) {
		return url != null && url.length() > 7
				&& url.substring(0, 8).equalsIgnoreCase("https://");
	}

	public static boolean isHttpUrl(String url) {
		return url != null && url.length() != 0
				&& (isHttpScheme(url) || isHttpsScheme(url));
	}

	/**
	 * URLs that need no resolving: http(s), data and javascript.
	 */
	public static boolean isResolvedUrl(String url) {
		return isHttpUrl(url) || isDataScheme(url) || isJavascriptScheme(url);
	}

	public static boolean isContentScheme(String url) {
		return url != null && url.startsWith("content:");
	}

	/**
	 * Accepts only the listed prefixes, so the app schemes and data: URLs return false.
	 */
	public static boolean isNavigable(String url) {
		return url != null
				&& url.length() != 0
				&& (url.startsWith("contents:") || isAndroidAssetScheme(url)
						|| isFileScheme(url) || isHttpScheme(url)
						|| isHttpsScheme(url) || isJavascriptScheme(url) || isContentScheme(url));
	}

	/**
	 * Any exception from parsing counts as no scheme, so the method returns false instead of
	 * throwing.
	 */
	public static boolean hasScheme(String url) {
		boolean scheme = false;
		try {
			Uri uri = Uri.parse(url);
			scheme = (uri != null && uri.getScheme() != null);
		} catch (Exception e) {
		}
		return scheme;
	}

	public Uri getUri() {
		return this.uri;
	}

	public String getUrl() {
		return this.url;
	}

	public String getPath() {
		return uri != null ? uri.getPath() : "";
	}
	
	public String getAssetPath() {
		String path = getPath();
		return path.substring(path
				.indexOf("/android_asset/") + "/android_asset/".length());
	}

	public String getSchemeSpecificPart() {
		String part = uri != null ? uri.getSchemeSpecificPart() : "";
		return part.replaceFirst("//", "");
	}

	public boolean isInstalledUrl() {
		return isInstalledWidget(getUrl());
	}

	public boolean isWidgetUrl() {
		return isWidgetScheme(getUrl());
	}

	public boolean isFsUrl() {
		return isFsScheme(getUrl());
	}
	
	public boolean isFileUrl() {
		return isFileScheme(getUrl());
	}

	public boolean isAssetUrl() {
		return getUrl().contains("/android_asset/");
	}

	public boolean isBoxUrl() {
		return isBoxScheme(getUrl());
	}

	public boolean isCacheUrl() {
		return isCacheScheme(getUrl());
	}

	public boolean isStoreUrl() {
		return isStoreScheme(getUrl());
	}

	public boolean isContentUrl() {
		return isContentScheme(getUrl());
	}
	
	@Override
	public String toString() {
		// Falls back to Object.toString when no URL string is held.
		return url != null ? url : super.toString();
	}
}
