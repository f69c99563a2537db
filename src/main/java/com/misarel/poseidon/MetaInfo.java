package com.misarel.poseidon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device, package and locale facts. init(Context) must run before any getter.
 */
public class MetaInfo {
    private static final String PREFS = "MetaInfo";
    private static final String KEY_INSTALL = "install_key";

    private static Context context;
    private static String installKey;
    private static boolean newInstalled;
    private static int apkVersionCode;
    private static String apkVersion;

    /**
     * The install key is made on the first start and kept in the "MetaInfo" preferences, so
     * isNewInstalled is true only on the start that made it.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        installKey = prefs.getString(KEY_INSTALL, null);
        newInstalled = installKey == null;
        if (newInstalled) {
            installKey = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL, installKey).commit();
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            apkVersionCode = info.versionCode;
            apkVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("Unable to read package info", e);
        }
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static String getFilesDir() {
        return context.getFilesDir().getAbsolutePath();
    }

    @SuppressWarnings("deprecation")
    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * The shorter side of the display, i.e. the height of the landscape game.
     */
    public static int getResolutionHeight() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static String getInstallKey() {
        return installKey;
    }

    public static boolean isNewInstalled() {
        return newInstalled;
    }

    /**
     * ISO country code of the SIM, "" when there is none.
     */
    public static String getSimCountry() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        return country != null ? country : "";
    }

    /**
     * First IPv4 address of a non-loopback interface that is up, "" when none.
     */
    public static String getIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isLoopback() || !ni.isUp()) {
                    continue;
                }
                Enumeration<InetAddress> addrs = ni.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("Unable to read ip address", e);
        }
        return "";
    }

    /**
     * Hardware address ("aa:bb:..") of the first non-loopback interface that has one, "" when
     * none (recent Android hides it from apps).
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isLoopback()) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mac.length; i++) {
                    if (i > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", mac[i]));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // also covers getNetworkInterfaces giving null when there are no interfaces
            LogUtils.e("Unable to read mac address", e);
        }
        return "";
    }

    /**
     * True when an "su" binary is present.
     */
    public static boolean isRoot() {
        String[] dirs = {"/system/bin", "/system/xbin", "/sbin"};
        for (int i = 0; i < dirs.length; i++) {
            if (new File(dirs[i], "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isJailbreak() {
        return isRoot();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getMachineType() {
        return Build.MANUFACTURER;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Now in Beijing time (UTC+8), "yyyy-MM-dd HH:mm:ss".
     */
    public static String getBeijingTimeStr() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return f.format(new Date());
    }

    /**
     * Raw offset of the default time zone in whole hours.
     */
    public static int getTimeZone() {
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    public static int getApkVersionCode() {
        return apkVersionCode;
    }

    public static String getApkVersion() {
        return apkVersion;
    }
}
