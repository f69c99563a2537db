/*
 * Pairs each GSP result code with a fixed integer, from 0 for SUCCESS up to 5 for NET_ERROR.
 */
package com.misarel.gsp.android.base;

/**
 * Result codes of the GSP modules.
 */
public enum GspErrorCode {
    SUCCESS(0),
    MODULE_ERROR(1),
    NOT_INIT(2),
    SESSION_INVALID(3),
    UNKNOWN(4),
    NET_ERROR(5);

    private final int value;

    private GspErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
