/*
 * Loads raw bytes, bitmaps, sounds and existence checks from the application's packaged assets
 * through the context's AssetManager. Each public method first strips one leading slash with
 * patchPath, because asset names are relative. Each method reports a missing or unreadable asset
 * by logging and returning null or false instead of throwing.
 */
package net.pelrira.orion.nativeServices.files;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * 
 * Retrieve files from the APK
 * 
 */
public class AssetsFileAccessor implements OrionFileAccessor {
	private static final String TAG = "AssetsFileAccessor";
	
	private Context m_context;

	public AssetsFileAccessor(Context context) {
		m_context = context;
	}

	public byte[] loadFile(String path) {
		byte[] content = null;
		try {
			path = patchPath(path);
			Log.d(TAG, "load file : " + path);
			InputStream is = m_context.getResources().getAssets().open(path);
			content = IOUtils.toByteArray(is);
			is.close();
		} catch (IOException e) {
			Log.d(TAG, "file not found : " + path);
		}
		return content;
	}

	/**
	 * Asset names cannot start with a slash, so exactly one is removed: "/img/a.png" becomes
	 * "img/a.png", while "//x" becomes "/x".
	 */
	private String patchPath(String path) {
		if (path.startsWith("/")) {
			return path.substring(1);
		} else {
			return path;
		}
	}

	public Bitmap loadImage(String path) {
		Bitmap bitmap = null;
		path = patchPath(path);
		try {
			InputStream is = m_context.getResources().getAssets().open(path);
			bitmap = ImageLoaderUtils.loadBitmapFromStream(is);
			is.close();
		} catch (Exception e) {
			Log.e(TAG, "Unable to load existing image from assets : " + path);
		}
		return bitmap;
	}

	public MediaPlayer loadSound(String path) {
		path = patchPath(path);
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			// openFd only works for assets stored uncompressed in the package; a compressed one
			// throws here and falls through to the release below.
			AssetFileDescriptor descriptor = m_context.getResources().getAssets().openFd(path);
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
		} catch (IOException e) {
			Log.w(TAG, "unable to load " + path + " from assets");
			// The partly configured player is released to free its native resources before null is
			// returned.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		return mediaPlayer;
	}

	public boolean exist(String path) {
		path = patchPath(path);
		try {
			// Opening the asset is the existence test; a missing name throws IOException and
			// yields false.
			InputStream is = m_context.getResources().getAssets().open(path);
			if (is != null) {
				is.close();
				return true;
			}
		} catch (IOException e) {
			// Nothing to do
		}
		return false;
	}
}
