/*
 * Exposes device facts to the game side, taking the language from AndroidSystemProxy and the rest,
 * apart from the fixed time zone, straight from static MetaInfo getters with no caching or
 * conversion.
 */
package com.misarel.android.bridging;

import com.misarel.poseidon.MetaInfo;

/**
 * Bridging counter of DeviceInfo
 */
public class AndroidDeviceInfoBridge {
    private AndroidSystemProxy proxy;

    public AndroidDeviceInfoBridge() {
        this.proxy = AndroidSystemProxy.getInstance();
    }

    public String getLanguage() {
        return proxy.getLanguage();
    }

    public String getInstallKey() {
        return MetaInfo.getInstallKey();
    }

    public String getLocation() {
        // The location reported here is the SIM country from MetaInfo, not a position.
        return MetaInfo.getSimCountry();
    }

    public String getIpAddress() {
        return MetaInfo.getIpAddress();
    }

    public String getMacAddress() {
        return MetaInfo.getMacAddress();
    }

    public boolean isJailbreak() {
        return MetaInfo.isJailbreak();
    }

    // Always reports UTC+8
    public int getTimeZone() {
        // This ignores MetaInfo.getTimeZone, which DcSender's install record does use, so the two
        // can differ.
        return 8;
    }

    public String getOsVersion() {
        return MetaInfo.getOsVersion();
    }

    public boolean isNewInstalled() {
        return MetaInfo.isNewInstalled();
    }

    public String getDeviceModel() {
        return MetaInfo.getDeviceModel();
    }

    public String getDeviceName() {
        return MetaInfo.getDeviceName();
    }

    public String getMachineType() {
        return MetaInfo.getMachineType();
    }

}
