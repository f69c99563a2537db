/*
 * Extracts the app's native library and bundled assets from the installed APK into private
 * storage, and installs a crash handler that logs, writes a crash file and kills the process. A
 * marker copied from the APK's assets/apk_uuid decides whether the shared library and startup
 * config are extracted again. A stored bundle_config_version decides whether embedded assets and
 * scripts are redeployed. deployDynamicScripts first calls isFirstInstall, which runs
 * deployEmbedAssets whenever it returns true; it then walks every "assets/Assets" entry, copying
 * those outside the resource folder. loadLibrary in CI mode loads the file that handleApkUUid
 * writes under external_lib, so that extraction has to succeed first.
 */
package com.misarel.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.misarel.android.utils.MainActivityHolder;
import com.misarel.poseidon.CIServiceHelper;
import com.misarel.poseidon.FileUtils;
import com.misarel.poseidon.LogUtils;
import com.misarel.poseidon.MetaInfo;
import com.misarel.poseidon.ZipExtractor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import org.apache.commons.io.IOUtils;

public class ApplicationHelper {

    /**
     * File name of the native library, both under lib/<abi>/ in the APK and in the external_lib
     * folder; System.loadLibrary("yanhuang") maps to this same file name through the platform's
     * "lib" prefix and ".so" suffix.
     */
    public static final String SO_NAME = "libyanhuang.so";
    static final String TAG = ApplicationHelper.class.getName();

