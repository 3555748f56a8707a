/*
 * Bitmap helpers for circular cropping, power-of-two sample sizes, bounded-size file decoding and
 * JPEG encoding to bytes. loadBitmap reads the image bounds first. It then decodes with the sample
 * size from calcSampleSize, so the decoded pixel count stays within the limit.
 */
package com.rentalor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.ByteArrayOutputStream;

/**
 * 描述：图片工具
 */
public class ImageUtil {

    /** 居中裁成圆形 */
    public static Bitmap toRoundBitmap(Bitmap src) {
        if (src == null) return null;
        int w = src.getWidth(), h = src.getHeight(), d = Math.min(w, h);
        Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        // Shifts the shader so the centered d-by-d square lands at the output origin; e.g. a
        // 300x200 source gives d=200 and an x offset of -50.
        m.setTranslate(-(w - d) / 2f, -(h - d) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        new Canvas(out).drawCircle(d / 2f, d / 2f, d / 2f, paint);
        return out;
    }

    /** 2的幂的采样率，使 (w/s)*(h/s) 不超过 maxPixels（maxPixels<=0 时不缩） */
    public static int calcSampleSize(int w, int h, int maxPixels) {
        int s = 1;
        // Doubles s until the sampled pixel count fits; e.g. 4000x3000 with maxPixels 1000000
        // gives 3000000 at s=2 and 750000 at s=4, so the result is 4. The long cast keeps the
        // product from overflowing int.
        if (maxPixels > 0) {
            while ((long) (w / s) * (h / s) > maxPixels) s *= 2;
        }
        return s;
    }

    /** 读图片文件，像素数不超过 maxPixels；失败返回null */
    public static Bitmap loadBitmap(String filePath, int maxPixels) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, o);
            // A bounds-only decode leaves width or height non-positive when the file cannot be
            // read as an image.
            if (o.outWidth <= 0 || o.outHeight <= 0) return null;
            o.inJustDecodeBounds = false;
            o.inSampleSize = calcSampleSize(o.outWidth, o.outHeight, maxPixels);
            return BitmapFactory.decodeFile(filePath, o);
        } catch (Throwable t) {
            return null;
        }
    }

    /** 压成JPEG字节，bitmap为null时返回null */
    public static byte[] compressJpegBytes(Bitmap bitmap, int quality) {
        if (bitmap == null) return null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        return bos.toByteArray();
    }
}
