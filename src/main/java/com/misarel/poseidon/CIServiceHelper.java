package com.misarel.poseidon;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

/**
 * Fetches the CI build's bundle (a zip whose entries are relative to the Assets folder, e.g.
 * "resource/x", "src/y") and unpacks it into the game's Assets folder.
 */
public class CIServiceHelper {
    private final Context context;
    private final String url;

    private CIServiceHelper(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public static CIServiceHelper init(Context context, String url) {
        if (url == null || url.trim().length() == 0) {
            throw new IllegalArgumentException("No CI service url");
        }
        return new CIServiceHelper(context, url.trim());
    }

    /**
     * Returns at once; the download and unpacking run on a daemon thread and failures are only
     * logged.
     */
    public void startService() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    deploy();
                } catch (Exception e) {
                    LogUtils.e("CI service failed for " + url, e);
                }
            }
        }, "CIService");
        t.setDaemon(true);
        t.start();
    }

    private void deploy() throws IOException {
        File tmp = File.createTempFile("ci_bundle", ".zip", context.getCacheDir());
        try {
            LogUtils.log("CI service downloading " + url);
            HttpUtils.downloadFromUrl(url, tmp.getAbsolutePath(), null);
            File assetsFolder = new File(MetaInfo.getFilesDir() + "/../Assets");
            ZipExtractor zip = new ZipExtractor(tmp.getAbsolutePath());
            try {
                for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                    ZipEntry e = en.nextElement();
                    // Folders are made as needed.
                    if (e.isDirectory()) {
                        continue;
                    }
                    File target = new File(assetsFolder, e.getName());
                    FileUtils.ensureFolder(target.getParentFile());
                    zip.extractFile(e, target.getAbsolutePath());
                }
            } finally {
                zip.close();
            }
            LogUtils.log("CI service deployed " + url);
        } finally {
            tmp.delete();
        }
    }
}
