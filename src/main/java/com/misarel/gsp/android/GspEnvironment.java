/*
 * Holds the single process-wide instance that sets up the service layer. init checks its
 * arguments, stores the Android context and application info, and hands the app id and secret to
 * GspMetaHive. It then loads the module objects named in the manifest meta-data of the
 * GspModuleLoader service, creating each through its static getInstance and keeping it in
 * moduleHive by GspModuleId. GspConfigManager then reports per module whether its config arrived,
 * and only after that is the module's init run and its outcome passed to the caller's callback.
 * getServerAddress, setGameUserId and getAndroidApp rely on init having run first.
 */
package com.misarel.gsp.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.config.GspConfigManager;
import com.misarel.gsp.android.exception.GspException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏管理者，加载公共基础模块和指定<br/>
 * GspModule;监视！
 */
public class GspEnvironment {

    /* log */
    private static final String LOG_TAG = GspEnvironment.class.getName();

    /** 单例 */
    private static GspEnvironment instance = new GspEnvironment();
    /** debug 开关 */
    public static boolean DEBUG = false;
    /** 是否读取远程对应json 每次不一样的配置文件,默认开启 */
    private static boolean isReadRemoteJsonConfigInfo = true;
    /** 请求server的环境 */
    private static ServerNode configServerNode = ServerNode.QA;

    /** 模块集合装载 */
    private Map<GspModuleId, GspModule> moduleHive;

    /** 保证只生产一次 */
    private GspEnvironment() {
    }

    /** load modules */
    private Map<GspModuleId, GspModule> loadModules() {
        // If the GspModuleLoader service entry is missing, the result is an empty map; init still
        // goes on, and any module whose config later succeeds is reported as MODULE_ERROR because
        // it is absent from moduleHive.
        Map<String, String> modulesConfig = null;
        try {
            modulesConfig = getModuleConfig();
        } catch (PackageManager.NameNotFoundException nne) {
            Log.e(LOG_TAG, "GspModuleLoader not be config at AndroidManifest.xml");
            return new HashMap<GspModuleId, GspModule>();
        }
        Map<GspModuleId, GspModule> modules = new HashMap<GspModuleId, GspModule>();
        // Each entry loads on its own: a key that is not an exact GspModuleId constant name makes
        // valueOf throw, and a bad class name fails in loadModuleInstance; either is logged and
        // only that module is skipped.
        for (String key : modulesConfig.keySet()) {
            try {
                modules.put(GspModuleId.valueOf(key), loadModuleInstance(modulesConfig.get(key)));
                Log.i(LOG_TAG, key + " module load success!");
            } catch (Exception e) {
                Log.e(LOG_TAG, e.toString());
            }
        }
        return modules;
    }

    /**
     * Reads androidContext, so it works only after init has stored it. Keys are the meta-data
     * names on the service declaration and values are their text, with a null value stored as an
     * empty string, which Class.forName then rejects.
     */
    private Map<String, String> getModuleConfig() throws PackageManager.NameNotFoundException {

        Map<String, String> modulesConfig = new HashMap<String, String>();

        ComponentName cn = new ComponentName(androidContext,
                com.misarel.gsp.android.GspModuleLoader.class);
        ServiceInfo info = androidContext.getPackageManager()
                .getServiceInfo(cn, PackageManager.GET_META_DATA);

        for (String key : info.metaData.keySet()) {
            Object cname = info.metaData.get(key);
            cname = cname == null ? "" : cname;
            modulesConfig.put(key, cname.toString());
            Log.i("GSP_LOADER", "find module config: " + key);
        }
        return modulesConfig;
    }

