/*
 * Wraps one ZipFile, opened in the constructor and held until close, and reads entries, either by
 * name or as ZipEntry objects, into a String or a file. Name-based reads go through getEntry, so a
 * missing entry fails with a FileNotFoundException naming the zip rather than with a null stream.
 */
package com.misarel.poseidon;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * Reads entries of a zip file (an APK or a bundle). Output files are overwritten; their folder
 * must already exist.
 */
public class ZipExtractor {
    private final ZipFile zip;

    public ZipExtractor(String zipPath) throws IOException {
        zip = new ZipFile(zipPath);
    }

    public boolean exists(String entryName) {
        return zip.getEntry(entryName) != null;
    }

    public Enumeration<? extends ZipEntry> entries() {
        return zip.entries();
    }

    /**
     * The entry's content decoded as UTF-8.
     */
    public String extractFileToString(String entryName) throws IOException {
        InputStream in = zip.getInputStream(getEntry(entryName));
        try {
            return IOUtils.toString(in, "UTF-8");
        } finally {
            in.close();
        }
    }

    public void extractFile(String entryName, String outPath) throws IOException {
        extractFile(getEntry(entryName), outPath);
    }

    public void extractFile(ZipEntry entry, String outPath) throws IOException {
        // The input is opened first and closed in the outer finally, so it is released even when
        // the output file cannot be created.
        InputStream in = zip.getInputStream(entry);
        try {
            // Truncates an existing file; a missing parent folder makes this throw
            // FileNotFoundException.
            OutputStream out = new FileOutputStream(outPath);
            try {
                IOUtils.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * After this, entries, exists and every extract call fail, since they all go through the
     * closed ZipFile.
     */
    public void close() throws IOException {
        zip.close();
    }

    private ZipEntry getEntry(String entryName) throws FileNotFoundException {
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) {
            throw new FileNotFoundException("No entry '" + entryName + "' in " + zip.getName());
        }
        return entry;
    }
}
