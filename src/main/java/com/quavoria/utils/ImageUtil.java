/*
 * Writes a Bitmap to a file path as a PNG, creating missing parent folders first and closing the
 * stream whether or not writing fails.
 */
package com.quavoria.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Writes the bitmap as PNG to the given path, creating missing parent folders. Failures are
     * only printed.
     */
    public static void savePNG_After(Bitmap bitmap, String name) {
        File file = new File(name);
        // A bare file name has no parent, so the null check skips folder creation.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // out is still null when the FileOutputStream constructor itself threw, so there is
            // nothing to close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
