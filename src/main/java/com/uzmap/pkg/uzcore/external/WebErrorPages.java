/*
 * Produces the text shown when web content fails: a one-line label for console messages and two
 * small HTML error pages. Console labels and the missing-file page reduce a source or URL to a
 * short host, path or file name. The missing-project page chooses one of three fixed messages.
 */
package com.uzmap.pkg.uzcore.external;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;

import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.support.web.ContentTypes;

public class WebErrorPages {

	/**
	 * The result has the form message + " at " + label + " : " + line, for example "x is not
	 * defined at index.html : 12". When the guessed file name starts with "download", the label
	 * becomes the host for http schemes, the path for file schemes, and otherwise the raw source
	 * id.
	 */
	public static String formatConsoleMessage(ConsoleMessage msg) {
		String sourceId = msg.sourceId();
		String script = sourceId;
		if (StringUtil.isEmpty(sourceId)) {
			script = "JsRuntime";
		} else {
			script = android.webkit.URLUtil.guessFileName(sourceId, null, ContentTypes.mimeType);
			if (script.startsWith("download")) {
				script = sourceId;
				Uri u = Uri.parse(sourceId);
				String scheme = u.getScheme();
				if (scheme != null && scheme.startsWith("http")) {
					script = u.getHost();
				} else if (scheme != null && scheme.startsWith("file")) {
					script = u.getPath();
				}
			}
		}
		
		return msg.message() + " at " + script + " : " + msg.lineNumber();
	}
	
	/**
	 * The hint is the host for http(s) URLs, the guessed file name for other URLs, or "null url"
	 * for an empty one; if parsing throws, the whole URL is kept. String.valueOf prints a null
	 * host as "null", and htmlEncode makes the hint appear as literal text.
	 */
	public static String errorPageForUrl(String url) {
		String errorHint = url;
		
		if (StringUtil.isEmpty(url)) {
			errorHint = "null url";
		} else if (url.startsWith("http")) {
			try {
				errorHint = Uri.parse(url).getHost();
			} catch (Exception e) {
			}
			
		} else {
			errorHint = android.webkit.URLUtil.guessFileName(url, null, ContentTypes.mimeType);
		}
		
		return "<!DOCTYPE HTML> <html>" +
				"<head><meta charset='UTF-8' /><meta name='viewport' content='initial-scale=1.0,user-scalable=0,width=device-width' />" +
				"<style>.active {background-color:rgb(200,90,50);}</style></head>" +
				"<body style='text-align:center;'>" +
				"<div style='margin-top:200px;font-size:20px;'>" +
				"Error! Can Not Find File: <br><br>" + TextUtils.htmlEncode(String.valueOf(errorHint)) +
			    "<br><br></div><br><br><br>" +
			    "<div style='text-align:center;padding:10px;font-size:20px;' tapmode='active' onclick='api.closeWin()'>Close This Window</div>" +
			    "</body></html>";
	}
	
	/**
	 * The storage-permission message takes precedence over wifiOrUsb. Only the two project
	 * messages include projectId.
	 */
	public static String buildMissingProjectPage(String projectId, boolean wifiOrUsb, boolean hasStoragePermission) {
		String errorMessage = "\u8c03\u8bd5\u8def\u5f84\u4e0b\u672a\u627e\u5230ID\u4e3a" + projectId + "\u7684\u9879\u76ee\uff0c\u8bf7\u8fdb\u884c\u771f\u673a\u540c\u6b65\u540e\u91cd\u8bd5";
		if (!hasStoragePermission) {//申请存储权限失败，不能进行同步真机
			errorMessage = "\u65e0\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u5728\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u4e3a\u672cAPP\u5f00\u542f\u5b58\u50a8\u6743\u9650\u540e\u91cd\u8bd5";
		} else if(wifiOrUsb){//wifi或者usb同步
			errorMessage = "\u8c03\u8bd5\u8def\u5f84\u4e0b\u672a\u627e\u5230ID\u4e3a" + projectId + "\u7684\u9879\u76ee\uff0c\u8bf7\u901a\u8fc7WiFi\u6216\u8005USB\u8fdb\u884c\u771f\u673a\u540c\u6b65\u540e\u91cd\u8bd5";
		}
		return "<!DOCTYPE HTML>"
				+ "<html style='margin:0px;padding:0px;'>"
				+ "<head><meta charset='UTF-8' /><meta name='viewport' content='initial-scale=1.0, user-scalable=0, width=device-width' /></head>"
				+ "<body style='margin:0px;padding:0px;text-align:center;'>" + "<div style='margin-top:200px;padding:10px;font-size:20px;'>"
				+ errorMessage + "</div>"
				+ "</body>" 
				+ "</html>";
	}
	
}
