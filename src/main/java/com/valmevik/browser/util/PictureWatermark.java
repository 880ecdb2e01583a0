/*
 * Decodes a picture file at reduced size, turns it upright from its EXIF orientation tag, and
 * writes it out as JPEG. compressImage samples toward 480×800 through getSmallBitmap and
 * calculateInSampleSize, rotates only for a nonzero angle, and writes a new millisecond-named file
 * under "photo/compress" on external storage at quality 80. It returns that file's path, or the
 * input path if anything throws. saveImageNot decodes through decodeFile instead, which samples
 * against 1280×720 and rotates when the static needDegree is set, then overwrites the source at
 * quality 100.
 */
package com.valmevik.browser.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureWatermark {
 
	/**
	 * 压缩图片
	 */
	public static String compressImage(String imagePath) {
		new File(imagePath).getPath();
		// 压缩
		Bitmap bitmap = getSmallBitmap(imagePath);
		// 旋转
		int degree = readPictureDegree(imagePath);
		// An angle of 0 skips rotation, so an upright image is not copied into a second bitmap.
		if (degree != 0) {
			bitmap = rotaingImageView(degree, bitmap);
		}
		File mFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/photo/compress/"
				+ System.currentTimeMillis() + ".jpg");
		try {
			if (!mFile.exists()) {
				// Parent directories are made only when the file is absent. An existing file is
				// deleted, and FileOutputStream recreates it.
				mFile.getParentFile().mkdirs();
			} else {
				mFile.delete();
			}

			FileOutputStream fos = new FileOutputStream(mFile);
			// If getSmallBitmap returned null for an unreadable file, this call throws, and the
			// catch below returns the input path.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure hands back the uncompressed original path.
			return imagePath;
		}

		return mFile.getPath();

	}

	private static Bitmap decodeFile(String filePath) {
		Bitmap bm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		int width = options.outWidth;
		int height = options.outHeight;
		Log.e("setPic------------", "w = " + width + "----h= " + height);
		int scalex = 1280;//压缩的时候，在这里调整
		int scaley = 720;
		// Integer division: a 4000×3000 image gives min(4000/1280, 3000/720) = min(3, 4) = 3. An
		// image under 1280 wide or 720 high gives 0, which the decoder treats as 1, meaning no
		// sampling.
		int scaleFactor = Math.min(width / scalex, height / scaley);
		Log.e("setPic------------", "scaleFactor = " + scaleFactor);
		options.inJustDecodeBounds = false;
		options.inSampleSize = scaleFactor;
		options.inPurgeable = true;
		bm = BitmapFactory.decodeFile(filePath, options);
		// A missing file or one that is no picture decodes to null, with nothing to turn.
		if (bm == null) {
			return null;
		}
		int degree = 0;
		// With needDegree false, the angle stays 0, yet rotaingImageView below still returns an
		// unrotated copy.
		if (needDegree){
			degree = readPictureDegree(filePath);
		}
		bm = rotaingImageView(degree, bm);

		return bm;
	}

	/**
	 * Public and static, so changing it affects every later decodeFile call.
	 */
	public static boolean needDegree = true;

	/**
	 * @param path
	 *            文件路径
	 * @return 图片角度（degree）
	 */
	private static int readPictureDegree(String path) {
		// Returns 0 for normal orientation, a missing tag, any mirrored orientation, and an
		// unreadable file, because the IOException is caught.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	private static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// With filter true, createBitmap moves the rotated result back into view, so turning an
		// 800×600 bitmap by 90 yields 600×800.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 根据路径获得图片信息并按比例压缩，返回bitmap
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Only bounds are read here; inSampleSize must be set before the second, pixel-decoding
		// pass.
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 计算图片的缩放值
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image within 480 wide and 800 high keeps a sample size of 1.
		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			// Ratios are rounded. For 1920×1080 against 480×800, widthRatio = 4 and heightRatio =
			// round(1.35) = 1, so the smaller ratio, 1, is chosen.
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 将bitmap写入图片文件
	 */
	public static String saveImageNot(String filePath) {
		// decodeFile applies the 1280×720 sampling and, if needDegree is set, the EXIF rotation.
		Bitmap bitmap = decodeFile(filePath);
		// Nothing decoded: the file is left as it is.
		if (bitmap == null) {
			return filePath;
		}
		File myCaptureFile = new File(filePath);
		if (myCaptureFile.exists()) {
			// The source is deleted before writing, and the same path is returned whatever the
			// write's outcome.
			myCaptureFile.delete();
		}
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Flush and close run in finally, so the stream is closed whether compress succeeds or
			// not.
			if (stream != null) {
				try {
					stream.flush();
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return filePath;
	}



}
