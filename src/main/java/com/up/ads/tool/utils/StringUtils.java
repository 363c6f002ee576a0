package com.up.ads.tool.utils;

import android.content.Context;

import com.up.ads.debug.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class StringUtils {

    /** Writes the text to a file of this name in the app's files dir, replacing it. */
    public static void saveStringToFile(Context context, String fileName, String text) {
        // Opened without append, so the file is truncated first and an older, longer file leaves
        // no tail.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Only logged: the caller cannot tell that the file was not written.
            Logger.error("cannot save " + fileName + ": " + e);
        }
    }
}
