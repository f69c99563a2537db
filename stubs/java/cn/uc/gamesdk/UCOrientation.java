/*
 * Stand-in for the UC game SDK (billing and sign-in service, not served by any registry):
 * the screen orientation given to the SDK.
 */
package cn.uc.gamesdk;

public enum UCOrientation {
    PORTRAIT,
    LANDSCAPE
}
