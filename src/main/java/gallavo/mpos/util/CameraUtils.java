/*
 * Helpers for camera and gallery images: building capture and pick intents, saving a bitmap as a
 * JPEG file, loading images at reduced resolution with EXIF rotation, and compressing a bitmap
 * into bytes. Everything is static. fitSizeImg calls readPictureDegree and then rotaingImageView,
 * and BitmapToByte deletes the source file when given CAMERA_WITH_DATA. The numeric constants are
 * distinct request codes for telling activity results apart.
 */
package gallavo.mpos.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.priralor.app.mpos.EBossssssApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtils {
	/* 用来标识请求照相功能的activity */
	public static final int CAMERA_WITH_DATA = 12323;

	/* 用来标识请求gallery的activity */
	public static final int PHOTO_PICKED_WITH_DATA = 12321;

	/* 拍照的照片存储位置 */
	public static String filePath = "/"+EBossssssApp.getInstance().getPackageName()+"/IMAGE";
	public static final File PHOTO_DIR = new File(filePath);

	/* 剪切后图像文件 */
	public static final File CROP_FILE_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/CROP");
	
	public static final int CROP_WIDTH = 320;
	public static final int CROP_HEIGHT = 480;
	
	public static final int CAMERA_COMPLETE =  12322;

	
	private static CameraUtils instance = null;
	
	/**
	 * Created lazily on first call; all methods are static, so the instance holds no state.
	 */
	public static CameraUtils getInstance() {
		if (instance == null)
			instance = new CameraUtils();
		return instance;
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size photo to f instead of returning it in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Names have one-second resolution, so two saves in the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	public static Intent getPhotoPickIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	public static String savePhotoBitmap(Bitmap mBitmap) {
		FileOutputStream fOut = null;
		String imagePath = "";
		try {
			if (CameraUtils.CROP_FILE_DIR.exists() == false) {
				CameraUtils.CROP_FILE_DIR.mkdirs();
			}

			File f = new File(CameraUtils.CROP_FILE_DIR, CameraUtils.getPhotoFileName());
			// createNewFile leaves an existing file as it is, and the stream below then overwrites
			// it.
			f.createNewFile();
			imagePath = f.getAbsolutePath();
			fOut = new FileOutputStream(f);
			// The path is set before this, so it is returned even if compression fails, while a
			// failure before that point returns "".
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If the stream was never opened, this throws and is caught just below.
				fOut.flush();
				fOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return imagePath;
	}

	public static Bitmap decodeUriAsBitmap(String uriOrPath) {
		return BitmapFactory.decodeFile(uriOrPath);
	}
	
	
	/**
	 * 根据路径从Sdcard中获取图片,并缩放其大小
	 */
	public static Bitmap fitSizeImg(String filepath) {
		Bitmap i_bespreadbitmap = null;

		if (filepath != null && filepath.length() >= 1) {
			File i_file = new File(filepath);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Sample size follows file size, not pixel count: a 102400-byte file falls in the
			// 50-300k band and gets 4. A missing file has length 0, gets 1, decodes to null, and
			// the method returns null.
			if (i_file.length() < 20480) { // 0-20k
				opts.inSampleSize = 1;
			} else if (i_file.length() < 51200) { // 20-50k
				opts.inSampleSize = 2;
			} else if (i_file.length() < 307200) { // 50-300k
				opts.inSampleSize = 4;
			} else if (i_file.length() < 819200) { // 300-800k
				opts.inSampleSize = 6;
			} else if (i_file.length() < 1048576) { // 800-1024k
				opts.inSampleSize = 8;
			} else {
				opts.inSampleSize = 10;
			}

			// 读取图片中相机方向信息
			int digree = readPictureDegree(filepath);
			// The angle is read from the file before decoding, since the decoded bitmap carries no
			// EXIF data.
			Bitmap bitmap = BitmapFactory.decodeFile(i_file.getPath(), opts);

			if (bitmap != null) {
				i_bespreadbitmap = rotaingImageView(digree, bitmap);
			}
		}
		return i_bespreadbitmap;
	}
	
	/**
	 * 读取照片exif信息中的旋转角度
	 * @param path 照片路径
	 * @return角度
	 */
	public static int readPictureDegree(String path) {
		int rotate = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}

	/**
	 * 旋转图片
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
		//旋转图片 动作   
		Matrix matrix = new Matrix();;
		// An angle of 90 or 270 swaps width and height in the new bitmap; 0 keeps the size.
		matrix.postRotate(angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	/**
	 * 根据路径加载图片,按像素总数缩放
	 * @param filepath
	 * @return 
	 */
	public static Bitmap fitSizeImg2(String filepath) {
		Bitmap i_bespreadbitmap = null;
		BitmapFactory.Options i_opts=  null;
		File i_file=null; 
		if ((filepath != null) && (filepath.length()>=1)) {
			i_file = new File(filepath);
			try {
				i_opts = new BitmapFactory.Options();
				i_opts.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, only the dimensions are filled in and no pixels are
				// allocated.
				BitmapFactory.decodeFile(i_file.getPath(), i_opts); // 此处获取尺寸大小
				// The last argument caps the decoded size at 720*480 = 345600 pixels.
				i_opts.inSampleSize=UiCommon.INSTANCE.computeSampleSize(i_opts, -1, 720*480);
				i_opts.inJustDecodeBounds = false;
				if (i_file.exists()) {
					i_bespreadbitmap = BitmapFactory.decodeFile(
							i_file.getPath(), i_opts);
				}

			} catch (Exception ex) {
				ex.printStackTrace();

			}
		}
		return i_bespreadbitmap;
	}
	
	public static byte[] BitmapToByte(Bitmap bitmap, String uriOrPath, int type) {
		byte[] imgeBuf = null;
		if (bitmap != null) {
			ByteArrayOutputStream baos = null;
			try {
				int options = 90;
				baos = new ByteArrayOutputStream(1024);
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				// Integer division counts up to 102399 bytes as 99, which stops the loop; from
				// quality 90 it tries 80, 70 and so on, stopping at 0 even if still too large.
				while (baos.toByteArray().length / 1024 >= 100 && options > 0) {
					baos.reset(); // 重置baos即清空baos
					options -= 10;
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				}
				Log.e("sean", options+"");
				imgeBuf = baos.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				try {
					if (baos != null) {
						baos.close();
					}
					// With the camera request code the source file is deleted even if compression
					// threw; a null bitmap skips this and returns null.
					if (type == CAMERA_WITH_DATA) {
						UiCommon.INSTANCE.delHeadFile(uriOrPath, true);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("error.record", "onActivityResult1##" + e.toString());
				}
			}
		}
		return imgeBuf;
	}
}
