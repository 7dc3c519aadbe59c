package velrolor.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {
	
	/**
	 * Gets InputStream from a byte array
	 * @param bytes The byte array
	 * @return The InputStream
	 */
	public static InputStream getInputStream(byte [] bytes) {
		return new ByteArrayInputStream(bytes);
	}
	/**
	 * Gets the Inputstream from a file 
	 * @param file the target file
	 * @return InputStream
	 * @throws FileNotFoundException
	 */
	public static InputStream getInputStream(File file) throws FileNotFoundException {
		return new FileInputStream(file);
	}
	/**
	 * Tries to get EXIF rotation information of a file.
	 * @param file The target file
	 * @return 0, 90, 180 or 270 
	 */
	public static int getRotationFromFile(File file) {
		int rotation;
		try  
		{  
			//Load the image using ExifInterface  
			ExifInterface exif = new ExifInterface(file.getPath());  
			//Get the EXIF attributes  
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);  
			//Set the rotation value based on EXIF attributes  
			switch(orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			// Flipped and transposed orientations also give 0.
			default:
				rotation = 0;
			}
		} catch (IOException e)  
		{  
			// An unreadable file counts as unrotated.
			rotation = 0;  
			e.printStackTrace();  
		}
		return rotation;
	}
	
	/**
	 * Rotates a bitmap as specified
	 * @param bm the Bitmap
	 * @param rotationAngleDegree the angle
	 * @return The rotated bitmap
	 **/
	
	public static Bitmap rotateBitmap(Bitmap bm,int rotationAngleDegree) {
		// Any multiple of 360, including 0 and -360, returns the same instance rather than a copy.
		// A caller that recycles the input must check for this.
		if (rotationAngleDegree%360==0) return bm;
		int w;
		int h;
		if (rotationAngleDegree%180==0) {
			w = bm.getWidth();
			h = bm.getHeight();
		} else {
			// A quarter turn swaps the sides, so 400x300 turned 90 degrees gives 300x400.
			w = bm.getHeight();
			h = bm.getWidth();
		}
		
		Bitmap bmOut = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		matrix.setRotate(rotationAngleDegree);
		// Moves the source centre to the origin before rotating. The post step then centres it in
		// the output. Both use integer halves, so 401/2 = 200.
		matrix.preTranslate(-bm.getWidth()/2, -bm.getHeight()/2);
		matrix.postTranslate(bmOut.getWidth()/2, bmOut.getHeight()/2);
		new Canvas(bmOut).drawBitmap(bm, matrix, null);
		return bmOut;
	}
	/**
	 * returns a {@link BitmapFactory.Options } with loaded size of the bitmap
	 * @param stream the InputStream of the file
	 * @return the options holding outWidth and outHeight
	 */
	public static BitmapFactory.Options getBitmapSize(InputStream stream) {
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only outWidth and outHeight are filled in; no bitmap is returned, and the stream is
        // consumed.
        BitmapFactory.decodeStream(stream, null, options);
        return options;
	}
	/**
	 * returns a sampled down version, which is  scaled by a factor of 2^n of the original
	 * the stream is reset and decoded a second time, so a stream without mark support, such as a
	 * file stream, is buffered first
	 * @param stream the InputStream of the image
	 * @param bitmapWidth the target width
	 * @param bitmapHeight the target height
	 * @return the decoded bitmap
	 */
	public static Bitmap getClosestScale(InputStream stream, int bitmapWidth, int bitmapHeight) {
		
		if (!stream.markSupported()) stream = new BufferedInputStream(stream);
		stream.mark(Integer.MAX_VALUE);
        BitmapFactory.Options options= getBitmapSize(stream);
        try {
			// The bounds pass used up the stream, so it must be rewound. A failed reset is only
			// logged, and decoding goes on from the current position.
			stream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
        // A zero target size throws ArithmeticException. For example, 4000x3000 into 1000x1000
        // gives min(4, 3) = 3, so neither side is sampled below the target.
        int scalewidth=options.outWidth/bitmapWidth;
        int scaleheight=options.outHeight/bitmapHeight;
        int scaleratio=Math.min(scalewidth,scaleheight);
        Bitmap mDecodedBitmap;
        if (scaleratio<2) {
        	mDecodedBitmap = BitmapFactory.decodeStream(stream);
        } else {
        	options = new BitmapFactory.Options();
        	options.inSampleSize = scaleratio;
        	mDecodedBitmap = BitmapFactory.decodeStream(stream, null, options);
        }
        return mDecodedBitmap;
	}
	/*
	 * Scales a bitmap and crops it, keeps ratio   
	 */
	public static Bitmap getCroppedScaled(Bitmap inputBitmap, int bitmapWidth, int bitmapHeight,boolean centerCropping) {
		float ratio = (float) inputBitmap.getWidth()/inputBitmap.getHeight();
		float targetRatio = (float) bitmapWidth/bitmapHeight;
		float scaleratio;
		// The scale makes the image cover the target, so one side overflows and the canvas clips
		// it. For example, 800x400 into 200x200 gives scale 200/400 = 0.5, so the image becomes
		// 400x200.
		if (ratio<targetRatio) scaleratio = (float) bitmapWidth/inputBitmap.getWidth();
		else scaleratio = (float) bitmapHeight/inputBitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.setScale(scaleratio, scaleratio);
		if (centerCropping) {
			// Offsets are in source pixels because preTranslate runs before the scale. For
			// example, 800x400 into 200x200 gives xoffset (800 - 2*200)/2 = 200 source pixels,
			// which is 100 output pixels cut from each side.
			int xoffset = ratio>targetRatio? (inputBitmap.getWidth()-  (int) (((float) inputBitmap.getHeight()/bitmapHeight)*bitmapWidth))/2:0;
			int yoffset = ratio<targetRatio? (inputBitmap.getHeight()- (int) (((float) inputBitmap.getWidth()/bitmapWidth)*bitmapHeight))/2:0;
			
			matrix.preTranslate(-xoffset, -yoffset);
		}

		Bitmap bmOut = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas c= new Canvas(bmOut);
		c.drawBitmap(inputBitmap, matrix, null);
		return bmOut;
	}
	/**
	 * Decodes the stream, then scales and crops it to the given size; the decoded bitmap is recycled
	 * @param stream the InputStream of the image
	 * @param bitmapWidth the target width
	 * @param bitmapHeight the target height
	 * @param centerCropping whether the crop is centered
	 * @param skipLoadingDownscaledVersion decode the full image instead of a sampled down version
	 * @return the scaled and cropped bitmap
	 */
	public static Bitmap getCroppedScaled(InputStream stream, int bitmapWidth, int bitmapHeight, boolean centerCropping, boolean skipLoadingDownscaledVersion) {

		Bitmap mDecodedBitmap;
		if (skipLoadingDownscaledVersion) {
			mDecodedBitmap = BitmapFactory.decodeStream(stream);
		} else {
			mDecodedBitmap = getClosestScale(stream, bitmapWidth, bitmapHeight);
		}
		Bitmap bmOut = getCroppedScaled(mDecodedBitmap, bitmapWidth, bitmapHeight,centerCropping);
		// bmOut is a separate bitmap that has already been drawn, so this frees only the decoded
		// one.
		mDecodedBitmap.recycle();
		return bmOut;
	}
	/**
	 * Copies the given area of a bitmap into a new bitmap
	 * @param inputBitmap the source bitmap
	 * @param rect the area to copy
	 * @return the cropped bitmap
	 */
	public static Bitmap getCropped(Bitmap inputBitmap, Rect rect) {
		  Bitmap bmOut = Bitmap.createBitmap(rect.width(), rect.height(),Bitmap.Config.ARGB_8888);
		  Canvas c= new Canvas(bmOut);
		  // Negative offsets put the rect's top-left corner at the output origin. Areas outside
		  // the input stay transparent.
		  c.drawBitmap(inputBitmap, -rect.left, -rect.top, null);
		  return bmOut;
	}
}
