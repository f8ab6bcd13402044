package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.WebViewContainer;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptConst;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptProperty;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Makes the modules of one class (a UZModule with a UZWebView constructor) and calls their
 * methods: public, marked @UzJavascriptMethod, @UzJavascriptProperty or @UzJavascriptConst, taking
 * a UZModuleContext.
 */
public final class ModuleFactory {

	private final String name;

	final String className;

	ModuleFactory(String name, String className) {
		this.name = name;
		this.className = className;
	}

	/** A new module for the web view; null when its class can't be made. */
	public UZModule create(WebViewContainer host) {
		try {
			UZModule module = (UZModule) Class.forName(className).getConstructor(UZWebView.class).newInstance(host);
			module.setModuleName(name);
			return module;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Object invoke(String methodName, UZModule module, UZModuleContext context) {
		return call(module, methodName, context);
	}

	/** Whether pages may call m: a method, property or constant of the module. */
	public static boolean isExposed(Method m) {
		return m.isAnnotationPresent(UzJavascriptMethod.class) || m.isAnnotationPresent(UzJavascriptProperty.class)
				|| m.isAnnotationPresent(UzJavascriptConst.class);
	}

	/**
	 * The method's result; null when it returns none or the module has no such method. What the
	 * method throws is thrown on.
	 */
	public static Object call(UZModule module, String methodName, UZModuleContext context) {
		try {
			Method m = module.getClass().getMethod(methodName, UZModuleContext.class);
			return isExposed(m) ? m.invoke(module, context) : null;
		} catch (NoSuchMethodException e) {
			return null;
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
