package com.misarel.xiawang.uc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import gspserver.GspServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as Android does, with the GSP server stand-in running, and waits on its work. */
public final class GameTestSupport {

    private GameTestSupport() {
    }

    /** Launches MainApplication and YanhuangActivity; GspBridge sees this activity as in a new process. */
    public static ActivityController<YanhuangActivity> startGame(Intent intent) throws Exception {
        GspServer.start();
        GspServer.clear();
        System.getProperties().stringPropertyNames().stream()
                .filter(name -> name.startsWith("yanhuang."))
                .forEach(System::clearProperty);
        ActivityController<YanhuangActivity> controller =
                Robolectric.buildActivity(YanhuangActivity.class, intent).setup();
        Field act = GspBridge.class.getDeclaredField("act");
        act.setAccessible(true);
        act.set(null, controller.get());
        return controller;
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            Thread.sleep(50);
        }
    }

    /** What the native library stand-in recorded for a call, null when it was not made. */
    public static String nativeCall(String name) {
        return System.getProperty("yanhuang." + name);
    }

    /** True when a log line starting with start was written. */
    public static boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
