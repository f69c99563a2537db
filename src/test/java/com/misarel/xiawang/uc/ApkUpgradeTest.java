/*
 * Tests the APK upgrade that SetApkUpdateUrl and InstallApk offer. Refusing ends the game.
 * Accepting downloads the APK from GspServer, compares its signer with the installed app's,
 * extracts resources from the old APK and starts the package installer. The game hears the outcome
 * through the extractorOldApkCallBack native call: "0" refused, "1" done, "-1" failed. offerUpdate
 * resets the activity's static download state and the recorded callback first, so one test can
 * offer the update more than once.
 */
package com.misarel.xiawang.uc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.widget.ProgressBar;

import com.misarel.poseidon.MetaInfo;

import gspserver.GspServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The APK upgrade the game starts with SetApkUpdateUrl and InstallApk. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpgradeTest {

    /**
     * Two distinct signatures; the upgrade only checks whether the download's signer equals the
     * installed app's.
     */
    private static final Signature GAME_SIGNER = new Signature("3082010a0201");
    private static final Signature OTHER_SIGNER = new Signature("3082010a0202");

    @Test
    public void refusingTheUpdateTellsTheGameAndQuits() throws Exception {
        YanhuangActivity activity = GameTestSupport.startGame(new Intent()).get();

        // On this dialog the positive button refuses; update() below presses the negative button
        // to accept.
        offerUpdate().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the callback, finish and
        // process kill can be asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0", GameTestSupport.nativeCall("extractorOldApkCallBack"));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Refusing never fetches the APK.
        assertTrue(GspServer.requests("/apk/").isEmpty());
    }

    @Test
    public void updatingDownloadsChecksTheSignerExtractsOldResourcesAndStartsTheInstaller() throws Exception {
        YanhuangActivity activity = GameTestSupport.startGame(new Intent()).get();
        String resources = MetaInfo.getFilesDir() + "/../Assets/resource/";
        new File(resources).mkdirs();
        // A resource already on disk must keep its content: extraction adds missing files and does
        // not overwrite existing ones.
        Files.write(new File(resources + "kept.txt").toPath(), "on disk".getBytes(UTF_8));
        File oldApk = File.createTempFile("old", ".apk");
        oldApk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(oldApk))) {
            // Only entries under assets/Assets/resource/ are expected on disk afterwards;
            // src/main.lua is outside it and must not be extracted.
            for (String name : new String[] {"resource/kept.txt", "resource/maps/added.txt", "src/main.lua"}) {
                zip.putNextEntry(new ZipEntry("assets/Assets/" + name));
                zip.write("old apk".getBytes(UTF_8));
            }
        }
        ApplicationInfo application = activity.getApplicationInfo();
        String installedApk = application.sourceDir;
        // Pointing sourceDir at the built archive makes extraction read it. The real path is
        // restored in finally so later code sees the installed APK.
        application.sourceDir = oldApk.getPath();
        // The served download is the installed APK's own bytes, so the saved file can be compared
        // with it byte for byte.
        byte[] apk = bytes(installedApk);
        File download = serveApk(activity, apk, GAME_SIGNER);
        ProgressBar bar;
        try {
            bar = update(offerUpdate()).findViewById(R.id.progressBar);
            assertNotNull(bar);
            GameTestSupport.waitFor(() -> GameTestSupport.nativeCall("extractorOldApkCallBack") != null);
        } finally {
            application.sourceDir = installedApk;
        }

        assertEquals("1", GameTestSupport.nativeCall("extractorOldApkCallBack"));
        // A completed download leaves the progress bar at 100.
        assertEquals(100, bar.getProgress());
        assertArrayEquals(apk, bytes(download.getPath()));
        assertEquals("old apk", new String(bytes(resources + "maps/added.txt"), UTF_8));
        assertEquals("on disk", new String(bytes(resources + "kept.txt"), UTF_8));
        assertFalse(new File(MetaInfo.getFilesDir() + "/../Assets/src/main.lua").exists());
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer gets the saved file as a file URI with the APK MIME type, and the game
        // activity then finishes.
        assertEquals(Uri.fromFile(download), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedDownloadOrAForeignSignerTellsTheGameAndShowsTheFailure() throws Exception {
        YanhuangActivity activity = GameTestSupport.startGame(new Intent()).get();
        byte[] apk = bytes(activity.getApplicationInfo().sourceDir);

        // On the first pass no file is put on the server, so the download fails. On the second
        // pass the APK is served with OTHER_SIGNER, so the signer check fails. Both passes must
        // report "-1" and replace the progress dialog with the same failure alert.
        for (boolean served : new boolean[] {false, true}) {
            if (served) {
                serveApk(activity, apk, OTHER_SIGNER);
            }
            AlertDialog progress = update(offerUpdate());
            GameTestSupport.waitFor(() -> GameTestSupport.nativeCall("extractorOldApkCallBack") != null);

            assertEquals("-1", GameTestSupport.nativeCall("extractorOldApkCallBack"));
            assertFalse(progress.isShowing());
            assertEquals("下载失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        }
    }

    /**
     * Serves the APK and gives the installed app GAME_SIGNER. Robolectric cannot read an archive's
     * signatures (StrictJarFile has no natives), so the download's package and signer are given to
     * its package manager under the path the game saves to.
     */
    private static File serveApk(YanhuangActivity activity, byte[] apk, Signature signer) {
        GspServer.putFile("/apk/1.2.apk", apk);
        String packageName = activity.getPackageName();
        // This path must match where the game saves the download, because the archive info below
        // is keyed by it.
        File download = new File(activity.getFilesDir(), "tmp/poseidon/" + packageName + ".apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[] {signer};
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(download.getPath(), archive);
        // The installed package always gets GAME_SIGNER, so only the download's signer varies
        // between tests.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(packageName).signatures =
                new Signature[] {GAME_SIGNER};
        return download;
    }

    private static byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** Answers "马上更新"; returns the last download dialog shown (a quick failure may already cover it). */
    private static AlertDialog update(AlertDialog offer) {
        // Several dialogs may have been shown, so the last one holding a progress bar is kept; a
        // quick failure alert can already be the latest dialog.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog progress = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.progressBar) != null) {
                progress = (AlertDialog) dialog;
            }
        }
        assertEquals("下载新版本", shadowOf(progress).getTitle());
        return progress;
    }

    /** The game offers version 1.2, its download state as a fresh process has it; returns the offer. */
    private static AlertDialog offerUpdate() throws Exception {
        // The download state is static and survives across tests in one process, so it is set back
        // to 0 by reflection.
        Field state = YanhuangActivity.class.getDeclaredField("iApkDownloadingResultState");
        state.setAccessible(true);
        state.setInt(null, 0);
        // The previous callback value is cleared so that waiting for it to be non-null sees only
        // this offer's result.
        System.clearProperty("yanhuang.extractorOldApkCallBack");
        // This base URL plus version "1.2" is fetched as /apk/1.2.apk, the path serveApk serves.
        YanhuangActivity.SetApkUpdateUrl("http://cn.gsp.example/apk");
        YanhuangActivity.InstallApk("1.2");
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
