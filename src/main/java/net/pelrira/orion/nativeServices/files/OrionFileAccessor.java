/*
 * Path-based lookup of raw bytes, bitmaps, sound players and existence; the implementations here
 * return null or false when a path is not found.
 */
package net.pelrira.orion.nativeServices.files;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

public interface OrionFileAccessor {
	byte[] loadFile(String path);

	Bitmap loadImage(String path);

	MediaPlayer loadSound(String path);

	boolean exist(String path);
}
