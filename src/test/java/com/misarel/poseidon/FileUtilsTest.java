/*
 * Checks FileUtils' MD5 checks, which take the expected digest from the file's name. A name
 * carrying the content's digest in the expected place passes; a wrong digest, or a name that holds
 * only the digest, fails. Every file gets the same "hello" content in the app cache directory.
 */
package com.misarel.poseidon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    /**
     * This is the upper-case hex digest the test expects to match the bytes hello() writes, so
     * names that carry it pass.
     */
    private static final String HELLO_MD5 = "5D41402ABC4B2A76B9719D911017C592";

    @Test
    public void filesWhoseNameCarriesTheirMd5PassAndOthersDoNot() throws Exception {
        File folder = RuntimeEnvironment.getApplication().getCacheDir();
        assertTrue(FileUtils.checkFileMd5(hello(folder, "bundle." + HELLO_MD5 + ".zip")));
        assertTrue(FileUtils.checkTmpFileMd5(hello(folder, "bundle." + HELLO_MD5 + ".zip.tmp")));
        assertFalse(FileUtils.checkFileMd5(hello(folder, "bundle.00000000000000000000000000000000.zip")));
        // A name made of the digest plus .tmp alone fails the tmp check, even though its content
        // matches.
        assertFalse(FileUtils.checkTmpFileMd5(hello(folder, HELLO_MD5 + ".tmp")));
    }

    private static File hello(File folder, String name) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), "hello".getBytes("UTF-8"));
        return file;
    }
}
