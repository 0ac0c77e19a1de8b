/*
 * Reads files from the app's assets: one method opens the asset stream, and the other reads it
 * whole into a string.
 */
package com.ssd.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetsUtils {

    private AssetsUtils() {
    }

    /**
     * The caller owns the returned stream and must close it; a missing path throws IOException.
     */
    public static InputStream getFileInputStream(Context context, String path) throws IOException {
        return context.getAssets().open(path);
    }

    /**
     * The whole asset as UTF-8 text.
     */
    public static String getAllFileData(Context context, String path) throws IOException {
        // try-with-resources closes the stream even when reading throws.
        try (InputStream in = getFileInputStream(context, path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in chunks of up to 4096 bytes until read returns -1 at end of stream.
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
    }
}