    /**
     * The class needs a public static no-argument getInstance; it is invoked with a null receiver
     * and the result is cast to GspModule, so a different return type fails with
     * ClassCastException, which loadModules catches and logs.
     */
    private GspModule loadModuleInstance(String clazz) throws
            GspException, ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        Class<?> moduleClass = Class.forName(clazz);
        if (moduleClass == null) {
            throw new GspException("clazz NOT FOUND: " + clazz);
        }
        Object module = null;
        try {
            module = moduleClass.getMethod("getInstance").invoke(null);
        } catch (InvocationTargetException e) {
            throw new GspException("clazz NOT FOUND: " + clazz);
        } catch (NoSuchMethodException e) {
            throw new GspException("clazz NOT HAVE getInstance Method: "+clazz);
        }
        return (GspModule) module;
    }

    /**
     * 是否采用debug方式挂载android相关上下文
     */
    public static boolean isDebug() {
        return DEBUG;
    }

    public static void setDebug(boolean bDebug) {
        DEBUG = bDebug;
    }

    public static boolean isReadRemoteJsonConfigInfo() {
        return isReadRemoteJsonConfigInfo;
    }

    public static void setReadRemoteJsonConfigInfo(boolean isReadRemoteJsonConfigInfo) {
        GspEnvironment.isReadRemoteJsonConfigInfo = isReadRemoteJsonConfigInfo;
    }

    public String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String title = pm.getApplicationLabel(
                packInfo.applicationInfo).toString();
        return title;

    }

    public int getIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    /**
     * Must run after init, because it walks moduleHive. The id goes to GspMetaHive first and then
     * to each module; a GspException from one module is logged and the remaining modules still
     * receive the id.
     */
    public void setGameUserId(String gameUserId) throws GspException {
        Log.i("setGameUserId", String.valueOf(gameUserId));
        if (gameUserId == null || "".equals(gameUserId)) {
            throw new GspException("the input param gameUserId is null");
        }

        GspMetaHive.getInstance().setGameUserId(gameUserId);
        //处理各模块
        for (GspModuleId mKey : moduleHive.keySet()) {
            final GspModule m = moduleHive.get(mKey);
            try {
                m.setGameUserId(gameUserId);
            } catch (GspException ex) {
                Log.e(LOG_TAG, ex.getMessage());
            }
        }
    }

    public GspMetaHive getGspMetaHive(){
        return GspMetaHive.getInstance();
    }

    public static GspEnvironment getInstance() {
        return instance;
    }

    public enum ServerNode {QA, US, CN}

    //region--模块ID==========================================================
    public enum GspModuleId {
        /**
         * Constant names are the meta-data keys matched by valueOf in loadModules, so a manifest
         * key must match exactly, such as PAYMENT; value holds the same text.
         */
        AD("AD"),
        DC("DC"),
        PAYMENT("PAYMENT"),
        NOTIFICATION("NOTIFICATION"),
        CUSTOMERSUPPORT("CUSTOMERSUPPORT");

        private final String value;

        private GspModuleId(String s) {
            value = s;
        }

        public String getValue() {
            return value;
        }
    }
    //endregion================================================================

    //region--初始化============================================================
    /** 初始化方法 */
    public <T> void init(final Context context, String gspAppId, String gspAppSecret
            , final ServerNode aConfigServerNode, final CallbackModuleInit<T> callback) throws GspException {
        Log.d(LOG_TAG, ">>>>> Begin init Gsp Service >>>>>");
        if (context == null) {
            throw new GspException("the context is null");
        }
        // GspMetaInfo.init and the server node are applied before the app id and secret are
        // checked, so a call rejected on those still leaves both changed.
        GspMetaInfo.init(context);
        configServerNode = aConfigServerNode;
        if (gspAppId == null || "".equals(gspAppId)) {
            throw new GspException("the gsp app id is null");
        }
        if (gspAppSecret == null || "".equals(gspAppSecret)) {
            throw new GspException("the gsp app secret is null");
        }
        // androidContext must be set before loadModules, because getModuleConfig resolves the
        // service through it.
        androidContext = context;
        androidApp = context.getApplicationInfo();
        GspMetaHive.getInstance().init(context, gspAppId, gspAppSecret);
        Log.d(LOG_TAG, ">>>>> init appid is:" + GspMetaHive.getInstance().getGspAppId());
        Log.d(LOG_TAG, ">>>>> init secret is set");
        // getServerAddress throws unless GspMetaHive already holds the app id, so this log line
        // must stay after GspMetaHive's init.
        Log.d(LOG_TAG, ">>>>> init server address is:" + getServerAddress());
        //加载服务
        this.moduleHive = loadModules();
        //带着所有的模块回调
        GspConfigManager.getInstance().init(context, new CallbackGetConfigInfo() {
            @Override
            public void onSuccessModuleConfig(GspModuleId module) {
                // For a module whose config succeeded, a module missing from moduleHive is
                // reported as MODULE_ERROR and its init is not attempted.
                final GspModule m = moduleHive.get(module);
                if (m == null) {
                    callback.onMoudleComplete(module, GspErrorCode.MODULE_ERROR, "module " + module + " not load at this app, please check module settings");
                } else {
                    try {
                        m.init(context);
                        callback.onMoudleComplete(module, GspErrorCode.SUCCESS, "");
                    } catch (Exception e) {
                        // When a module's init throws, the error is logged and that module is
                        // reported as MODULE_ERROR.
                        Log.e(LOG_TAG, e.toString());
                        callback.onMoudleComplete(module, GspErrorCode.MODULE_ERROR, e.toString());
                    }
                }
            }

            @Override
            public void onFailureModuleConfig(GspModuleId module, GspErrorCode errorCode, String s) {
                // A config failure is passed on unchanged, and that module's init is never run.
                callback.onMoudleComplete(module, errorCode, s);
            }
        });
    }

    /**
     * 请求的服务器地址
     *
     * @throws GspException
     */
    public String getServerAddress() throws GspException {
        // Example: after init with ServerNode.US the US host is returned; until GspMetaHive holds
        // an app id, this throws instead. The default branch gives the same host as QA.
        String gspAppId = GspMetaHive.getInstance().getGspAppId();
        if (gspAppId == null || gspAppId.equals("")) {
            throw new GspException("the gsp appid is null"
                    + ", please first use GspEnvironment.init() to initialize .");
        }
        String s;
        switch (configServerNode) {
            case QA:
                s = "http://qa.gsp.example";
                break;
            case US:
                s = "http://us.gsp.example";
                break;
            case CN:
                s = "http://cn.gsp.example";
                break;
            default:
                s = "http://qa.gsp.example";
        }
        return s;
    }

    /**
     * 提供给外部的接口，返回debug mode
     */
    public static boolean isDebugMode() {
        try {
            // FLAG_DEBUGGABLE is tested as a bit of ApplicationInfo.flags; before init,
            // getAndroidApp throws and this returns false.
            return (getInstance().getAndroidApp().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (GspException e) {
            return false;
        }
    }

    //endregion==============================================================

    //region--Android 细节
    private Context androidContext = null;
    private ApplicationInfo androidApp = null;

    public Context getAndroidContext() {
        return androidContext;
    }

    public ApplicationInfo getAndroidApp() throws GspException {
        // Reads the shared instance's field, which stays null until init stores the application
        // info, so until then this throws.
        if (instance.androidApp == null) {
            throw new GspException("androidApp is null"
                    + ",please use GspEnvironment.initGSP() to initialize .");
        }
        return instance.androidApp;
    }
    //endregion==============================================================

    //通过android系统获得当前的版本信息：VersionName
    public static String getAppVersionName(Context context) {
        // Returns empty text when the version name is null or empty, or when the package lookup
        // throws; the exception is only logged.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

}
