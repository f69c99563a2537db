/*
 * Drives the bridges that the game's Lua side calls, after starting the game through
 * GameTestSupport. It covers the app's installer source, toasts, analytics pairs posted to the
 * GspServer fixture, device facts read through MetaInfo, and the key/value pipe with its
 * listeners. Asynchronous effects are awaited with waitFor rather than checked at once.
 */
package com.misarel.android.bridging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.misarel.poseidon.MetaInfo;
import com.misarel.xiawang.uc.GameTestSupport;
import com.misarel.xiawang.uc.YanhuangActivity;

import gspserver.GspServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The bridges the game's Lua code calls over JNI. */
@RunWith(RobolectricTestRunner.class)
public class LuaBridgesTest {

    @Test
    public void appSourceIsTheRecordedInstallerWithSeparatorsReplaced() throws Exception {
        YanhuangActivity activity = GameTestSupport.startGame(new Intent()).get();
        assertEquals("googleplay", new AndroidAppInfoBridge().getAppSource());

        // Each of ':', '\'', ',' and '|' in the installer name becomes '-', so "a:b'c,d|e" reads
        // back as "a-b-c-d-e".
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "a:b'c,d|e");
        assertEquals("a-b-c-d-e", new AndroidAppInfoBridge().getAppSource());
    }

    @Test
    public void contextBridgeShowsToastAndSendsOnlyWellFormedPairs() throws Exception {
        GameTestSupport.startGame(new Intent());
        AndroidContextBridge bridge = new AndroidContextBridge();

        // The toast is shown asynchronously, so its text is polled for.
        bridge.postToast("hello player");
        GameTestSupport.waitFor(() -> "hello player".equals(ShadowToast.getTextOfLatestToast()));

        // Of the comma-separated pairs, "bad" has no '=' and "k3=a=b" has two, so both are
        // dropped. The first two arguments become _ac_type and _user_id, and a fixed _uniq_key is
        // added.
        bridge.dcSend("42", "user7", "k1=v1,bad,k2=v2,k3=a=b");
        GameTestSupport.waitFor(() -> !GspServer.requests("/dc").isEmpty());
        assertEquals(Map.of("_user_id", "user7", "_uniq_key", "xiawang_uc", "_ac_type", "42", "k1", "v1", "k2", "v2"),
                GspServer.requests("/dc").get(0).params);
    }

    @Test
    public void deviceInfoAnswersWhatAndroidReportsAndKeepsTheInstallKey() throws Exception {
        YanhuangActivity activity = GameTestSupport.startGame(new Intent()).get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        AndroidDeviceInfoBridge bridge = new AndroidDeviceInfoBridge();

        assertEquals(Locale.getDefault().getLanguage(), bridge.getLanguage());
        assertEquals("cn", bridge.getLocation());
        assertEquals(Build.MODEL, bridge.getDeviceModel());
        assertEquals(Build.DEVICE, bridge.getDeviceName());
        assertEquals(Build.MANUFACTURER, bridge.getMachineType());
        assertEquals(Build.VERSION.RELEASE, bridge.getOsVersion());
        // getTimeZone divides the raw offset by 3600000, so an offset of 28800000 ms reads as 8.
        assertEquals(8, bridge.getTimeZone());
        assertFalse(bridge.isJailbreak());

        String installKey = bridge.getInstallKey();
        assertEquals(installKey, activity.getSharedPreferences("MetaInfo", 0).getString("install_key", null));
        assertTrue(bridge.isNewInstalled());
        // Re-initialising finds the stored key, so the key stays the same and isNewInstalled turns
        // false.
        MetaInfo.init(activity);
        assertEquals(installKey, bridge.getInstallKey());
        assertFalse(bridge.isNewInstalled());
    }

    @Test
    public void luaPipeKeepsPersistedValuesAndTellsListenersOnlyOfChanges() {
        AndroidLuaPipe pipe = AndroidLuaPipe.getInstance();
        String key = "LuaBridgesTest.level";
        final List<String> told = new ArrayList<String>();
        AndroidLuaPipeListener listener = new AndroidLuaPipeListener() {
            public void update(String key, String value, boolean persist, String oldvalue) {
                told.add(value + "," + persist + "," + oldvalue);
            }
        };
        pipe.addKeyListener(listener, key);

        // The repeated "1" is not reported. The non-persisted "2" is reported with a null old
        // value, yet get still returns "1". Clearing with null reports the old value "1".
        pipe.set(key, "1", true);
        pipe.set(key, "1", true);
        pipe.set(key, "2", false);
        assertEquals("1", pipe.get(key));
        pipe.set(key, null, true);
        assertNull(pipe.get(key));
        assertEquals(List.of("1,true,null", "2,false,null", "null,true,1"), told);

        pipe.removeKeyListener(listener, key);
        // Once removed, the listener hears nothing, though the value is still stored.
        pipe.set(key, "3", true);
        assertEquals("3", pipe.get(key));
        assertEquals(3, told.size());
    }
}
