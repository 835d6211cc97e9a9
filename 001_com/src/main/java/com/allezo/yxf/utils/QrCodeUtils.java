/*
 * Encodes a string as a black-and-white QR code bitmap with ZXing and saves it as a JPEG in the
 * app cache. An existing non-empty file with the same number suffix is reused.
 */
package com.allezo.yxf.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class QrCodeUtils {

    /**
     * Returns null for empty data or when encoding fails.
     */
    public static File createQrCodeFile(Context context, String data, int qrEnd, int width, int height) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // The file name depends only on qrEnd, so different data with the same qrEnd reuses
        // whatever image is already stored.
        String imgPath = AppUtils.getCacheDir(context) + File.separator + "ercode"
                + qrEnd + ".jpg";
        if (AppUtils.fileExistsAndNonEmpty(imgPath)) {
            return new File(imgPath);
        }
        Bitmap bitmap = encodeQrBitmap(data, width, height);
        if (bitmap != null) {
            saveBitmap(bitmap, imgPath);
            // The File is returned even if saving failed, because saveBitmap only prints its
            // IOException.
            return new File(imgPath);
        }
        return null;
    }

    private static Bitmap encodeQrBitmap(String url, int width, int height) {
        //判断URL合法性
        if (url == null || "".equals(url) || url.length() < 1) {
            return null;
        }
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        // Sets UTF-8 as the character set so that non-ASCII text is encoded correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix bitMatrix;
        try {
            bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
                    width, height, hints);
            // The pixel array is row-major: index y * width + x. Set modules become opaque black
            // and all others opaque white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // Builds the bitmap at exactly the requested width and height from that array.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 二维码存为本地文件
     */
    private static void saveBitmap(Bitmap bitmap, String filePath) {
        try {
            //指定我们想要存储文件的地址
            File file = new File(filePath);
            // 打开FileOutputStream的对象
            FileOutputStream out = new FileOutputStream(file);
            // Writes the image as a JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // 把位图输出到指定的文件中
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
