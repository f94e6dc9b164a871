/*
 * Checks FileUtil on real paths. getDirName keeps everything up to the last "/". A nested folder
 * is created inside a temporary directory and can be created again. A written file reads back byte
 * for byte, and a missing file gives null.
 */
package com.dorsator.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

/** The firmware download folder and file reading rules. */
public class FileUtilTest {

    @Test
    public void dirNameKeepsAFolderPathAndCutsAFileName() {
        // HUDSDKBaseActivity hands the update folder, ending in "/", to the download.
        assertEquals("/data/HUD/updateFile/", FileUtil.getDirName("/data/HUD/updateFile/"));
        // Everything after the last "/" is cut off, including the "/" itself being kept.
        assertEquals("/data/HUD/updateFile/", FileUtil.getDirName("/data/HUD/updateFile/HUD_V1.06_L1.bin"));
    }

    @Test
    public void fileBytesAreReadAndMissingFilesGiveNull() throws Exception {
        File dir = Files.createTempDirectory("fileutil").toFile();
        String sub = dir.getAbsolutePath() + "/HUD/updateFile/";
        assertTrue(FileUtil.createOrExistsDir(sub));
        // A second call on an existing folder still returns true.
        assertTrue(FileUtil.createOrExistsDir(sub));
        File file = new File(sub, "HUD_V1.06_L1.bin");
        byte[] data = {1, 2, 3, 4, 5};
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(data);
        }
        assertArrayEquals(data, FileUtil.file2byte(file.getAbsolutePath()));
        // A missing file gives null rather than an exception.
        assertNull(FileUtil.file2byte(sub + "missing.bin"));
    }
}
