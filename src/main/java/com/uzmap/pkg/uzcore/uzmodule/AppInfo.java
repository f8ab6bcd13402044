/*
 * Widget info extended with an app id, an app name and a feature table looked up first by feature
 * id and then by key. Secure values come from the runtime's boot configuration rather than from
 * this object.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.config.Feature;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.util.Hashtable;

public class AppInfo extends UZWidgetInfo {

	private static final long serialVersionUID = -8197145317108985787L;

	private Hashtable<String, Feature> featureList;

	public String appId;

	public String appName;

	public AppInfo(Hashtable<String, Feature> list) {
		this.featureList = list;
	}

	/**
	 * Returns null for an empty id or key, a null table, or an unknown feature id.
	 */
	public final String getFeatureValue(String id, String key) {
		if (StringUtil.isEmpty(id) || StringUtil.isEmpty(key)) {
			return null;
		}
		if (featureList != null) {
			final Feature feature = featureList.get(id);
			if (feature != null) {
				return feature.getValue(key);
			}
		}
		return null;
	}

	public final String getSecureValue(String key) {
		return AppRuntime.getInstance().getBootConfig().getSecureValue(key);
	}

	@Override
	public String toString() {
		return "appId: " + appId + "\nappName: " + appName;
	}
}
