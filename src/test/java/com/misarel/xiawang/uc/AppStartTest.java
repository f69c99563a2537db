/*
 * Launches the game once and checks start-up stage by stage: StartupConfig values, the native
 * library link, the activity registered in three global holders, GSP config fetch and module
 * loading, and UC SDK setup. It then destroys the activity and checks that the UC float button is
 * removed and the SDK exits. A line is printed after each stage so a run shows what happened.
 */
package com.misarel.xiawang.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.jni.UCGameSdk;

import com.misarel.android.bridging.AndroidSystemProxy;
import com.misarel.android.utils.MainActivityHolder;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspMetaHive;

import gspserver.GspServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's start; the README's start command runs it and it prints what happened. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchingTheGameStartsEveryServiceAndDestroyReleasesUc() throws Exception {
        ActivityController<YanhuangActivity> controller = GameTestSupport.startGame(new Intent());
        YanhuangActivity activity = controller.get();

        assertTrue(StartupConfig.isLogEnabled());
        assertEquals("http://cn.gsp.example/dc", StartupConfig.getDcUrl());
        assertEquals("uc", StartupConfig.getChannelID());
        System.out.println("settings: log=" + StartupConfig.isLogEnabled() + " ci=" + StartupConfig.isCIServiceEnabled()
                + " dc=" + StartupConfig.getDcUrl() + " channel=" + StartupConfig.getChannelID());

        // MainApplication loaded the native library: a native call reaches it.
        YanhuangActivity.extractorOldApkCallBack(7);
        // The value 7 differs from the upgrade results 0, 1 and -1, so it can only come from this
        // call.
        assertEquals("7", GameTestSupport.nativeCall("extractorOldApkCallBack"));

        assertSame(activity, YanhuangActivity.getInstance());
        assertSame(activity, MainActivityHolder.ACTIVITY);
        assertSame(activity, AndroidSystemProxy.getInstance().getActivity());

        // GSP init is asynchronous; the config request shows it reached the server before the
        // module logs are checked.
        GameTestSupport.waitFor(() -> !GspServer.requests("/config/").isEmpty());
        assertEquals("YOUR_GSP_APP_ID", GspMetaHive.getInstance().getGspAppId());
        // The address for the configured node, the cn one, matching the host of the DC URL checked
        // above.
        assertEquals("http://cn.gsp.example", GspEnvironment.getInstance().getServerAddress());
        for (String module : new String[] {"PAYMENT", "DC", "CUSTOMERSUPPORT"}) {
            assertTrue(module, GameTestSupport.logged(module + " module load success!"));
        }
        System.out.println("gsp: config " + GspServer.requests("/config/"));

        assertEquals(UCOrientation.LANDSCAPE, UCGameSDK.defaultSDK().getOrientation());
        assertSame(activity, UCGameSdk.currentActivity);
        assertTrue(UCGameSdk.floatButtonShown);
        System.out.println("uc: orientation " + UCGameSDK.defaultSDK().getOrientation() + ", float button shown");

        // Running pause, stop and destroy in order mirrors a real exit; the UC float button and
        // SDK exit are expected only after destroy.
        controller.pause().stop().destroy();
        assertFalse(UCGameSdk.floatButtonShown);
        assertTrue(UCGameSdk.exited);
        System.out.println("destroy: uc float button removed, sdk exited");
        assertNotNull(activity);
    }
}
