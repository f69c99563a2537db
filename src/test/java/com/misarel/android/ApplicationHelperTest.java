/*
 * Checks the app start-up helpers under Robolectric: the Java crash handler, and one-time
 * extraction of StartupConfig.plist and the native library keyed on the APK's uuid entry. It also
 * covers deploying the bundled scripts into the Assets folder by version, and unpacking CI bundles
 * fetched from the GspServer fixture. Tests swap the installed APK by writing a fresh zip and
 * pointing the application's sourceDir at it, so each helper reads whatever entries the test
 * built.
 */
package com.misarel.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.misarel.poseidon.FileUtils;
import com.misarel.poseidon.MetaInfo;
import com.misarel.poseidon.ZipExtractor;
import com.misarel.xiawang.uc.GameTestSupport;
import com.misarel.xiawang.uc.MainApplication;
import com.misarel.xiawang.uc.YanhuangActivity;

import gspserver.GspServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ApplicationHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void uncaughtExceptionWritesCrashFileAndEndsProcess() throws Exception {
        // The handler is installed process-wide, so the previous one is restored once the crashing
        // thread ends, keeping it from catching failures in later tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        ApplicationHelper.initJavaCrashHandler(context);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("crash");
            }
        }, "crashingThread");
        thread.start();
        thread.join();
        Thread.setDefaultUncaughtExceptionHandler(previous);
        boolean written = false;
        for (File crash : new File("/data/data/" + context.getPackageName() + "/errorlogs").listFiles()) {
            if (FileUtils.readFileToString(crash).startsWith("crashingThread crashed\njava.lang.IllegalStateException: crash")) {
                // A crash file counts only if its name is ANDROID_JAVA_ plus digits and it can be
                // deleted, which also cleans up for the next run.
                written = crash.getName().matches("ANDROID_JAVA_\\d+\\.crash") && crash.delete();
            }
        }
        assertTrue(written);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void libraryAndStartupConfigAreExtractedOncePerApkUuidAndLoadFromExternalLib() throws Exception {
        byte[] library = Files.readAllBytes(Paths.get("target/native/libyanhuang.so"));
        File extracted = new File(context.getFilesDir().getParentFile(), "external_lib/libyanhuang.so");
        File startupConfig = new File(context.getFilesDir(), "StartupConfig.plist");
        String libraryEntry = "lib/" + MetaInfo.getCpuAbi() + "/libyanhuang.so";
        // With uuid "first" the plist is written on the first call only, so deleting it and
        // calling again must leave it gone; installing uuid "second" then brings it back.
        installApk("assets/apk_uuid", "first", "assets/StartupConfig.plist", "plist", libraryEntry, library);
        ApplicationHelper.handleApkUUid(context);
        assertEquals("plist", FileUtils.readFileToString(startupConfig));
        startupConfig.delete();
        ApplicationHelper.handleApkUUid(context);
        assertFalse(startupConfig.exists());
        installApk("assets/apk_uuid", "second", "assets/StartupConfig.plist", "plist", libraryEntry, library);
        ApplicationHelper.handleApkUUid(context);
        assertTrue(startupConfig.exists());

        extracted.delete();
        // extractorLibSo copies lib/<abi>/libyanhuang.so from the installed APK into external_lib
        // beside the files folder, and the bytes must match the built library.
        MainApplication.extractorLibSo(new ZipExtractor(context.getApplicationInfo().sourceDir));
        assertArrayEquals(library, Files.readAllBytes(extracted.toPath()));
        // Loaded last: rewriting a loaded library crashes the JVM.
        ApplicationHelper.loadLibrary(context, true);
        MainApplication.loadLibrary(context, true);
    }

    @Test
    public void shippedMiniBundleIsDeployedOnce() throws Exception {
        GameTestSupport.startGame(new Intent());
        ApplicationHelper.deployDynamicScripts();
        // The shipped mini bundle records version 1.0.0 in bundle_config_version, and after
        // deployment isFirstInstall is false.
        assertEquals("1.0.0", FileUtils.readFileToString(new File(ApplicationHelper.getAssetsFolder(), "bundle_config_version")));
        assertFalse(ApplicationHelper.isFirstInstall());
    }

    @Test
    public void fullBundleIsDeployedAgainOnlyWhenItsVersionChanges() throws Exception {
        GameTestSupport.startGame(new Intent());
        installApk("assets/Assets/resource/main_config.xml", "<config resolutions=\"480.a, 720.a\"/>",
                "assets/Assets/src/036f19ea3ab856bba716b8796e57a7e9", "embedded", "assets/Assets/src/main.lua", "script");
        ApplicationHelper.deployDynamicScripts();
        String assets = ApplicationHelper.getAssetsFolder();
        assertTrue(new File(assets, "resource/main_config.xml").exists());
        assertEquals("embedded", FileUtils.readFileToString(assets + "/src/036f19ea3ab856bba716b8796e57a7e9"));
        File script = new File(assets, "src/main.lua");
        // While the recorded version is unchanged, a second deploy must not restore the deleted
        // script; only writing an older version, 0.9.0, makes the next deploy copy it again.
        assertTrue(script.delete());
        ApplicationHelper.deployDynamicScripts();
        assertFalse(script.exists());
        FileUtils.writeStringToFile(new File(assets, "bundle_config_version"), "0.9.0");
        ApplicationHelper.deployDynamicScripts();
        assertEquals("script", FileUtils.readFileToString(script));
    }

    @Test
    public void ciBundleIsUnpackedIntoAssetsAndABadUrlIsOnlyLogged() throws Exception {
        GspServer.start();
        GspServer.putFile("/ci/bundle.zip", zip("src/ci.lua", "ci build"));
        GspServer.putFile("/ci/next.zip", zip("src/next.lua", "next"));
        Robolectric.buildActivity(YanhuangActivity.class).setup();
        ApplicationHelper.startCiService(context, "http://cn.gsp.example/ci/next.zip");
        // A blank URL must only be logged, not thrown out of startCiService.
        ApplicationHelper.startCiService(context, " ");
        final String assets = ApplicationHelper.getAssetsFolder();
        // Unpacking runs on a daemon thread, so the test polls; the lengths are the byte counts of
        // "ci build" (8) and "next" (4). ci.lua comes from bundle.zip, whose URL the test never
        // passes itself, so it is expected to arrive through the activity setup.
        GameTestSupport.waitFor(() -> new File(assets, "src/ci.lua").length() == 8 && new File(assets, "src/next.lua").length() == 4);
    }

    /** Makes a zip of (name, String or byte[] content) pairs the app's installed APK. */
    private void installApk(Object... entries) throws Exception {
        // Each call writes a new temp file and replaces sourceDir, so only the latest built APK is
        // seen.
        File apk = File.createTempFile("apk", ".zip", context.getCacheDir());
        Files.write(apk.toPath(), zip(entries));
        context.getApplicationInfo().sourceDir = apk.getPath();
    }

    private static byte[] zip(Object... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // Entries alternate name and content; an odd count runs past the array end.
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry((String) entries[i]));
            Object content = entries[i + 1];
            // Strings are stored as UTF-8; any other content must be a byte array, or the cast
            // throws.
            zip.write(content instanceof String ? ((String) content).getBytes(StandardCharsets.UTF_8) : (byte[]) content);
        }
        zip.close();
        return bytes.toByteArray();
    }
}
