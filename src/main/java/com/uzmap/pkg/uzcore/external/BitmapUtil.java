/*
 * Decodes image files into size-limited thumbnails and reshapes bitmaps by rotating, scaling and
 * centre-cropping them. loadBitmap sets a side and pixel budget from the thumbnail kind. For JPEG
 * paths it tries decodeFileInto first; otherwise it decodes the file descriptor in a bounds pass
 * and then a sampled pass. Both routes take their sample size from calculateInSampleSize over
 * computeSampleSize. Micro thumbnails are then squared off through scaleBitmap and fitBitmap,
 * while readExifRotation and rotateBitmap are standalone helpers.
 */
package com.uzmap.pkg.uzcore.external;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.uzmap.pkg.common.util.StringUtil;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public class BitmapUtil {

	/**
	 * Rounds computeSampleSize's factor up to a power of two while it is 8 or less, and up to the
	 * next multiple of 8 above that: 3 gives 4, 8 stays 8, 10 gives 16 and 31 gives 32. A factor
	 * of 1 or less yields 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}
	
	/**
	 * Rotates the whole bitmap through a filtered matrix. If createBitmap throws, the input is
	 * returned unchanged, so the result may be b itself.
	 */
	public static Bitmap rotateBitmap(Bitmap b, int degrees) {
		Bitmap result = b;
		try {
			Matrix m = new Matrix();
			m.postRotate(degrees);
			result = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
		} catch (Exception ignore) {
			// creation failed, return the original
		}
		
		return result;
	}
	
	/**
	 * The scale computed here comes from the shorter side, but FIT_FITCENTER is always added, so
	 * fitBitmap takes its ratio branch and either sets its own scale on m or leaves the bitmap
	 * unscaled. For example, 400x300 to 96x96 has ratio 1.33 above 1.0, so scale 96/300 = 0.32
	 * gives 128x96, and 16 px are cut from each side.
	 */
	public static Bitmap scaleBitmap(Bitmap b, int width, int height, int fitFlags) {
		if (b == null) {
			return null;
		}
		
		float scale;
		if (b.getWidth() < b.getHeight()) {
			scale = (float)width / (float)b.getWidth();
		} else {
			scale = (float)height / (float)b.getHeight();
		}
		
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		return fitBitmap(m, b, width, height, FIT_FITCENTER | fitFlags);
	}
	
	private static final int FIT_FITCENTER = 1 << 0;
	private static final int FIT_RECYCLE = 1 << 1;
	/**
	 * Scale factors from 0.9 up to 1.0 count as close enough and skip resampling.
	 */
	private static final float FIT_EPS = 0.9f;
	/**
	 * With FIT_FITCENTER off and the bitmap smaller than the target on either side, the bitmap is
	 * drawn unscaled and centred on a new transparent canvas of the target size. Otherwise it is
	 * scaled so that one side matches, and the overflow on the other side is cropped equally from
	 * both ends.
	 */
	private static Bitmap fitBitmap(Matrix m, Bitmap b, int width, int height, int fitFlags){
		boolean fitCenter = (fitFlags & FIT_FITCENTER) != 0;
		boolean recycle = (fitFlags & FIT_RECYCLE) != 0;
		
		Bitmap newBitmap = null;
		if (!fitCenter && (b.getWidth() < width || b.getHeight() < height)) {
			newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newBitmap);
			
			// A negative offset means the source is smaller on that axis, so the offset is clamped
			// to 0; a positive one starts the source window at the centre. For example, 50x200
			// into 100x100 gives source (0,50)-(50,150) and destination (25,0)-(75,100).
			final int dx = (b.getWidth() - width) / 2;
			final int dy = (b.getHeight() - height) / 2;
			
			int x = Math.max(0, dx);
			int y = Math.max(0, dy);
	
			Rect srcRect = new Rect(x, y, x + Math.min(width, b.getWidth()), y + Math.min(height, b.getHeight()));
			
			// Using width - x for the right edge keeps the margins equal. With an odd gap, such as
			// a 49 px source in 100, the destination is 50 px wide and the drawing stretches by
			// one pixel.
			x = (width - srcRect.width()) / 2;
			y = (height - srcRect.height()) / 2;
			Rect dstRect = new Rect(x, y, width - x, height - y);
			
			canvas.drawBitmap(b, srcRect, dstRect, null);
			
			if (recycle) {
				b.recycle();
			}
			canvas.setBitmap(null);
		} else {
			final float bitmapRatio = (float)b.getWidth() / b.getHeight();
			final float targetRatio = (float)width / height;
			
			float scale;
			boolean scaled = false;
			if(bitmapRatio > targetRatio){
				scale = (float)height / b.getHeight();
				if(scale < FIT_EPS || scale > 1.0f){
					m.setScale(scale, scale);
					scaled = true;
				}
			}else{
				scale = (float)width / b.getWidth();
				if(scale < FIT_EPS || scale > 1.0f){
					m.setScale(scale, scale);
					scaled = true;
				}
			}
			if (scaled) {
				newBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
			} else {
				newBitmap = b;
			}
			
			if (recycle && newBitmap != b) {
				b.recycle();
			}
			
			final int extraWidth = Math.max(0, newBitmap.getWidth() - width);
			final int extraHeight = Math.max(0, newBitmap.getHeight() - height);
			Bitmap uncropped = newBitmap;
			// Cuts the centred target-size window. If createBitmap hands back its input, nothing
			// is recycled; otherwise an intermediate scaled copy is always freed, and b only when
			// FIT_RECYCLE was given.
			newBitmap = Bitmap.createBitmap(newBitmap, extraWidth/2, extraHeight/2, width, height);
			if (newBitmap != uncropped) {
				if (recycle || uncropped != b) {
					uncropped.recycle();
				}
			}
		}
		
		return newBitmap;
	}
	
	// MINI_KIND (1) loads a large thumbnail, MICRO_KIND (3) crops the result to a 96x96 square
	public static Bitmap loadBitmap(String path, int type) {
		// MINI_KIND aims for sides of at least 320 px within 196608 pixels; every other type uses 96
		// px and 19200 pixels.
		boolean isHighResolution = type == MediaStore.Images.Thumbnails.MINI_KIND;
		final int minSideLength = isHighResolution ? 320 : 96;
		final int maxNumOfPixels = isHighResolution ? 196608 : 19200;

		Bitmap bitmap = null;

		ThumbnailResult result = new ThumbnailResult();
		if (isJpeg(path)) {
			decodeFileInto(path, minSideLength, maxNumOfPixels, result);
			bitmap = result.bitmap;
		}

		if (bitmap == null) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(path);
				FileDescriptor fd = fis.getFD();

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				options.inJustDecodeBounds = true;
				// Bounds-only pass. An undecodable file returns null here, before any MICRO_KIND crop.
				BitmapFactory.decodeFileDescriptor(fd, null, options);
				if (options.mCancel || options.outWidth == -1
						|| options.outHeight == -1) {
					return null;
				}

				options.inSampleSize = calculateInSampleSize(options,
						minSideLength, maxNumOfPixels);
				options.inJustDecodeBounds = false;

				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
			} catch (IOException ex) {

			} catch (OutOfMemoryError ex) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException ex) {
					}
				}
			}
		}
		
		// FIT_RECYCLE frees the decoded bitmap once a new 96x96 one replaces it. A null bitmap
		// stays null because scaleBitmap returns null for it.
		if (type == MediaStore.Images.Thumbnails.MICRO_KIND) {
			bitmap = scaleBitmap(bitmap, 96, 96, FIT_RECYCLE);
		}
		
		return bitmap;
	}

	/**
	 * Holds decodeFileInto's output. The thumbnail, width and height fields are set only when the
	 * EXIF thumbnail was chosen and decoded, and width and height are its bounds before sampling.
	 */
	static class ThumbnailResult {
		public Bitmap bitmap;
		public byte[] thumbnail;
		public int width;
		public int height;
	}

	/**
	 * Decodes either the EXIF thumbnail or the full file, whichever is at least as wide once each
	 * is sampled to the same budget, with ties going to the thumbnail. For MICRO_KIND, a 160x120
	 * thumbnail samples at 1 and stays 160 wide, while a 4000x3000 file samples at 32 and gives
	 * 125, so the thumbnail wins.
	 */
	private static void decodeFileInto(String filePath, int minSideLength,
			int maxNumOfPixels, ThumbnailResult result) {
		if (filePath == null) {
			return;
		}

		byte[] thumbnail = null;
		try {
			thumbnail = new ExifInterface(filePath).getThumbnail();
		} catch (IOException ex) {
		}

		BitmapFactory.Options fullOptions = new BitmapFactory.Options();
		BitmapFactory.Options exifOptions = new BitmapFactory.Options();
		int exifThumbWidth = 0;

		if (thumbnail != null) {
			exifOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length,
					exifOptions);
			exifOptions.inSampleSize = calculateInSampleSize(exifOptions,
					minSideLength, maxNumOfPixels);
			exifThumbWidth = exifOptions.outWidth / exifOptions.inSampleSize;
		}

		fullOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, fullOptions);
		fullOptions.inSampleSize = calculateInSampleSize(fullOptions,
				minSideLength, maxNumOfPixels);
		int fullThumbWidth = fullOptions.outWidth / fullOptions.inSampleSize;

		if (thumbnail != null && exifThumbWidth >= fullThumbWidth) {
			int width = exifOptions.outWidth;
			int height = exifOptions.outHeight;
			exifOptions.inJustDecodeBounds = false;
			result.bitmap = BitmapFactory.decodeByteArray(thumbnail, 0,
					thumbnail.length, exifOptions);

			if (result.bitmap != null) {
				result.thumbnail = thumbnail;
				result.width = width;
				result.height = height;
			}
		} else {
			fullOptions.inJustDecodeBounds = false;
			result.bitmap = BitmapFactory.decodeFile(filePath, fullOptions);
		}
	}
	
	/**
	 * Compares the text after the last dot, ignoring case. photo.JPG is true; photo.jpg.bak, a
	 * trailing dot and a path with no dot are false.
	 */
	public static boolean isJpeg(String filePath) {
		int dot = filePath.lastIndexOf('.');
		String ext;
		if (dot >= 0) {
			ext = filePath.substring(dot + 1).toLowerCase(Locale.ROOT);
		} else {
			return false;
		}

		if (StringUtil.isEmpty(ext)) {
			return false;
		}

		return "jpg".equals(ext) || "jpeg".equals(ext);
	}
	
	/**
	 * initialSize is the smallest factor that brings the pixel count under maxNumOfPixels, and
	 * upperBound is the largest factor that keeps both sides at least minSideLength; -1 disables
	 * either limit. When the pixel limit needs more reduction, it wins; otherwise the largest
	 * permitted factor is returned. For example, 4000x3000 with (96, 19200) gives 25 and min(41,
	 * 31), so 31.
	 */
	private static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize;
		int upperBound;
		double w = options.outWidth;
		double h = options.outHeight;

		if (maxNumOfPixels == -1) {
			initialSize = 1;
		} else {
			initialSize = (int) Math.ceil(Math.sqrt(w * h
					/ maxNumOfPixels));
		}

		if (minSideLength == -1) {
			upperBound = 128;
		} else {
			upperBound = (int) Math.min(Math.floor(w / minSideLength),
					Math.floor(h / minSideLength));
		}

		if (upperBound < initialSize) {
			return initialSize;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return initialSize;
		}

		return upperBound;
	}

	/**
	 * Maps the orientation tag to 90, 180 or 270 degrees. A missing tag, normal or mirrored
	 * orientations, and any exception (which is printed) give 0.
	 */
	public static int readExifRotation(String filePath) {
		int degrees = 0;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return degrees;
	}
}
