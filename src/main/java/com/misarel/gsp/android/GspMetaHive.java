package com.misarel.gsp.android;

import android.content.Context;

/**
 * Holds the GSP app id, secret and the game user id shared by every module.
 */
public class GspMetaHive {

    /** 单例 */
    private static GspMetaHive instance = new GspMetaHive();

    private String gspAppId;
    private String gspAppSecret;
    private String gameUserId;

    private GspMetaHive() {
    }

    public static GspMetaHive getInstance() {
        return instance;
    }

    /**
     * Called by GspEnvironment.init (context is not kept). The game user id set earlier is kept.
     */
    public void init(Context context, String gspAppId, String gspAppSecret) {
        this.gspAppId = gspAppId;
        this.gspAppSecret = gspAppSecret;
    }

    public String getGspAppId() {
        return gspAppId;
    }

    public String getGspAppSecret() {
        return gspAppSecret;
    }

    /** null until the game sets one */
    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }
}
