package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/** The app's own modules named in the module config, each with the factory of its class. */
public final class ModuleRegistry {

	private static final ModuleRegistry instance = new ModuleRegistry();

	private final HashMap<String, ModuleFactory> factories = new HashMap<String, ModuleFactory>();

	public static ModuleRegistry getInstance() {
		return instance;
	}

	synchronized void load(JSONArray modules) throws JSONException {
		factories.clear();
		for (int i = 0; modules != null && i < modules.length(); i++) {
			JSONObject module = modules.getJSONObject(i);
			String name = module.getString("name");
			factories.put(name, new ModuleFactory(name, module.getString("class")));
		}
	}

	public synchronized ModuleFactory getFactory(String name) {
		return factories.get(name);
	}

	/** The class the module of that name is made of; null for no such module. */
	public String resolve(String name) {
		ModuleFactory factory = getFactory(name);
		return factory != null ? factory.className : null;
	}
}
