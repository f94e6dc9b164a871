/*
 * Gates log output behind the static IS_DEBUG flag and forwards each message to the Logger
 * library. A private helper can also append text to a per-tag file under external storage.
 */
package com.dorsator.sdk.utils;

import android.os.Environment;

import com.orhanobut.logger.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class HUDLog {

    /**
     * Defaults to false, so nothing is logged until a caller sets it to true.
     */
    public static boolean IS_DEBUG;

    public static void e(String tag, String inf) {
        if (IS_DEBUG) {
            Logger.e(inf);
        }
    }

    public static void w(String tag, String inf) {
        if (IS_DEBUG) {
            Logger.w(inf);
        }
    }

    public static void i(String tag, String inf) {
        if (IS_DEBUG) {
            Logger.i(inf);
        }
    }

    public static void d(String tag, String inf) {
        if (IS_DEBUG) {
            Logger.d(inf);
        }
    }

    /**
     * Only detail reaches Logger; inf is not logged by this overload.
     */
    public static void e(String tag, String inf, String detail) {
        if (IS_DEBUG) {
            Logger.e(detail);
        }
    }

    public final static String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HUD/log";

    private static void writeToFile(String tag, String inf) {
        File file = new File(FILE_PATH);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdir();
        }

        FileOutputStream fileOutputStream = null;
        BufferedWriter writer = null;
        try {
            // Opened in append mode, so each call adds to the end of the file named by tag, with
            // no separator between writes.
            fileOutputStream = new FileOutputStream(FILE_PATH + "/" + tag, true);
            writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            writer.write(inf);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter flushes the buffered text and also closes the wrapped
            // stream.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
