/*
 * Chains several accessors and asks them in list order, returning the first non-null bytes, bitmap
 * or player, or true from the first accessor that reports the path. The list order is therefore
 * the lookup priority, and an empty list yields null or false.
 */
package net.pelrira.orion.nativeServices.files;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import java.util.List;

public class CompositeFileAccessor implements OrionFileAccessor {
	private List<OrionFileAccessor> m_accessors;

	public CompositeFileAccessor(List<OrionFileAccessor> accessors) {
		m_accessors = accessors;
	}

	public byte[] loadFile(String path) {
		// A later accessor is consulted only when every earlier one returned null.
		for (OrionFileAccessor accessor : m_accessors) {
			byte[] content = accessor.loadFile(path);
			if (content != null) {
				return content;
			}
		}
		return null;
	}

	public Bitmap loadImage(String path) {
		for (OrionFileAccessor accessor : m_accessors) {
			Bitmap bitmap = accessor.loadImage(path);
			if (bitmap != null) {
				return bitmap;
			}
		}
		return null;
	}

	public MediaPlayer loadSound(String path) {
		for (OrionFileAccessor accessor : m_accessors) {
			MediaPlayer sound = accessor.loadSound(path);
			if (sound != null) {
				return sound;
			}
		}
		return null;
	}

	public boolean exist(String path) {
		for (OrionFileAccessor accessor : m_accessors) {
			if (accessor.exist(path)) {
				return true;
			}
		}
		return false;
	}
}
