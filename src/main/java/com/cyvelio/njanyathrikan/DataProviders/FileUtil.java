/*
 * Turns a picked content or file Uri into a real File in the app's cache folder, for code that
 * needs a file path instead of a stream.
 */
package com.cyvelio.njanyathrikan.DataProviders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * A private constructor, so the class only serves its static methods and is never
     * instantiated.
     */
    private FileUtil() {}

    /**
     * Copies the content of a picked Uri to a file of the same display name in the cache folder
     * and returns that file.
     */
    public static File from(Context context, Uri uri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null, and that case is turned into an IOException so callers
        // handle one failure path.
        if (inputStream == null) {
            throw new IOException("Cannot read " + uri);
        }
        // Uses the same name as the source, so picking a second file with that name overwrites the
        // first copy.
        File file = new File(context.getCacheDir(), getFileName(context, uri));
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private static String getFileName(Context context, Uri uri) {
        String name = null;
        // Only content Uris have a display name to query; other schemes fall back to the path.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = "picked_file";
        }
        // Keeps only the last path segment. For example, "a/b.jpg" becomes "b.jpg", so the copy
        // always lands directly in the cache folder.
        return new File(name).getName();
    }
}
