/*
 * Helpers for the local file system and bundled assets: creating a directory tree, reading a whole
 * asset into a UTF-8 string, and copying an asset byte for byte to a file path. The methods share
 * no state. copyFromAssets opens dest with a FileOutputStream, so the parent directory has to
 * exist first, which makeDir can provide.
 */
package com.oblatix.ulinkhand.baidu.recog.params.util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    /**
     * Returns true when something already exists at the path, even a plain file. Returns false
     * only when mkdirs cannot create the directories.
     */
    public static boolean makeDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            return file.mkdirs();
        }

        return true;
    }

    /**
     * Returns an empty string, never null, when the asset cannot be opened or read. The asset is
     * closed either way.
     */
    public static String getContentFromAssetsFile(AssetManager assetManager, String assetsFilePath) {
        String result = "";

        try (InputStream is = assetManager.open(assetsFilePath)) {
            // The buffer is sized by available() and filled by a single read call.
            byte[] bytes = new byte[is.available()];
            is.read(bytes);

            result = new String(bytes, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    public static boolean copyFromAssets(AssetManager assets, String source, String dest, boolean isCover)
            throws IOException {
        boolean res = false;
        File file = new File(dest);
        // With isCover false, an existing dest is left untouched and false is returned. With
        // isCover true, dest is overwritten whether or not it exists.
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = assets.open(source);
                fos = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 only at end of stream. A 2500-byte asset is written as 1024,
                // 1024 and 452 bytes before the loop ends.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
                res = true;
            } finally {
                if (null != fos) {
                    fos.close();
                }
                if (null != is) {
                    is.close();
                }
            }
        }

        return res;
    }
}
