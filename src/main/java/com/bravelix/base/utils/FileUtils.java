/*
 * Static file helpers for the app: recursive size and delete over a directory tree, a chmod shell
 * call, and one PNG file per splash url in the internal files directory. getLogoFile maps a url to
 * its file, and both the load and save paths go through it.
 */
package com.bravelix.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers: directory sizes, clearing a directory, permissions, and the splash ad picture
 * kept on disk.
 */
public class FileUtils {

    /**
     * Total size in bytes of a file, or of everything under a directory.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a directory it cannot read, and such a directory counts as 0
        // bytes.
        File[] children = file.listFiles();
        if (children != null) {
            // Recurses into every child, so the total is the sum of all file lengths below;
            // directory entries add nothing themselves.
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Formats a byte count as megabytes with two decimals, e.g. 1572864 gives "1.50M".
     */
    public static String byteSizeToMb(long size) {
        // Divides by 1024 twice in float, so 1048576 gives 1.00; String.format without a locale
        // uses the default locale's decimal separator.
        return String.format("%.2fM", size / 1024f / 1024f);
    }

    /**
     * Deletes everything under the directory at path; the directory itself is kept.
     */
    public static void deleteAllFiles(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                // Contents go first because File.delete fails on a directory that is not empty.
                if (child.isDirectory()) {
                    deleteAllFiles(child.getAbsolutePath());
                }
                // The result of delete is ignored, so a file that cannot be deleted simply stays.
                child.delete();
            }
        }
    }

    /**
     * Runs chmod, e.g. chmod("644", path) so another app (the installer) can read the file.
     */
    public static void chmod(String permission, String path) {
        try {
            // waitFor blocks the caller until chmod exits; the exit code it returns is discarded.
            Runtime.getRuntime().exec(new String[]{"chmod", permission, path}).waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File getLogoFile(Context context, String url) {
        // Named from url.hashCode in hex, so the same url always maps to the same file; url must
        // be non-null.
        return new File(context.getFilesDir(), "logo_" + Integer.toHexString(url.hashCode()));
    }

    /**
     * The splash picture saved for url, or null if none was saved.
     */
    public static Bitmap getLogoBitmap(Context context, String url) {
        File file = getLogoFile(context, url);
        // decodeFile gives null for a file it cannot decode, so null means either missing or
        // unreadable.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public static void saveLogoBitmap(Context context, String url, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getLogoFile(context, url));
            // PNG is lossless and ignores the quality argument, so the 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the file handle is released even when compress throws.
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
