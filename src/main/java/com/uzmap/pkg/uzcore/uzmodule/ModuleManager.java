/*
 * Keeps the per-page module instances and routes JavaScript calls to them. init must run before
 * invoke, getModule or resolveName, because it sets the registry they all read. init also
 * registers the bridge module and the os module as JavaScript interfaces. getModule creates other
 * modules on first use through their registered factory and caches them. invoke then hands the
 * method call to the same factory. destroy cleans and destroys every cached instance, removes the
 * interfaces and marks the manager dead, so later invoke calls return null.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.os.Build;

import com.uzmap.pkg.uzcore.WebViewContainer;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.external.AndroidVersion;
import com.uzmap.pkg.uzcore.uzmodule.bridge.JsBridgeModule;
import com.uzmap.pkg.uzcore.uzmodule.bridge.OsModule;

import java.util.LinkedHashMap;

/**
 * 用户模块管理者
 */
public final class ModuleManager {

	// 模块容器
	private LinkedHashMap<String, UZModule> modules;

	// 宿主容器
	private WebViewContainer host;

	// 模块工厂注册者
	private ModuleRegistry registry;

	private boolean destroyed;

	public ModuleManager(WebViewContainer container) {
		host = container;
		modules = new LinkedHashMap<String, UZModule>();
	}
	
	public Object invoke(String module, String methodName, UZModuleContext context) {
		if (!destroyed) {
			UZModule instance = getModule(module);
			if (null != instance) {
				ModuleFactory factory = registry.getFactory(module);
				if (null != factory) {
					return factory.invoke(methodName, instance, context);
				}
			}
		}
		return null;
	}

	public String resolveName(String name) {
		return registry.resolve(name);
	}



	public void cleanModules() {
		for (UZModule module : modules.values()) {
			module.onClean();
		}
	}
	
	public void init(boolean usable, String reason) {
		// The os module is exposed under two names but is not put in modules, so cleanModules and
		// destroy never call its onClean or destroy.
		Context ctx = host.getContext();

		JsBridgeModule bridge = new JsBridgeModule(host);
		bridge.notifyState(usable, reason);
		String bridgeName = IdGenerator.getInterfaceName();
		// Stored under the generated interface name, so getModule with that name returns the
		// bridge without going through a factory.
		modules.put(bridgeName, bridge);
		host.addJsInterface(bridge, bridgeName);

		OsModule os = OsModule.create(ctx);
		host.addJsInterface(os, "os");
		host.addJsInterface(os, "_global_os");

		registry = ModuleRegistry.getInstance();
	}

	public UZModule getModule(String moduleName) {
		UZModule instance = modules.get(moduleName);
		// A factory returning null is not cached, so the next lookup tries to create the instance
		// again.
		if (null == instance) {
			ModuleFactory factory = registry.getFactory(moduleName);
			if (null == factory) {
				return null;
			}
			instance = factory.create(host);
			if (null != instance) {
				modules.put(moduleName, instance);
			}
		}
		return instance;
	}

	/**
	 * 销毁
	 */
	public void destroy() {
		for (UZModule module : modules.values()) {
			module.onClean();
			module.destroy();
		}
		// 在低版本上，这些代码不会走到
		if (AndroidVersion.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			host.removeJsInterface(IdGenerator.getInterfaceName());
			host.removeJsInterface("os");
			host.removeJsInterface("_global_os");
		}
		modules.clear();
		host = null;
		destroyed = true;
	}

}
