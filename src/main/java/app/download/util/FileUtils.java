/*
 * Download file helpers: a stable file name derived from a URL, a free-space lookup, and a write
 * test for a directory.
 */
package app.download.util;

import android.os.StatFs;
import android.util.Log;

import com.dalsaria.update.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    /**
     * Returns null when MD5 is unavailable, because the exception is swallowed.
     */
    private static byte[] md5(byte[] buff) {
        MessageDigest algorithm = null;
        byte[] digest = null;
        try {
            algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(buff);
            digest = algorithm.digest();
        } catch (NoSuchAlgorithmException e) {
              }

        return digest;
    }

    /**
     * The digest is read as a signed number, made non-negative and written in base 36, and the
     * text after the last slash is appended. For a URL ending in "/app.apk", the name is that
     * base-36 string followed by "app.apk". A URL with no slash has the whole URL appended.
     */
    public static String hashedFileName(String url) {
        byte[] digest = md5(url.getBytes());
        BigInteger bi = new BigInteger(digest);
        return bi.abs().toString(36) + url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Free bytes at the given path; any failure, such as a missing path, returns 0.
     */
    public static long getAvailableBytes(String path) {
        long size = 0;
        try {
            File base = new File(path);
            StatFs stat = new StatFs(base.getPath());
            long blockSize = stat.getBlockSize();
            size = stat.getAvailableBlocks() * blockSize;
        } catch (Exception e) {
            // ignore, we have default size=0
        }
        return size;
    }

    /**
     * Checks for write permission by creating a small test file in the cache directory.
     *
     * @param cacheDir The cache directory to test.
     * @return <code>true</code> if the directory is writable and is all good.
     */
    public static boolean isDirectoryWritable(String cacheDir) {
        File dir = new File(cacheDir);
        // A missing directory is created first, and false is returned if it cannot be.
        if (dir.isDirectory() || dir.mkdirs()) {
            File f = new File(dir, "dbmt.txt");
            try {
                // Any old test file is removed first so createNewFile can succeed; if
                // createNewFile still returns false, the method returns false.
                if (f.exists())
                    f.delete();
                if (f.createNewFile()) {
                    FileOutputStream fos = new FileOutputStream(f);
                    try {
                        fos.write("abcdefghi!@#$%^".getBytes());
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    Log.d("test", "SDPermission: f's length " + f.length());
                    f.delete();
                    Log.d("test", "SDPermission: it has the permission to write");
                    return true;
                }
            } catch (FileNotFoundException fe) {
                Log.d("test", "SDPermission: fileNotFoundException");
            } catch (IOException ioe) {
                Log.d("test", "SDPermission: IOException");
                LogUtil.warn(ioe.getMessage());
            }
        }
        return false;
    }

}
