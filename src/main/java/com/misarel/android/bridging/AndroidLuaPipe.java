/*
 * A single shared store of string values by key, with listeners per key. set may record the value,
 * then notifies that key's listeners only when the new value differs from the old one. Listeners
 * are kept per key in registration order, with no duplicates.
 */
package com.misarel.android.bridging;

import com.misarel.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transfer data in the form of <String>key-<String>value from Java to Lua
 */
public class AndroidLuaPipe {
    /**
     * Created eagerly in the static initialiser; with the private constructor, getInstance is the
     * only way to reach it.
     */
    private final static AndroidLuaPipe instance;

    static {
        instance = new AndroidLuaPipe();
    }

    private Map<String,String> dict;
    private Map<String,List<AndroidLuaPipeListener>> listeners;

    public static AndroidLuaPipe getInstance() {
        return instance;
    }

    private AndroidLuaPipe() {
        dict = new HashMap<String, String>();
        listeners = new HashMap<String, List<AndroidLuaPipeListener>>();
    }

    public String get(String key) {
        return dict.get(key);
    }

    /**
     * With persist false the map is untouched and oldvalue stays null, so listeners see a null old
     * value; with persist true a null value removes the key. Example: set("k","a",true) called
     * twice notifies only on the first call.
     */
    public void set(String key, String value, boolean persist) {
        String oldvalue = null;
        if (persist) {
            oldvalue = dict.get(key);
            if (value != null) {
                dict.put(key, value);
            } else {
                dict.remove(key);
            }
        }

        if (!StringUtils.equals(oldvalue, value)) {
            List<AndroidLuaPipeListener> keyListeners = listeners.get(key);
            if (keyListeners != null) {
                for (AndroidLuaPipeListener listener : keyListeners) {
                    listener.update(key, value, persist, oldvalue);
                }
            }
        }
    }

    public void addKeyListener(AndroidLuaPipeListener listener, String key) {
        List<AndroidLuaPipeListener> keyListeners = listeners.get(key);

        // A key's list is created on its first registration; later adds skip a listener already in
        // the list, compared by equals.
        if (keyListeners == null) {
            keyListeners = new ArrayList<AndroidLuaPipeListener>();
            keyListeners.add(listener);
            listeners.put(key, keyListeners);
        } else if (!keyListeners.contains(listener)) {
            keyListeners.add(listener);
        }
    }

    public void removeKeyListener(AndroidLuaPipeListener listener, String key) {
        List<AndroidLuaPipeListener> keyListeners = listeners.get(key);
        if (keyListeners != null) {
            keyListeners.remove(listener);
        }
    }
}
