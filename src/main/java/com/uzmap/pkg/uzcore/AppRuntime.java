/*
 * Holds the process-wide runtime singleton that wires the SDK together. attachApplication stores
 * the Application, initializes the static subsystems, loads the app and module configuration, and
 * then tells the registered ApplicationDelegates that the app was created. Later Activity events
 * go to the same cached delegate list. Config can also be reloaded on a background thread, and
 * that result is posted back to the main thread. The platform bridge and kit service exist only in
 * the main process, so each kit or platform method either checks for their absence or requires
 * attachApplication to have run in the main process first. createInstance must run before
 * getInstance.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.uzmap.pkg.common.app.AppFlags;
import com.uzmap.pkg.common.cache.CacheManager;
import com.uzmap.pkg.common.util.Logger;
import com.uzmap.pkg.common.util.MainThreadPoster;
import com.uzmap.pkg.openapi.APIEventCenter;
import com.uzmap.pkg.sdk.SdkInitializer;
import com.uzmap.pkg.uzapp.AppSettings;
import com.uzmap.pkg.uzapp.UidChecker;
import com.uzmap.pkg.uzcore.config.AppConfigInfo;
import com.uzmap.pkg.uzcore.config.AppConfigLoader;
import com.uzmap.pkg.uzcore.config.ConfigCallback;
import com.uzmap.pkg.uzcore.data.AppConfigStore;
import com.uzmap.pkg.uzcore.external.SyncCodec;
import com.uzmap.pkg.uzcore.external.WebErrorPages;
import com.uzmap.pkg.uzcore.support.ConfigFileReader;
import com.uzmap.pkg.uzcore.support.DeviceInfo;
import com.uzmap.pkg.uzcore.support.RuntimeFlags;
import com.uzmap.pkg.uzcore.support.WidgetPathResolver;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.ModuleConfig;
import com.uzmap.pkg.uzkit.service.KitCallbackAdapter;
import com.uzmap.pkg.uzkit.service.KitInitializer;
import com.uzmap.pkg.uzkit.service.KitService;
import com.uzmap.pkg.uzkit.service.callback.KitMessageListener;
import com.uzmap.pkg.uzkit.service.callback.KitTaskListener;
import com.uzmap.pkg.uzkit.service.event.KitEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Single orchestrator for the SDK lifecycle.
 */
public class AppRuntime {
    // ── Identity ─────────────────────────────────────────────────────────────
    private static AppRuntime instance;
    /**
     * Replaced in attachApplication by the result of SyncCodec.verify. When it is false, a failed
     * config reload reports the signature-tampered message instead of the generic parse error.
     */
    public static boolean debuggable = true;

    // ── Owned components ─────────────────────────────────────────────────────
    private Application application;
    /**
     * Created and started only in the main process. It is null elsewhere, and shutdown sets it
     * back to null.
     */
    private UZPlatformBridge platformBridge;
    /**
     * Created only in the main process, with a KitConfigProvider. Unlike platformBridge, shutdown
     * does not clear it.
     */
    private KitService kitService;
    /**
     * Filled lazily by loadModuleConfig. It stays null if reading or parsing the module file
     * throws.
     */
    private ModuleConfig moduleInfo;
    /**
     * The config exactly as AppConfigLoader returned it, before any inline-mode or fallback
     * substitution.
     */
    private AppConfigInfo loadedConfig;
    /**
     * The config actually in use. It may be the inline-mode match or the fallback project, renamed
     * to the loaded name. clearAppConfig resets it to null.
     */
    private AppConfigInfo currentConfig;
    private AppConfigStore bootConfig;
    /**
     * Fetched once by ensureDelegates and reused for every dispatch.
     */
    private List<ApplicationDelegate> delegates;
    /**
     * Decides whether the main-process-only components are created and which delegates receive the
     * application-create callbacks.
     */
    private boolean mainProcess;

    // ── Construction ─────────────────────────────────────────────────────────
    private AppRuntime(boolean mainProcess) {
        this.mainProcess = mainProcess;
    }

    /**
     * Throws IllegalAccessError, rather than returning null, until createInstance has run.
     */
    public static AppRuntime getInstance() {
        if (instance == null)
            throw new IllegalAccessError("Application do not createInstance");
        return instance;
    }

