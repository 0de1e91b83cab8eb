/*
 * Static helpers for Android bitmaps. They round corners with a Porter-Duff mask and decode images
 * from content URIs or byte arrays. Decoding uses a bounds-only first pass to pick inSampleSize
 * before the real decode. The helpers also rotate and scale through Bitmap.createBitmap with a
 * matrix and encode JPEG to a file, a byte array or a size-limited stream. The rotate and scale
 * methods share one static Matrix that each resets first, so they must not run on several threads
 * at once.
 */
package com.bravelix.base.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {
    
    /**
     * The output is always ARGB_8888 and the same size as the source. A filled rounded rectangle
     * of radius r is drawn first and acts as the mask.
     */
    public static Bitmap createRoundBitmap(Bitmap srcBitmap, float r) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        // 结果图
        Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(outBitmap);
        // Only the alpha of this colour matters to SRC_IN. It is fully opaque, so pixels inside
        // the rectangle keep the source's own alpha.
        final int color = 0xffff0000;
        RectF rectF = new RectF(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        // 绘制圆角矩形用于遮罩
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        // 绘制圆角矩形
        mCanvas.drawRoundRect(rectF, r, r, mPaint);
        // 设置Xfermode 源图像， 目标图像（在Rect区域展示。）
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 绘制图像
        mCanvas.saveLayer(rectF, mPaint, Canvas.ALL_SAVE_FLAG);
        // The source is drawn into the saved layer. At restore the layer is composited with the
        // SRC_IN paint, which keeps it only where the rounded rectangle was drawn.
        mCanvas.drawBitmap(srcBitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
        mCanvas.restore();
        return outBitmap;
    }

    public static Bitmap createRoundBitmap(Bitmap srcBitmap) {
        // The radius is height/18, so a 180 px tall bitmap gets 10 px corners.
        return createRoundBitmap(srcBitmap, srcBitmap.getHeight() / 18f);
    }

    public static int getByteCount(Bitmap b) {
        // Row bytes include any row padding. For example, 50 rows of 400 bytes give 20000.
        int count = b.getRowBytes() * b.getHeight();
        return count;
    }

    /**
     * The same descriptor is decoded twice: first for bounds only, then for pixels with the chosen
     * sampling.
     */
    public static Bitmap readBitmap(Context context, Uri selectedImage, int targetW, int targetH) {
        // Get the dimensions of the bitmap
        Bitmap bm = null;
        BitmapFactory.Options bmOptions = null;
        try {
            bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;

            AssetFileDescriptor fileDescriptor = null;
            fileDescriptor = context.getContentResolver().openAssetFileDescriptor(selectedImage, "r");

            // With inJustDecodeBounds set, this only fills outWidth and outHeight, and bm stays
            // null.
            bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, bmOptions);

            // The larger ratio wins, rounded up. For a 4000x3000 image and a 1080x1080 target, the
            // width ratio is 3.70 and the height ratio is 2.78, so inSampleSize is 4. The decoder
            // may round that down to a power of two. If neither ratio exceeds 1, sampling stays at
            // the default of 1.
            float heightRatio = (float) bmOptions.outHeight / targetH;
            float widthRatio = (float) bmOptions.outWidth / targetW;
            int heightScale = (int) Math.ceil(heightRatio);
            int widthScale = (int) Math.ceil(widthRatio);

            if (heightRatio > 1 || widthRatio > 1) {
                if (heightRatio > widthRatio) {
                    bmOptions.inSampleSize = heightScale;
                } else {
                    bmOptions.inSampleSize = widthScale;
                }
            }

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;

            bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, bmOptions);

            fileDescriptor.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // On a missing file or IO error the trace is printed and the result is null.
        return bm;
    }

    public static Bitmap getSmallImage(Context context, Uri selectedImage) {
        // The 180 px bound is approximate, because sampling only divides by whole numbers.
        return readBitmap(context, selectedImage, 180, 180);
    }

    public static Bitmap getLargeImage(Context context, Uri selectedImage) {
        return readBitmap(context, selectedImage, 1080, 1080);
    }

    
    
    /**
     * 保存图片
     * 
     * @param bitmap
     * @param quality
     *            图片设置
     */
    public static File saveImage(Bitmap bitmap, int quality, File filePath) {
        OutputStream output = null;
        File file = null;
        try {
            // The name comes from the current time in milliseconds, so two saves in the same
            // millisecond into the same folder write one file.
            file = new File(filePath, String.valueOf(System.currentTimeMillis()) + ".jpg");
            output = new FileOutputStream(file);
            // The file is returned only if compress reports success. Otherwise the method returns
            // null, and the file opened above is still left on disk.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 将一个 byte[] 数组转为Bitmap
     * 
     * @param bytes
     * @return
     */
    public static Bitmap getPicFromBytes(byte[] bytes) {
        Bitmap bitmap = null;

        if (bytes != null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        return bitmap;
    }

    public static Bitmap getPicFromBytes(byte[] bytes, int width, int heigth) {
        Bitmap bitmap = null;

        if (bytes != null) {

            BitmapFactory.Options opts = new BitmapFactory.Options();

            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            if (width > 0 && heigth > 0) {
                // For 2000x1000 bytes and a 500x500 target, the size is max(4, 2), which gives 4.
                // Integer division rounds down, so the result can stay larger than the target.
                // Non-positive targets skip sampling entirely.
                opts.inSampleSize = Math.max(1, Math.max(opts.outWidth / width, opts.outHeight / heigth));
            }
            opts.inJustDecodeBounds = false;

            bitmap = getPicFromBytes(bytes, opts);
        }

        return bitmap;
    }

    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        // Null bytes give null, and null options decode at full size.
        if (bytes != null)
            if (opts != null) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            } else {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }   
        return bitmap;
    }

    private static Matrix matrix = new Matrix();

    public static Bitmap rotateBitMap(Bitmap srcImage, float angle) {
        Bitmap bitmap = null;
        if (srcImage != null) {
            matrix.reset();
            // The bitmap rotates about its centre, and createBitmap sizes the output to the
            // rotated bounds, so 90° turns 200x100 into 100x200. Passing true smooths the pixels.
            matrix.setRotate(angle, srcImage.getWidth() / 2f, srcImage.getHeight() / 2f);
            try {
                bitmap = Bitmap
                        .createBitmap(srcImage, 0, 0, srcImage.getWidth(), srcImage.getHeight(), matrix, true);
            } catch (Exception e) {
                // Failures are logged, and null is returned.
                Log.e("InterNavi", e.getMessage());
            }
        }
        return bitmap;
    }

    public static Bitmap rotateAndScaleBitMap(Bitmap srcImage, float angle, float sX, float sY) {
        Bitmap bitmap = null;
        if (srcImage != null) {
            matrix.reset();
            matrix.setRotate(angle, srcImage.getWidth() / 2f, srcImage.getHeight() / 2f);
            // postScale applies after the rotation, so sX stretches the output's horizontal axis.
            // After a 90° turn, that axis was the source's vertical one.
            matrix.postScale(sX, sY);
            try {
                bitmap = Bitmap
                        .createBitmap(srcImage, 0, 0, srcImage.getWidth(), srcImage.getHeight(), matrix, true);
            } catch (Exception e) {
                Log.e("InterNavi", e.getMessage());
            }
        }
        return bitmap;
    }

    public static Bitmap scaleBitMapToSize(Bitmap srcImage, float width, float height) {
        Bitmap bitmap = null;
        if (srcImage != null) {
            // Each axis gets its own factor. For example, 400x200 to 100x100 gives sX 0.25 and sY
            // 0.5, so the aspect ratio is not kept.
            float sX = width / (float) srcImage.getWidth();
            float sY = height / (float) srcImage.getHeight();
            bitmap = scaleBitMap(srcImage, sX, sY);
        }

        return bitmap;
    }

    public static Bitmap scaleBitMap(Bitmap srcImage, float s) {
        Bitmap bitmap = null;
        if (srcImage != null) {
            matrix.reset();
            matrix.postScale(s, s);
            try {
                bitmap = Bitmap
                        .createBitmap(srcImage, 0, 0, srcImage.getWidth(), srcImage.getHeight(), matrix, true);
            } catch (Exception e) {
                Log.e("InterNavi", e.getMessage());
            }
        }
        return bitmap;
    }

    public static Bitmap scaleBitMap(Bitmap srcImage, float sX, float sY) {
        Bitmap bitmap = null;
        if (srcImage != null) {
            matrix.reset();
            matrix.postScale(sX, sY);
            try {

                bitmap = Bitmap
                        .createBitmap(srcImage, 0, 0, srcImage.getWidth(), srcImage.getHeight(), matrix, true);
            } catch (Exception e) {
                Log.e("InterNavi", e.getMessage());

            }

        }
        return bitmap;
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality is fixed at 90. The bitmap is recycled only after compress has written its
        // bytes, and the caller must not use it afterwards when needRecycle is true.
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ByteArrayInputStream compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();// 新建一个内存流，用于存放byte数组
        // The first pass uses quality 80. Each retry lowers options from 100 by 10, so the retries
        // try 90, 80, 70 and so on.
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 质量压缩方法，可根据需求设置options
        int options = 100;
        // The size is compared in whole KiB after integer division, so up to 800 KiB plus 1023
        // bytes is accepted. For example, 1,000 KiB at 80 triggers retries at 90, then 80, then
        // 70, until the size is at most 800.
        while (baos.toByteArray().length / 1024 > 800) { // 循环判断，如果压缩后图片是大于800kb
                                                         // 则继续压缩

            options -= 10;
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据存放到isBm中
        return isBm;
    }
    
    
    public static Bitmap screenShot(View view,Bitmap watermark) {
        view.setDrawingCacheEnabled(false);
        view.buildDrawingCache();  
        // The watermark is drawn straight onto the bitmap returned by getDrawingCache, and that
        // same bitmap is returned.
        Bitmap bmp = view.getDrawingCache();
        if(watermark!=null){
            Canvas canvas = new Canvas(bmp);
            // The watermark sits at the top right, at x = bmp width − watermark width. For a 720
            // px view and a 120 px mark, that is x = 600.
            canvas.drawBitmap(watermark, bmp.getWidth()-watermark.getWidth(), 0, new Paint());
        }
        return bmp;
    }

}
