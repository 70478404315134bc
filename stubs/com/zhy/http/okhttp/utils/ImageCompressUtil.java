// Stand-in for okhttputils' ImageCompressUtil (com.zhy.http.okhttp, not served by any registry):
// re-encodes a picture file as JPEG before upload.
package com.zhy.http.okhttp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCompressUtil {

    /**
     * The file decoded and compressed as JPEG (quality 80). A file that does not decode as an
     * image is returned as its own bytes, unchanged.
     */
    public static byte[] bitmapToByte(String filePath) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            bitmap.recycle();
            return out.toByteArray();
        }
        try {
            InputStream in = new FileInputStream(filePath);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }
}
