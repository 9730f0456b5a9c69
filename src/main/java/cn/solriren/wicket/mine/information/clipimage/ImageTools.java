/*
 * Writes bitmaps to storage as PNG and decodes image files into bitmaps that are sampled down when
 * they exceed a target width or height. The save methods delete a partly written file when an
 * exception occurs. The two-argument version writes to the given path without checking the
 * external storage state.
 */
package cn.solriren.wicket.mine.information.clipimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public final class ImageTools {
	/**
	 * 保存图片
	 * 
	 * @param photoBitmap
	 * @param path
	 * @param photoName
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path,
			String photoName) {
		// When external storage is not mounted, nothing is written and no error is reported.
		if (checkSDCardAvailable()) {
			File photoFile = new File(path, photoName);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					// PNG ignores the quality value, so 100 only fills the parameter. The flush
					// runs only when compress reports success.
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (Exception e) {
				// Removes the partial file so that a failed write does not leave a truncated image
				// behind.
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					fileOutputStream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 保存图片
	 * 
	 * @param photoBitmap
	 * @param path
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path) {
		File photoFile = new File(path);
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(photoFile);
			if (photoBitmap != null) {
				if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutputStream)) {
					fileOutputStream.flush();
				}
			}
		} catch (Exception e) {
			photoFile.delete();
			e.printStackTrace();
		} finally {
			try {
				fileOutputStream.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	

	/**
	 * 检查SD卡是否存在
	 * 
	 * @return
	 */
	public static boolean checkSDCardAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 照片转成bitmap
	 * 
	 * @param path
	 * @param w
	 * @param h
	 * @return
	 */
	public final static Bitmap convertToBitmap(String path, int w, int h) {
		Bitmap bitmap;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// 设置为true,decodeFile先不创建内存
			opts.inJustDecodeBounds = true;
			// 使用ARGB_8888解码
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// 先只读取图片尺寸
			BitmapFactory.decodeFile(path, opts);
			int width = opts.outWidth;
			int height = opts.outHeight;
			float scaleWidth = 0.f, scaleHeight = 0.f;
			// Both scales stay zero when the image already fits both limits, which gives an
			// inSampleSize of 0 and a full-size decode.
			if (width > w || height > h) {
				// 缩放
				scaleWidth = ((float) width) / w;
				scaleHeight = ((float) height) / h;
			}
			opts.inJustDecodeBounds = false;
			float scale = Math.max(scaleWidth, scaleHeight);
			// The larger ratio is truncated to an int. A 3000x2000 file with limits of 1000x1000
			// gives ratios of 3.0 and 2.0 and a sample size of 3. The decoder may round such a
			// value down to a power of two, so the result can still exceed the limits.
			opts.inSampleSize = (int) scale;
			WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
					BitmapFactory.decodeFile(path, opts));
			// createBitmap copies the decoded pixels into a new bitmap. Any exception on the way,
			// including one caused by a failed decode, makes the method return null.
			bitmap = Bitmap.createBitmap(weak.get(), 0, 0, weak.get().getWidth(),
					weak.get().getHeight(), null, true);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
}
