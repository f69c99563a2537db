package com.misarel.android.bridging;

/**
 * Told by AndroidLuaPipe when the value of a key it listens to changes.
 */
public interface AndroidLuaPipeListener {
    void update(String key, String value, boolean persist, String oldvalue);
}