    /**
     * Replaces the process-wide default handler without chaining to the previous one, so an
     * uncaught exception on any thread ends up here and the process is then killed.
     */
    public static void initJavaCrashHandler(final Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @SuppressLint("SdCardPath")
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // The mkdirs result is ignored; if the folder cannot be created, the write below
                // throws IOException, which is only logged.
                File dir = new File("/data/data/" + context.getPackageName() + "/" + "errorlogs");
                dir.mkdirs();

                // The header line goes into the buffer before the PrintWriter wraps it, so the
                // stack trace follows it in the same text.
                StringWriter sw = new StringWriter();
                sw.write(thread.getName() + " crashed\n");
                PrintWriter p = new PrintWriter(sw);
                ex.printStackTrace(p);
                String content = sw.toString();

                Log.e(TAG, content);

                // Seconds since the epoch name the file, e.g. 1700000000123 ms gives
                // ANDROID_JAVA_1700000000.crash; two crashes in the same second write to the same
                // file name.
                long sec = System.currentTimeMillis() / 1000L;
                File crashFile = new File(dir, "ANDROID_JAVA_" + sec + ".crash");
                try {
                    FileUtils.writeStringToFile(crashFile, content);
                } catch (IOException e) {
                    Log.e(TAG, "write crash file error", e);
                }

                // Killing the process here means the platform's own crash handling never runs for
                // this exception.
                ApplicationHelper.exit();
            }

        });
    }

    /**
     * Extraction is skipped only when the APK carries assets/apk_uuid, the stored marker file
     * exists, and both texts are equal. If the APK has no such entry, apkUUID stays null,
     * extraction runs on every call and the marker is never written.
     */
    public static void handleApkUUid(final Context context) {
        File apkUUIDFile = new File(context.getFilesDir(), "apk_uuid");
        boolean extracting = true;
        ZipExtractor zip = null;
        try {
            zip = new ZipExtractor(context.getApplicationInfo().sourceDir);
            String apkUUIDEntry = "assets/" + "apk_uuid";
            String apkUUID = null;
            if (zip.exists(apkUUIDEntry)) {
                apkUUID = zip.extractFileToString(apkUUIDEntry);
            }

            if (apkUUIDFile.exists()) {
                if (apkUUID != null) {
                    String uuid = FileUtils.readFileToString(apkUUIDFile);
                    // Exact string comparison, so any difference in whitespace or line endings
                    // forces a fresh extraction.
                    if (uuid.equals(apkUUID)) {
                        extracting = false;
                    }
                }
            }

            if (extracting) {
                // extract so file
                Log.i(TAG, "extracting so file");
                // The folder sits beside the files directory, in the app's data directory; this is
                // the same path loadLibrary reads in CI mode.
                File soFolder = new File(context.getFilesDir().getParentFile(), "external_lib");
                String soPath = new File(soFolder, SO_NAME).getAbsolutePath();
                if (!soFolder.exists()) {
                    // A failed mkdir throws into the catch below, so neither the library nor the
                    // config is extracted and the marker is not updated.
                    if (!soFolder.mkdir()) {
                        throw new IOException("Error when make folder '" + soFolder.getPath() + "'");
                    }
                }
                // For an ABI string X reported by MetaInfo, the entry read is
                // lib/X/libyanhuang.so.
                zip.extractFile("lib/" + MetaInfo.getCpuAbi() + "/" + SO_NAME, soPath);

                // extract startup config
                String name = "StartupConfig.plist";
                Log.i(TAG, "extracting " + name);
                String assPath = "assets/" + name;
                String outPath = new File(context.getFilesDir(), name).getAbsolutePath();
                zip.extractFile(assPath, outPath);
                // The marker is written last, so a failure in either extraction leaves the marker
                // unchanged and the next call tries again.
                if (apkUUID != null) {
                    FileUtils.writeStringToFile(apkUUIDFile, apkUUID);
                }
            }
        } catch (Exception e) {
            // Failures are only logged; the caller is not told, and a later CI-mode loadLibrary
            // may then find no library file.
            Log.e(TAG, "Unable to extract files from apk", e);
        } finally {
            // Runs on every path, including an exception from the ZipExtractor constructor, in
            // which case zip is still null.
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close zip extractor error", e);
            }
        }
    }

    /**
     * With useCI the library is loaded by absolute path from external_lib, where handleApkUUid put
     * it; otherwise the copy packaged with the APK is loaded by its short name.
     */
    public static void loadLibrary(final Context context, boolean useCI) {
        if (useCI) {
            File soFolder = new File(context.getFilesDir().getParentFile(), "external_lib");
            String soPath = new File(soFolder, SO_NAME).getAbsolutePath();
            System.load(soPath);
        } else {
            System.loadLibrary("yanhuang");
        }
    }

    /**
     * Reads the whole asset into one string with IOUtils' default charset; the stream is closed
     * quietly whether or not reading succeeds.
     */
    static String extractAssetsToString(AssetManager am, String path) throws IOException {
        InputStream in = am.open(path);
        try {
            return IOUtils.toString(in);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Any failure in initialising or starting the service is logged and swallowed.
     */
    public static void startCiService(Context context, String source) {
        try {
            CIServiceHelper ciService = CIServiceHelper.init(context, source);
            ciService.startService();
        } catch (Exception e) {
            Log.e(TAG, "Unable to initialize ci service", e);
        }
    }

    /**
     * Copies a fixed list of entries from assets/Assets in the APK into the Assets folder beside
     * the files directory, then runs chmod recursively on that folder.
     */
    public static void deployEmbedAssets() {
        LogUtils.log("starting deployEmbedAssets...");
        final String assetsFolder = MetaInfo.getFilesDir() + "/../Assets";
        ZipExtractor zip = null;
        try {
            String apkPath = MainActivityHolder.ACTIVITY.getApplicationInfo().sourceDir;
            zip = new ZipExtractor(apkPath);
            // Building a path to a child and taking its parent yields the resource folder itself;
            // the same step is repeated for src below.
            File rcPath = new File(assetsFolder + "/resource/a").getParentFile();
            if (!rcPath.exists())
                rcPath.mkdirs();
            rcPath = new File(assetsFolder + "/src/a").getParentFile();
            if (!rcPath.exists())
                rcPath.mkdirs();
            // Each path is relative both to assets/Assets inside the APK and to the target Assets
            // folder.
            String resourceToDeploy[] = {
                    "/src/036f19ea3ab856bba716b8796e57a7e9",
                    "/src/51de066f3a8584bd8f49fa5beb5c3f80",
                    "/src/5480adcff5423c10e1afa7c791326138",
                    "/src/6021bffa3b8e3de0dec8a003421055d6",
                    "/src/92963ead746ff612119fe65a6a3fd5af",
                    "/src/e54eb3cc55a402d7675709b55754c41f",
                    "/resource/f50bd9ca7a9eacb904e2f521dafdec9b",
                    "/resource/42f72e894fb9b947b8d49bd10930c1a3",
                    "/resource/6fa93205645bd3d312194973eb895979",
                    "/resource/9059942685d8dc9e99ccb09bd5a87e94",
                    "/resource/4759b4ef1372b2ed1f9165e4ec9c9de4",
                    "/resource/7cb9cae2cc6463fbc55cd131cb9f581e",
                    "/resource/235bfd8cdebbb1ba40f803ed845316cb",
                    "/resource/b71849b579e9ea1f9e592198c9cda21d",
                    "/resource/82dcb11b29c136731bcc615c9d3600f0",
                    "/resource/fc7cb357c95a0a49b2ccd55522e2dbdf",
                    "/resource/5e9f4a37e965cb6a2fb7084bfb2329ee",
                    "/resource/7493ee7696c4851c7c914fc39c1e5832",
                    "/resource/1755e13d9bebb9796cda3f10426fd4b4",
                    "/resource/3e75b41d5c85d0c43f2fd2ccde984277",
                    "/resource/a02f9b129c73caed42ef953657549a2c",
                    "/resource/f6384636bb11125fc9acd14b02e91dc1",
                    "/resource/2599e2d727ac8f084c3a6c6556fa55c4",
                    "/resource/dca6fca1afd3799d25b76ebaca56aa5a",
                    "/resource/f860c21a2ec1e25b0981f8b42c7383d4",
                    "/resource/c86447ae7021fbb849c3586504923843",
                    "/resource/1273ea2e0f8e8d281db3a3917c209472",
                    "/resource/c9a5d385551c6c442a9dae7bf6e7435b",
                    "/resource/2f2839c1b174f7963cc6a4ae2528a140",
                    "/resource/02b8d99d65cabd6676e9abe20c6c74f3",
                    "/resource/66a13cfe439ac8a937433ddd0545bc69",
                    "/resource/0f2be2ae262ef095e612f75aa0572108",
                    "/resource/57f281b83ae57cead7061161fff9d6c7",
                    "/resource/78c6a25fdd7b48b73c2d9d0973578d24",
                    "/resource/7d0b14655aca6740e5ad68a105690692",
                    "/resource/1d8f495e4c8682c42fa5cd872c29b2aa",
                    "/resource/0d4139cc5d91cabc8ba2b80ff3b36518",
                    "/resource/28100cb43a9483fa069617d29d49722a",
                    "/resource/a6ce1497aa8dcc77a36a4bbe48a10d2e",
                    "/resource/8275d33bb6fe7aab205c58dfb56142c1",
                    "/resource/60e8a64def2d0ca6a018df10b1852230",
                    "/resource/c3084a1ce1befea6b12c5c54eb1e861f",
                    "/resource/f6c432bca4af0e060e31d6a35c9f3635",
                    "/resource/220936e7482e516ee52020f229f5d4dd",
                    "/resource/0dd9d61573fe8885bf385344800dfceb",
                    "/resource/cdbfa5b476243bb8bc16b429c1cf86c0",
                    "/resource/387ee30704db3440cfdbf8e1663d5a17",
                    "/resource/d3b36818a70ea7d02aaff1cac9c0f556",
                    "/resource/601760fac3a7c98977fd6bd85e940455",
                    "/resource/8a7bc4368cd33dd3c2130c04604c0b22",
                    "/resource/84ebb5ad11ef67f42f199243fa24698c",
                    "/resource/5300e830dd45c2c49f24bad455bdc264",
                    "/resource/3219db6bb843cd5f60b2abdaa506e8ef",
                    "/resource/638b5824537ee9374a25b9a10974a3cb",
                    "/resource/7c5638e023425d678e82c9e828c907bf",
                    "/resource/938d9b5b503ea53edfeebc22b7da77c3",
                    "/resource/adea07a856c1250ac2cef8e330b0aba7",
                    "/resource/acb594f029d8ad5bf30887de629d8d33",
                    "/resource/55dcbdeaf7b22e935acee805b048ce1e",
                    "/resource/0d6f17b96ded08a3f5fb088c7dc9392c",

            };

            // For example "/src/X" is read from "assets/Assets/src/X" and written to assetsFolder
            // + "/src/X". A missing entry throws, which ends the loop and skips the chmod.
            for (int i = 0; i < resourceToDeploy.length; i++) {
                zip.extractFile("assets" + "/Assets" + resourceToDeploy[i], assetsFolder + resourceToDeploy[i]);
            }
            LogUtils.log("Extract embed assets from apk Over");
            // rcPath still refers to the src folder at this point, so its parent is the Assets
            // folder and the chmod covers the whole tree.
            File dir = rcPath.getParentFile();
            Runtime m = Runtime.getRuntime();
            Process p = m.exec("chmod -R 777 " + dir.getAbsolutePath());
            // Blocks until chmod exits; its exit status is not checked.
            p.waitFor();

        } catch (Exception e) {
            LogUtils.e("Unable to extract embed assets from apk", e);
        } finally {
            try {
                if (zip != null) zip.close();
            } catch (Exception ee) {

            }

        }

    }

    /**
     * Returns false only when a stored bundle_config_version exists and equals the packaged one.
     * In every other case, including a failure to read the packaged version, it runs
     * deployEmbedAssets and returns true. It never writes the version file itself;
     * deployDynamicScripts does that.
     */
    public static boolean isFirstInstall() {
        AssetManager am = MainActivityHolder.ACTIVITY.getAssets();
        final String assetsFolder = MetaInfo.getFilesDir() + "/../Assets";

        try {
            // get the new bundle version
            String newBundleVersionStr = extractAssetsToString(am, "Assets" + "/resource/bundle_config_version");
            // get the current the bundle version
            File configVersionFile = new File(assetsFolder + "/" + "bundle_config_version");
            if (configVersionFile.exists()) {
                boolean extracted = false;
                // compare the bundle version
                try {
                    String oldVersionString = FileUtils.readFileToString(configVersionFile);
                    // Exact text comparison, so a trailing newline in only one of the two versions
                    // counts as an upgrade.
                    if (newBundleVersionStr.equals(oldVersionString)) {
                        extracted = true;
                    }
                } catch (Exception e) {
                    LogUtils.e("Unable to open bundle_version file", e);
                }
                if (!extracted) {
                    LogUtils.log("Bundle exists, upgrading");
                } else {
                    return false;
                }
            } else {
                // no dynamical scripts here
                LogUtils.log("First deploy, extracting bundle");
            }
        } catch (Exception e) {
            LogUtils.e("Unable to extract assets from apk", e);
        }

        deployEmbedAssets();
        return true;
    }

    /**
     * Does nothing more when isFirstInstall reports the bundle is already current. Otherwise the
     * embedded assets have already been deployed by that call, and this method copies the
     * remaining entries and then records the new version.
     */
    public static void deployDynamicScripts() {
        LogUtils.log("entering deployDynamicScripts");
        if (!isFirstInstall()) {
            LogUtils.log("not first install, exiting deployDynamicScripts");
            return;
        }
        final AssetManager am = MainActivityHolder.ACTIVITY.getAssets();
        final String assetsFolder = MetaInfo.getFilesDir() + "/../Assets";
        ZipExtractor zip = null;
        try {
            // get the new bundle version
            String newBundleVersionStr = extractAssetsToString(am, "Assets" + "/resource/bundle_config_version");
            // get the current the bundle version
            File configVersionFile = new File(assetsFolder + "/" + "bundle_config_version");
            String matchedResolution = null;
            // The pattern is the literal prefix of the resource folder inside the APK.
            Pattern p = Pattern.compile("assets/Assets/resource/");

            String apkPath = MainActivityHolder.ACTIVITY.getApplicationInfo().sourceDir;
            zip = new ZipExtractor(apkPath);

            // A main_config.xml in the APK marks a full bundle, whose resource entries are
            // filtered by resolution; without it matchedResolution stays null.
            if (zip.exists("assets/" + "Assets" + "/resource/main_config.xml")) {
                // full bundle
                final String entryName = "assets/" + "Assets" + "/resource/main_config.xml";
                String configXML = zip.extractFileToString(entryName);
                zip.extractFile(entryName, assetsFolder + "/resource/main_config.xml");
                // The config is both read into memory and written out, so the copy on disk matches
                // the text that supplied the resolution.
                String supportResolution = getResolutionFromMainConfig(configXML);
                if (supportResolution != null) {
                    matchedResolution = supportResolution;
                } else {
                    // Jumps to the catch, so the version file is not written and the next launch
                    // attempts the whole deployment again.
                    throw new Exception("No resolution matches in main_config.xml");
                }
                LogUtils.log("Extract full bundle");
            } else {
                LogUtils.log("Extract mini bundle");
            }
            // Walks every entry of the APK, not just the asset entries, and filters by name below.
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry e = entries.nextElement();
                if (e.getName().startsWith("assets/Assets")) {
                    String targetFile = null;

                    Matcher m = p.matcher(e.getName());
                    // matches() succeeds only for an entry named exactly
                    // "assets/Assets/resource/", the folder entry itself, which is then left
                    // alone.
                    if (m.matches()) {

                    } else {
                        if (m.find()) {
                            int start = m.end();
                            // find() reports where the prefix ends, so an end of 23 (7 + 6 + 10
                            // characters) means the name begins with "assets/Assets/resource/".
                            // Such entries are skipped unless their name contains
                            // matchedResolution; a mini bundle leaves it null and skips them all.
                            if (start == ("assets/" + "Assets" + "/resource/").length()) {
                                if (matchedResolution == null || e.getName().indexOf(matchedResolution) == -1) {
                                    continue;
                                }
                            }
                        } else {
                            // outside the resource folder
                            targetFile = assetsFolder + e.getName().substring(7 + "Assets".length());
                        }
                        if (targetFile != null) {
                            // Parent folders are created first so that extraction into nested
                            // paths does not fail.
                            File rcPath = new File(targetFile).getParentFile();
                            if (!rcPath.exists())
                                rcPath.mkdirs();
                            zip.extractFile(e, targetFile);
                        }
                    }
                }
            }

            // Written only after every entry has been handled; any earlier exception leaves the
            // old version in place, so the deployment repeats on the next launch.
            FileUtils.writeStringToFile(configVersionFile, newBundleVersionStr);
        } catch (Exception e) {
            LogUtils.e("Unable to extract assets from apk", e);
        } finally {
            try {
                if (zip != null) zip.close();
            } catch (Exception ee) {

            }

        }
    }

    /**
     * Scans the list in order and returns the first entry whose number before the first dot is at
     * least the screen height; if none qualifies, the last entry is returned, and an empty list
     * gives null. For height 720 and ["640.960", "1080.1920"], 640 < 720 continues and 1080 >= 720
     * returns "1080.1920"; for height 2000 the loop ends and "1080.1920" is still returned. A
     * non-numeric prefix throws NumberFormatException to the caller.
     */
    static String getMatchedResolution(List<String> supportResolutions) {
        String matchedResolution = null;
        int resolutionHeight = MetaInfo.getResolutionHeight();
        for (int i = 0; i < supportResolutions.size(); i++) {
            matchedResolution = supportResolutions.get(i);
            int height = Integer.parseInt(matchedResolution.split("\\.")[0]);
            if (resolutionHeight <= height) {
                break;
            }
        }

        return matchedResolution;
    }

    /**
     * Same path that the other methods build inline for their Assets folder.
     */
    static String getAssetsFolder() {
        return MetaInfo.getFilesDir() + "/../Assets";
    }

    /**
     * Uses only the first resolutions="..." attribute found, splits it on commas, trims each part
     * and drops empty ones; for example resolutions=" 640.960, ,1080.1920" yields ["640.960",
     * "1080.1920"]. A missing attribute or an all-blank list gives null.
     */
    static String getResolutionFromMainConfig(String configXML) {
        String matchedResolution = null;
        Pattern pResolutions = Pattern.compile("resolutions=\"([^\"]+)\"");
        Matcher m = pResolutions.matcher(configXML);
        if (m.find()) {
            String[] allMatchedResolutions = m.group(1).split(",");
            List<String> supportResolutions = new ArrayList<String>(allMatchedResolutions.length);
            for (int i = 0; i < allMatchedResolutions.length; i++) {
                String res = allMatchedResolutions[i].trim();
                if (res.length() > 0) {
                    supportResolutions.add(res);
                }
            }
            matchedResolution = getMatchedResolution(supportResolutions);
        }
        return matchedResolution;
    }

    /**
     * Kills the current process by its own pid.
     */
    public static void exit() {
        int pid = android.os.Process.myPid();
        Log.i(TAG, "exit ..., pid: " + pid);
        android.os.Process.killProcess(pid);
    }
}
