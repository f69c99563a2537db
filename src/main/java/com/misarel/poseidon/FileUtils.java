/*
 * Static helpers for file names, existence checks, folder creation, whole-file reads and writes,
 * deletion, and MD5 verification. The MD5 path runs getFileMd5 through toHexString and toHexChar
 * to build a lowercase hex digest. checkFileMd5 compares that digest with one dot-separated
 * segment of the file name, which explode splits out and which is counted from the end.
 */
package com.misarel.poseidon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static String getFileName(String filePath) {
        // 路径中用 '/' 分割
        int separatorPos = filePath.lastIndexOf('/');
        // With no '/', lastIndexOf gives -1 and the whole string is returned; "a/b/c.txt" gives
        // "c.txt".
        return filePath.substring(separatorPos + 1);
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static void ensureFolder(File dir) throws IOException {
        // An existing path is left as is. A mkdirs that returns false becomes an IOException with
        // the absolute path.
        if (!dir.exists()) {
            boolean ret = dir.mkdirs();
            if (!ret) {
                throw new IOException("Unable to mkdirs for " + dir.getAbsolutePath());
            }
        }
    }

    public static void ensureFolder(String path) throws IOException {
        File dir = new File(path);
        ensureFolder(dir);
    }

    public static String readFileToString(File path) throws IOException {
        return org.apache.commons.io.FileUtils.readFileToString(path);
    }

    public static String readFileToString(String path) throws IOException {
        return org.apache.commons.io.FileUtils.readFileToString(new File(path));
    }

    public static byte[] readFileToBytes(File path) throws IOException {
        // The buffer size comes from available(), and the file is filled by a single read call.
        FileInputStream file = new FileInputStream(path);
        // 获得字节数
        int length = file.available();
        // 新建byte数组
        byte[] buffer = new byte[length];
        // 将文件内容读入buffer
        file.read(buffer);
        file.close();
        return buffer;
    }

    public static byte[] readFileToBytes(String path) throws IOException {
        return readFileToBytes(new File(path));
    }

    public static void writeStringToFile(File file, String content) throws IOException {
        org.apache.commons.io.FileUtils.writeStringToFile(file, content);
    }

    public static void delete(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Maps 0–9 to '0'–'9' and 10–15 to 'a'–'f'; e.g. 11 gives 'b'.
     */
    static char toHexChar(int nibble) {
        if (nibble > 9) {
            return (char) ('a' + (nibble - 10));
        } else {
            return (char) ('0' + nibble);
        }
    }

    public static String toHexString(byte[] buf) {
        // Each byte yields two characters. The & 0xf after the shift drops sign extension: byte -1
        // shifts to -1, masks to 15, and gives "ff".
        char str[] = new char[buf.length << 1];
        int index = 0;
        for (int i = 0; i < buf.length; ++i) {
            int d = (buf[i] >> 4) & 0xf;
            str[index++] = toHexChar(d);
            d = buf[i] & 0xf;
            str[index++] = toHexChar(d);
        }
        return new String(str);
    }

    public static String getFileMd5(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        final FileInputStream is = new FileInputStream(file);
        final byte[] buffer = new byte[4096];
        try {
            int length = 0;
            // Hashes the stream in 4096-byte chunks until read returns -1. The finally block
            // closes the stream even when a read throws.
            while ((length = is.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }
        } finally {
            is.close();
        }
        byte[] result = digest.digest();
        return toHexString(result);
    }

    public static List<String> explode(final String separator, String text) {
        List<String> list = new ArrayList<String>();
        int pos = 0, end;
        // pos skips one character past each match, which fits the single-character "." used below.
        // Empty text gives [""], and "a..b" gives ["a", "", "b"].
        while ((end = text.indexOf(separator, pos)) >= 0) {
            list.add(text.substring(pos, end));
            pos = end + 1;
        }
        list.add(text.substring(pos));
        return list;
    }

    static boolean checkFileMd5(File file, int md5PartReverseIndex) throws NoSuchAlgorithmException, IOException {
        List<String> list = explode(".", file.getName());
        // The index counts segments from the end, with 1 as the last. A name with fewer segments
        // returns false without hashing the file.
        if (list.size() < md5PartReverseIndex) {
            return false;
        }

        String fileMd5 = list.get(list.size() - md5PartReverseIndex);
        String realFileMd5 = getFileMd5(file);
        // The digest is lowercase hex, so the comparison ignores case to accept uppercase digests
        // in names.
        return fileMd5.equalsIgnoreCase(realFileMd5);
    }

    public static boolean checkFileMd5(File file) throws NoSuchAlgorithmException, IOException {
        // Index 2 picks the segment before the extension, e.g. the digest in "pack.<md5>.zip".
        return checkFileMd5(file, 2);
    }

    public static boolean checkTmpFileMd5(File file) throws NoSuchAlgorithmException, IOException {
        // Index 3 allows one more suffix, e.g. "pack.<md5>.zip.tmp".
        return checkFileMd5(file, 3);
    }
}
