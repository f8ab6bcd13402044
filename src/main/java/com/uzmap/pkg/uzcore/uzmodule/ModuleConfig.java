package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The module config (module.json): {"devMode": false, "packaged": false, "standalone": false,
 * "modules": [{"name": "...", "class": "..."}], "delegates": ["class name", ...]}. Loading it
 * registers the modules with ModuleRegistry and creates the delegates.
 */
public final class ModuleConfig {

	private static final ModuleConfig instance = new ModuleConfig();

	private static boolean devMode, packaged, standalone;

	private List<ApplicationDelegate> delegates = new ArrayList<ApplicationDelegate>();

	public static ModuleConfig getInstance() {
		return instance;
	}

	public ModuleConfig load(String json) throws Exception {
		JSONObject config = new JSONObject(json);
		devMode = config.optBoolean("devMode");
		packaged = config.optBoolean("packaged");
		standalone = config.optBoolean("standalone");
		ModuleRegistry.getInstance().load(config.optJSONArray("modules"));
		List<ApplicationDelegate> list = new ArrayList<ApplicationDelegate>();
		JSONArray names = config.optJSONArray("delegates");
		for (int i = 0; names != null && i < names.length(); i++) {
			try {
				list.add((ApplicationDelegate) Class.forName(names.getString(i)).getDeclaredConstructor().newInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		delegates = list;
		return this;
	}

	public List<ApplicationDelegate> getDelegates() {
		return delegates;
	}

	/** Dev mode: the app is run from a development tool. */
	public static boolean isDevMode() {
		return devMode;
	}

	/** The app's pages come over the network. */
	public static boolean isPackaged() {
		return packaged;
	}

	/** The app runs on its own, from its own files. */
	public static boolean isStandaloneMode() {
		return standalone;
	}
}