    /**
     * Only the first call constructs the instance. Later calls return that instance and ignore
     * their mainProcess argument.
     */
    public static AppRuntime createInstance(boolean mainProcess) {
        if (instance == null) {
            instance = new AppRuntime(mainProcess);
        }
        return instance;
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    private void notifyApplicationCreate(Context context) {
        // Outside the main process, only delegates whose supportMulti returns true are notified.
        // Each notified delegate gets the context-only callback first, then the one with AppInfo,
        // which is null when there is no current config.
        ensureDelegates();
        AppInfo appInfo = (currentConfig != null) ? currentConfig.getAppInfo() : null;
        for (ApplicationDelegate d : delegates) {
            if (mainProcess) {
                d.onApplicationCreate(context);
                d.onApplicationCreate(context, appInfo);
            } else if (d.supportMulti()) {
                d.onApplicationCreate(context);
                d.onApplicationCreate(context, appInfo);
            }
        }
    }
   /**
    * Both loads are best-effort. A module-file failure is logged and leaves moduleInfo as it was.
    * A config-bytes failure is swallowed. Neither failure stops the other load.
    */
   private final void loadModuleConfig(boolean strict) {
        try {
            String moduleJson = ConfigFileReader.readConfig(application);
            moduleInfo = ModuleConfig.getInstance().load(moduleJson);
        } catch (Exception e) {
            Logger.log("Delegate: module exception!");
        }
        try {
            bootConfig = new AppConfigStore();
            byte[] configBytes = ConfigFileReader.readBytes(application);
            bootConfig.load(configBytes);
        } catch (Exception e) { /* not critical */
        }
    }

    /**
     * The delegate list is fetched once and cached. getModuleInfo() may itself trigger
     * loadModuleConfig if module info is not loaded yet; without module info the list is empty.
     */
    private void ensureDelegates() {
        if (delegates == null) {
            ModuleConfig info = getModuleInfo();
            delegates = info != null ? info.getDelegates() : new ArrayList<ApplicationDelegate>();
        }
    }

    /**
     * Initialize all SDK sub-systems — called from {@link #attachApplication}.
     */
    private void initSdkComponents() {
        // These calls run in every process; only the steps in the mainProcess branch below are
        // limited to the main process.
        KitInitializer.init(application);
        ScreenConfig.getInstance(application);
        WidgetPathResolver.init(application);
        UZResourcesIDFinder.init(application);
        RuntimeFlags.init(application);
        APIEventCenter.init(application);
        SdkInitializer.init(application);
        if (mainProcess) {
            LifecycleTracker.get().register(application);
            platformBridge = UZPlatformBridge.create(application);
            platformBridge.start();
            kitService = KitService.create(application, new KitConfigProvider());
        }
    }

    /**
     * Cache-only mode selects the strict loading path for both the primary and the fallback
     * config. loadedConfig is set before any substitution, so a later error message can name the
     * originally loaded project.
     */
    private AppConfigInfo loadAppConfig() {
        boolean strict = AppSettings.isCacheOnly();
        AppConfigInfo config = AppConfigLoader.load(strict);
        loadedConfig = config;

        // Runs on every config load, so a reload also replaces bootConfig and, when reading
        // succeeds, moduleInfo.
        loadModuleConfig(config != null && config.cacheEnabled);

        // Inline mode looks the project up by name. If none matches, the loaded config is kept but
        // served as a data: URL holding a missing-project page. No loaded config gives null.
        if (config != null && AppSettings.isInlineMode()) {
            AppConfigInfo match = AppConfigLoader.loadByName(config.name, false);
            if (match != null) {
                match.name = config.name;
                config = match;
            } else {
                boolean debugMode = AppFlags.hasDebugFlag(application);
                // Setting dataUrl is what makes loadConfigAsync and ConfigParserThread treat this
                // config as successfully loaded.
                config.dataUrl = "data:" + WebErrorPages.buildMissingProjectPage(config.name, true, debugMode);
            }
            currentConfig = config;
            return config;
        }

        // When a fallback project loads, it replaces the config but keeps the loaded name, and
        // both configs get devMode equal to the cache-only flag. If the fallback does not load,
        // the original config is kept unchanged.
        if (config != null && RuntimeFlags.hasFallbackProject()) {
            String loadedName = config.name;
            AppConfigInfo fallback = AppConfigLoader.loadFallback(strict);
            if (fallback != null) {
                config.devMode = strict;
                fallback.devMode = strict;
                fallback.name = loadedName;
                config = fallback;
            }
        }
        currentConfig = config;
        return config;
    }

    // ── Public API ────────────────────────────────────────────────────────────

    public void attachApplication(Application context) {
        // Attaching the same Application again does nothing, so initialization and the create
        // callbacks happen once per Application object.
        if (context == this.application)
            return;

        UidChecker.cacheAppUid();
        this.application = context;

        debuggable = SyncCodec.verify(context);
        initSdkComponents();

        // RuntimeFlags.init inside initSdkComponents runs before loadAppConfig queries
        // RuntimeFlags.hasFallbackProject.
        AppConfigInfo config = loadAppConfig();
        // Attaches the current config, which may be the inline match or the fallback rather than
        // loadedConfig.
        if (config != null)
            config.attach(context);
        // Delegates are notified last, after the config is attached, so they see the final
        // AppInfo.
        notifyApplicationCreate(this.application);
    }

    /**
     * Unlike the resume, pause and finish dispatchers, this calls only the AppInfo overload of the
     * delegate callback.
     */
    public void dispatchActivityCreate(Activity activity) {
        ensureDelegates();
        AppInfo info = (currentConfig != null) ? currentConfig.getAppInfo() : null;
        for (ApplicationDelegate d : delegates)
            d.onActivityCreate(activity, info);
    }

    /**
     * Each delegate receives the overload without AppInfo first, then the one with it. The AppInfo
     * is null when there is no current config.
     */
    public void dispatchActivityResume(Activity activity) {
        ensureDelegates();
        AppInfo info = (currentConfig != null) ? currentConfig.getAppInfo() : null;
        for (ApplicationDelegate d : delegates) {
            d.onActivityResume(activity);
            d.onActivityResume(activity, info);
        }
    }

    public void dispatchActivityPause(Activity activity) {
        ensureDelegates();
        AppInfo info = (currentConfig != null) ? currentConfig.getAppInfo() : null;
        for (ApplicationDelegate d : delegates) {
            d.onActivityPause(activity);
            d.onActivityPause(activity, info);
        }
    }

    public void dispatchActivityFinish(Activity activity) {
        ensureDelegates();
        AppInfo info = (currentConfig != null) ? currentConfig.getAppInfo() : null;
        for (ApplicationDelegate d : delegates) {
            d.onActivityFinish(activity);
            d.onActivityFinish(activity, info);
        }
    }

    public Context getContext() {
        return application;
    }

    public UZPlatformBridge getPlatformBridge() {
        return platformBridge;
    }

    public final void setPlatformListener(UZPlatformBridge.PlatformListener listener) {
        if (platformBridge != null) {
            platformBridge.setListener(listener);
        }
    }

    public final String getPlatformType() {
        // Returns the literal "unknown" when there is no bridge: outside the main process, or
        // after shutdown.
        return platformBridge == null ? "unknown" : platformBridge.getType();
    }

    public final String getPlatformId() {
        return platformBridge == null ? "unknown" : platformBridge.getId();
    }

    /**
     * Loading is retried whenever moduleInfo is still null, so every call after a failed load
     * reads the module file again.
     */
    public final ModuleConfig getModuleInfo() {
        if (moduleInfo == null)
            loadModuleConfig(false);
        return moduleInfo;
    }

    public AppConfigInfo getLoadedConfig() {
        return loadedConfig;
    }

    public AppConfigInfo getCurrentConfig() {
        return currentConfig;
    }

    public void clearAppConfig() {
        // Only currentConfig is cleared; loadedConfig keeps its last value.
        currentConfig = null;
    }
    public final AppConfigStore getBootConfig() {
        // In inline mode the store is looked up by the current config's name, so currentConfig
        // must be non-null then. Otherwise the store read at load time is returned.
        if (AppSettings.isInlineMode())
            return AppConfigStore.forName(currentConfig.name);
        return bootConfig;
    }

    public boolean isDevMode() {
        // The "sdk" launch mode forces dev mode regardless of the module setting.
        if ("sdk".equals(AppSettings.getLaunchMode()))
            return true;
        return ModuleConfig.isDevMode();
    }

    public boolean isStandalone() {
        return ModuleConfig.isStandaloneMode();
    }

    public boolean isOfflinePackage() {
        return isStandalone() && AppSettings.isWidgetMode();
    }

    public boolean isNetworkMode() {
        return ModuleConfig.isPackaged();
    }

    public boolean isOnlineOnly() {
        // Standalone always gives false. Otherwise, for example, a packaged app on a rooted device
        // gives true && (false || false) = false. The same app on an unrooted device gives true,
        // and an unpackaged app gives true.
        return !isStandalone() && (!isNetworkMode() || !DeviceInfo.get().isRooted());
    }

    public boolean isZeroVersion() {
        return ScreenConfig.getInstance().isZeroVersion();
    }

    public boolean isAppRestricted() {
        // Legacy mode is never restricted and takes precedence over inline mode. Inline mode reads
        // the current config's flag and treats a missing config as unrestricted.
        if (AppSettings.isLegacyMode())
            return false;
        if (AppSettings.isInlineMode())
            return currentConfig != null && currentConfig.restricted;
        return ScreenConfig.getInstance().isZeroVersion();
    }

    public final void startupProcess() {
        Logger.log("sw startupProcess.");
        // kitService is null outside the main process, so this method, the add listener methods
        // and bootKit must only be called after attachApplication in the main process.
        kitService.startup();
    }
    public void addTaskListener(KitTaskListener listener) {
        kitService.addTaskListener(listener);
    }

    public void addMessageListener(KitMessageListener listener) {
        kitService.addMessageListener(listener);
    }

    public final void addEventListener(KitEventListener listener) {
        kitService.addEventListener(listener);
    }


    public final void pauseKit() {
        // pauseKit, resumeKit and updateLocation silently do nothing when there is no kit service.
        if (kitService != null) kitService.pause();
    }

    public final void resumeKit() {
        if (kitService != null) kitService.resume();
    }

    public final void bootKit() {
        kitService.boot();
    }

    public final void updateLocation(double longitude, double latitude) {
        if (kitService != null) kitService.updateLocation(longitude, latitude);
    }

    public final void shutdown() {
        if (platformBridge != null) {
            // Setting the bridge to null makes a repeated shutdown skip it. It also makes
            // getPlatformType and getPlatformId report "unknown".
            platformBridge.stop();
            platformBridge = null;
        }
        if (kitService != null) kitService.shutdown();
        MainThreadPoster.clear();
        CacheManager.getInstance().clear();
    }

    public final void loadConfigAsync(final ConfigCallback callback) {
        // A config that already has a dataUrl is reported synchronously on the caller's thread, so
        // callback must be non-null here. Otherwise the config is reloaded on a new thread, and
        // the result arrives on the main thread.
        if (currentConfig != null && currentConfig.dataUrl != null) {
            callback.onConfigLoaded(true, currentConfig, null);
            return;
        }
        new ConfigParserThread(callback).start();
    }

    // ── Inner classes ────────────────────────────────────────────────────────

    /**
     * Background thread that loads config and notifies the callback on the main
     * thread via {@link MainThreadPoster}. On parser thread.
     */
    private class ConfigParserThread extends Thread {
        final ConfigCallback callback;

        public ConfigParserThread(ConfigCallback callback) {
            super("doParser");
            this.callback = callback;
        }

        private void parseConfig() {
            String errorMsg = null;
            // Runs loadAppConfig on this thread, so currentConfig, loadedConfig, moduleInfo and
            // bootConfig are replaced off the main thread.
            AppConfigInfo config = loadAppConfig();
            boolean success = false;
            // Success requires a dataUrl on the returned config. Otherwise the config passed on is
            // null, and the error is chosen in this order: inline mode with a loaded config names
            // that project, then a failed signature check, then the generic parse failure.
            if (config != null && config.dataUrl != null) {
                success = true;
            } else if (loadedConfig != null && AppSettings.isInlineMode()) {
                errorMsg = LocalizedStrings.debugIdNotFoundMessage(loadedConfig.name);
                config = null;
            } else if (!debuggable) {
                errorMsg = LocalizedStrings.signatureTampered;
                config = null;
            } else {
                errorMsg = LocalizedStrings.configParseFailed;
                config = null;
            }
            if (callback != null) {
                // Copied into final locals so the posted Runnable can capture them.
                final boolean ok = success;
                final AppConfigInfo result = config;
                final String error = errorMsg;
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConfigLoaded(ok, result, error);
                    }
                });
            }
        }

        @Override
        public void run() {
            parseConfig();
        }
    }


    /**
     * Bridges {@link KitCallbackAdapter} queries to the focused components.
     */
    private class KitConfigProvider extends KitCallbackAdapter {

        @Override
        public String getAppId() {
            return AppSettings.getAppId();
        }

        @Override
        public String getAppSecret() {
            return AppSettings.getAppSecret();
        }

        @Override
        public String getChannel() {
            return AppSettings.getChannel();
        }

        @Override
        public String getVersionName() {
            return AppSettings.getVersionName();
        }

        @Override
        public String getPlatformTag() {
            return AppSettings.getPlatformTag();
        }

        @Override
        public String getLaunchMode() {
            return AppSettings.getLaunchMode();
        }

        @Override
        public String getOrientationMode() {
            return AppSettings.getOrientationMode();
        }

        @Override
        public boolean isInlineMode() {
            return AppSettings.isInlineMode();
        }

        @Override
        public boolean isOfflineAllowed() {
            return !AppRuntime.this.isOnlineOnly();
        }

        @Override
        public boolean isPackagedMode() {
            return AppRuntime.this.isOfflinePackage();
        }

        @Override
        public boolean isLocalDevMode() {
            return AppRuntime.this.isDevMode() && !AppRuntime.this.isZeroVersion();
        }

        @Override
        public boolean isSplashEnabled() {
            // Before any config has loaded, splash defaults to on and multi-window defaults to
            // off.
            return loadedConfig != null ? loadedConfig.splashEnabled : true;
        }

        @Override
        public boolean isMultiWindowEnabled() {
            return loadedConfig != null ? loadedConfig.multiWindow : false;
        }

    }
}
