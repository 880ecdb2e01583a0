/*
 * Turns a string into a QR code bitmap with ZXing and can stamp a logo in its centre. It can also
 * write any bitmap to a JPEG file and register that file with the system media store.
 * createQRCodeBitmap encodes to a bit matrix, maps each pixel to one of two colours in an int
 * array, builds an ARGB_8888 bitmap and hands it to addLogo. saveImageToGallery stands apart and
 * takes any bitmap. No state is kept between calls.
 */
package com.valmevik.browser.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.aigestudio.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class ZXingUtils{


    /**
     * 生成二维码图片
     *
     * @param logo        二维码中心的Logo图标（可以为null）
     * @param qrCode     需要生成二维码的文字、网址等
     * @param qrCodeWidth  生成的图片宽
     * @param qrCodeHeight 生成的图片高
     * @return bitmap      返回bitmap，用以显示
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(Bitmap logo, String qrCode, int qrCodeWidth, int qrCodeHeight) {
        // Defaults are UTF-8 text, error-correction level H (the highest of ZXing's four, leaving
        // room for a logo to cover modules), margin 0, and black on white.
        return createQRCodeBitmap(logo, qrCode, qrCodeWidth, qrCodeHeight, "UTF-8", "H", "0", Color.BLACK, Color.WHITE);
    }

    /**
     * 生成二维码图片
     *
     * @param logo        二维码中心的Logo图标（可以为null）
     * @param qrCode     需要生成二维码的文字、网址等
     * @param qrCodeWidth  生成的图片宽
     * @param qrCodeHeight 生成的图片高
     * @param character_set 字符集/字符转码格式，为空时不设置
     * @param error_correction 容错级别，为空时不设置
     * @param margin 空白边距，为空时不设置
     * @param color_black 黑色色块的自定义颜色值
     * @param color_white 白色色块的自定义颜色色值
     * @return bitmap      返回bitmap，用以显示
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(Bitmap logo, String qrCode,
                                            int qrCodeWidth, int qrCodeHeight,
                                            @Nullable String character_set, @Nullable String error_correction, @Nullable String margin,
                                            @ColorInt int color_black, @ColorInt int color_white) {
        // 字符串内容判空
        if (TextUtils.isEmpty(qrCode)) {
            // A null or empty string yields null rather than a blank bitmap.
            return null;
        }

        // 宽和高>=0
        if (qrCodeWidth < 0 || qrCodeHeight < 0) {
            // Only negative sizes are rejected here; zero passes on to the encoder.
            return null;
        }

        // Only WriterException is caught, and it leads to the null return at the end.
        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // 字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                // Each hint is added only when its argument is non-empty, so a null or empty value
                // leaves the encoder's own default in place.
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            // 容错级别设置
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix bitMatrix = new QRCodeWriter().encode(qrCode, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeHeight, hints);

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[qrCodeWidth * qrCodeHeight];
            // The requested area is read row by row, and pixel (x, y) goes to index y * width + x;
            // with width 300, x 10 and y 2 land at 610.
            for (int y = 0; y < qrCodeHeight; y++) {
                for (int x = 0; x < qrCodeWidth; x++) {
                    //bitMatrix.get(x,y)方法返回true是黑色色块，false是白色色块
                    if (bitMatrix.get(x, y)) {
                        pixels[y * qrCodeWidth + x] = color_black;//黑色色块像素设置
                    } else {
                        pixels[y * qrCodeWidth + x] = color_white;// 白色色块像素设置
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
            // The stride equals the width, matching the row layout used to fill the array.
            bitmap.setPixels(pixels, 0, qrCodeWidth, 0, 0, qrCodeWidth, qrCodeHeight);
            // When logo is null, addLogo hands this bitmap back unchanged.
            return addLogo(bitmap,logo);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 添加Logo到二维码图片的中心
     *
     * @param qrBitmap 生成的二维码bitmap
     * @param logoBm   logo的bitmap
     * @return 返回带有logo的二维码bitmap
     */
    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBm) {
        if (qrBitmap == null) {
            return null;
        }
        // With no logo, or with a logo of zero size, the plain code bitmap is returned; a
        // zero-sized code bitmap yields null instead.
        if (logoBm == null) {
            return qrBitmap;
        }
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoBmWidth = logoBm.getWidth();
        int logoBmHeight = logoBm.getHeight();
        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }
        if (logoBmWidth == 0 || logoBmHeight == 0) {
            return qrBitmap;
        }

        //logo大小为二维码整体大小的1/5
        float scaleFactor = qrBitmapWidth * 1.0f / 5 / logoBmWidth;
        // scaleFactor makes the logo one fifth of the code width. For a 500 px code and a 200 px
        // logo it is 500 / 5 / 200 = 0.5, and the same factor on both axes keeps the logo's aspect
        // ratio.
        Bitmap bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            // The code is drawn first at full size so that the logo overlays it.
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // The canvas scales about the centre and the logo is centred in unscaled coordinates,
            // so it stays centred. The 200 px logo drawn at 150 shrinks about 250 to span 200 to
            // 300, which is 100 px.
            canvas.scale(scaleFactor, scaleFactor, qrBitmapWidth / 2, qrBitmapHeight / 2);
            canvas.drawBitmap(logoBm, (qrBitmapWidth - logoBmWidth) / 2, (qrBitmapHeight - logoBmHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure discards the new bitmap, so the caller gets null.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }


    /**
     * Returns what the JPEG compression reported; the outcome of the media store insertion does
     * not change it, and an IOException returns false.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        try {
            Log.with( "save=开始").e();
            // 首先保存图片
            String path = FileUtils.getDefaultPath() + File.separator + "demouser";
            File appDir = new File(path);
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            // Millisecond timestamps keep the names of successive saves apart.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();

            //保存图片后插入系统图库
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            return isSuccess;
        } catch (IOException e) {
            Log.with("e=" + e.toString()).e();
            Log.with("save=开始" + e.toString()).e();
            e.printStackTrace();
        }
        return false;
    }

}
