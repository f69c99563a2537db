package com.misarel.android.bridging;

/**
 * Bridging counter of app info
 */
public class AndroidAppInfoBridge {
    private AndroidSystemProxy proxy;
    /**
     * Regex alternatives are ':', an apostrophe, ',' and an escaped '|'. Each match is replaced on
     * its own, so "a:b|c" becomes "a-b-c".
     */
    private static final String DC_FILTER = ":|'|,|\\|";


    public AndroidAppInfoBridge() {
        this.proxy = AndroidSystemProxy.getInstance();
    }

    /**
     * Get a string describing the AppSource, with DC separator characters replaced by "-".
     * Falls back to "googleplay" when no source is set.
     * @return AppSource
     */
    public String getAppSource() {
        String appSrc = proxy.getAppSrc();
        if (appSrc == null || appSrc.trim().length() == 0) {
            return "googleplay";
        } else {
            return appSrc.replaceAll(DC_FILTER,"-");
        }
    }


}
