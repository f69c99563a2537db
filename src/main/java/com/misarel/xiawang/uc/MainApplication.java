/*
 * Boots the game process. onCreate stores the application context in the static context field,
 * then initializes StartupConfig, logging, MetaInfo and the DC sender in that order, and loads the
 * native library yanhuang by name. A second path copies libyanhuang.so out of the APK into an
 * external_lib folder, guarded by an apkversion marker, and loads it by absolute path. openUrl
 * uses the same static context to open a link and then ends the process.
 */
package com.misarel.xiawang.uc;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.misarel.android.utils.DcSender;
import com.misarel.poseidon.LogUtils;
import com.misarel.poseidon.MetaInfo;
import com.misarel.poseidon.ZipExtractor;

import java.io.File;
import java.io.IOException;

public class MainApplication extends Application {

    /**
     * System.loadLibrary("yanhuang") resolves to this same file name on Android.
     */
    public static final String SO_NAME = "libyanhuang.so";
    public static String downloadUrl = "";
    /**
     * Stays null until onCreate runs. openUrl checks for null, but extractorLibSo uses it
     * directly.
     */
    public static Context context = null;

    public static void extractorLibSo(ZipExtractor zipExtractor) throws IOException {
        android.util.Log.i("", "extracting so file");
        // The folder is a sibling of the files directory, inside the app's data directory.
        File externalLibDir = new File(context.getFilesDir().getParentFile(),
                "external_lib");

        String soPath = new File(externalLibDir, SO_NAME).getAbsolutePath();
        // mkdir creates only this one level, so the parent must already exist.
        if (!externalLibDir.exists() && !externalLibDir.mkdir()) {
            throw new IOException("Error when make folder '"
                    + externalLibDir.getPath() + "'");
        }
        String cpuAbi = MetaInfo.getCpuAbi();
        // Example: ABI "arm64-v8a" gives "lib/arm64-v8a/libyanhuang.so"; if that entry is absent,
        // "lib/armeabi/libyanhuang.so" is tried instead.
        String zipSoPath = "lib/" + cpuAbi + "/" + SO_NAME;
        // Without lib/<abi>/, only ARM ABIs fall back to the armeabi copy; others keep the first path.
        if (!zipExtractor.exists(zipSoPath)) {
            // Fall back to armeabi on ARM devices
            if (cpuAbi.startsWith("arm")) {
                zipSoPath = "lib/armeabi/" + SO_NAME;
            }
        }
        zipExtractor.extractFile(zipSoPath, soPath);
    }

    /**
     * Load the library from the external lib folder if external is true,
     * otherwise by its name
     */
    public static void loadLibrary(final Context context, boolean external) {
        if (external) {
            File externalLibDir = new File(context.getFilesDir()
                    .getParentFile(), "external_lib");
            String soPath = new File(externalLibDir, SO_NAME).getAbsolutePath();
            // System.load needs the absolute path, while System.loadLibrary takes the bare name
            // without prefix or suffix.
            System.load(soPath);
        } else {
            System.loadLibrary("yanhuang");
        }
    }

    private void extractToExternalLibAndLoad() throws IOException {
        String soPath = "data/data/" + MetaInfo.getPackageName()
                + "/external_lib/" + SO_NAME;
        boolean extract = true;
        File versionFile = new File(MetaInfo.getFilesDir() + "/apkversion");
        String apkPath = context.getApplicationInfo().sourceDir;
        ZipExtractor zipExtractor = new ZipExtractor(apkPath);
        String newVersion = zipExtractor.extractFileToString("assets/apkversion");
        File targetFile = new File(soPath);
        // Extraction is skipped only when both the library file and the version file exist and the
        // stored version equals the APK's assets/apkversion.
        if (targetFile.exists() && versionFile.exists()) {
            String version = com.misarel.poseidon.FileUtils
                    .readFileToString(versionFile);
            if (version.equals(newVersion)) {
                extract = false;
            }
        }
        if (extract) {
            File parent = targetFile.getParentFile();
            if (!parent.exists() && !parent.mkdir()) {
                throw new IOException("Error when make folder '"
                        + parent.getPath() + "'");
            }
            extractorLibSo(zipExtractor);
            // The version is written after the library is extracted. An extraction that throws
            // leaves the old marker in place, so the next launch retries.
            com.misarel.poseidon.FileUtils
                    .writeStringToFile(versionFile, newVersion);
        }
        // The APK zip is closed before the extracted library is loaded.
        zipExtractor.close();
        loadLibrary(this, true);
    }

    public static void openUrl(String url) {
        if (context != null){
            downloadUrl = url;
            Intent intent = new Intent();
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(downloadUrl));
            intent.setAction(Intent.ACTION_VIEW);
            context.startActivity(intent);
            // Ends this process right after handing the URL to the viewer, so no code after
            // openUrl runs.
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
    }

    @Override
    public void onCreate() {
        // Set first so that static helpers such as openUrl and extractorLibSo have a context.
        context = getApplicationContext();
        StartupConfig.init(this);

        // Logging is switched on or off from config before the first log call.
        LogUtils.setEnabled(StartupConfig.isLogEnabled());
        LogUtils.log("StartupConfig init...");

        // Init meta info
        MetaInfo.init(this);
        LogUtils.log("MetaInfo init...");

        // Start DC
        DcSender.init(StartupConfig.getDcUrl(), StartupConfig.getDcUniqueKey());
        LogUtils.log("DcSender init...");

        // Loads the library from the APK's native lib directory, not through the external_lib
        // extraction path.
        System.loadLibrary("yanhuang");

        super.onCreate();
    }

}
