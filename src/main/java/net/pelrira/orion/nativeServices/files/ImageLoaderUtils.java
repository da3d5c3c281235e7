/*
 * Decodes an image stream into a bitmap, asking the decoder for 32-bit ARGB_8888 pixels and only
 * logging a warning when the result comes back in another configuration. The stream is left open
 * for the caller to close.
 */
package net.pelrira.orion.nativeServices.files;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

public class ImageLoaderUtils {
	public static Bitmap loadBitmapFromStream(InputStream is) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, o);

		// decodeStream returns null when the data cannot be decoded
		if (bitmap != null && bitmap.getConfig() != Config.ARGB_8888) {
			Log.w("ImageLoaderUtils", "loaded png has not expected ARGB_8888 format");
		}
		return bitmap;
	}
}
