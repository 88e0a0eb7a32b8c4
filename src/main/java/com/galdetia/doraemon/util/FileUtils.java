/*
 * Saves and loads whole text files by name in app-private storage as UTF-8; a write replaces the
 * file's contents.
 */
package com.galdetia.doraemon.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes text files in the app's private files directory.
 */
public class FileUtils {

    /**
     * Returns null when the file is missing or cannot be read.
     */
    public static String readFile(Context context, String name) {
        try (FileInputStream in = context.openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is read in 4 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, which is an IOException, so it lands
            // here too.
            return null;
        }
    }

    public static void writeFile(Context context, String name, String content) {
        // MODE_PRIVATE overwrites any existing file rather than appending to it.
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Failures are logged, not thrown, so callers can't tell that a write failed.
            LogUtil.log("FileUtils", "writeFile " + name + " " + e.getMessage());
        }
    }
}
