package com.dorsator.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for the firmware download and update.
 */
public class FileUtil {

    /**
     * @return the File for the path, or null for a blank path
     */
    public static File getFileByPath(String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * @return the directory part of the path, ending in "/" ("a/b/c.bin" gives "a/b/"; a path that
     * already ends in "/" is returned as it is); "" when the path has no "/"
     */
    public static String getDirName(String filePath) {
        if (isSpace(filePath)) {
            // A blank path is returned as it is, so null stays null.
            return filePath;
        }
        int lastSep = filePath.lastIndexOf("/");
        // "a/b/c.bin" gives "a/b/", and "c.bin" gives "".
        return lastSep == -1 ? "" : filePath.substring(0, lastSep + 1);
    }

    /**
     * @return the whole file, or null when it is missing or cannot be read
     */
    public static byte[] file2byte(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // The length is only the starting capacity. The loop still reads to the end if the
            // file has grown.
            ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * @return true when the directory exists or was created
     */
    public static boolean createOrExistsDir(String dirPath) {
        File file = getFileByPath(dirPath);
        // An existing file that is not a directory gives false. It is not replaced.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    private static boolean isSpace(String s) {
        return s == null || s.trim().isEmpty();
    }
}
