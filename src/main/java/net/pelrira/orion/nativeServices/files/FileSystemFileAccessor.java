/*
 * Resolves paths against a base directory on disk to read bytes, bitmaps and sounds, and to write
 * new files. The constructor creates the base directory. Reads return null when the file is absent
 * or fails to load. Writes go through openFileOutpoutStream, which refuses any path whose
 * canonical form leaves the base directory.
 */
package net.pelrira.orion.nativeServices.files;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

/**
 * Retrieves files from a base directory on the file system
 * 
 */
public class FileSystemFileAccessor implements OrionFileAccessor {
	private File m_basepath;

	public FileSystemFileAccessor(File basepath) {
		m_basepath = basepath;
		Log.i(getClass().getName(), "Using file system : " + basepath);
		m_basepath.mkdirs();

	}

	public byte[] loadFile(String path) {
		byte[] content = null;
		File file = new File(m_basepath, path);
		if (file.exists()) {
			try {
				content = FileUtils.readFileToByteArray(file);
			} catch (IOException e) {
				Log.d("FileAccessor", "Unable to file file " + file + " at " + m_basepath);
			}
		}
		return content;
	}

	public Bitmap loadImage(String path) {
		Bitmap bitmap;
		File f = new File(m_basepath, path);
		if (!f.exists()) {
			bitmap = null;
		} else {
			try {
				FileInputStream fis = new FileInputStream(f);
				bitmap = ImageLoaderUtils.loadBitmapFromStream(fis);
				fis.close();
			} catch (IOException e) {
				Log.d("FileAccessor", "Unable to file file " + f + " at " + m_basepath);
				bitmap = null;
			}

		}
		return bitmap;
	}

	public MediaPlayer loadSound(String path) {
		MediaPlayer mp;
		File f = new File(m_basepath, path);
		if (!f.exists()) {
			mp = null;
		} else {
			mp = new MediaPlayer();
			// Try-with-resources closes the stream after setDataSource has taken its descriptor,
			// and the player is released on any failure.
			try (FileInputStream fis = new FileInputStream(f)) {
				mp.setDataSource(fis.getFD());
			} catch (Exception e) {
				Log.w("FileAccessor", "Unable to load sound : " + path, e);
				mp.release();
				mp = null;
			}
		}
		return mp;
	}

	public boolean exist(String path) {
		return new File(m_basepath, path).exists();
	}

	public OutputStream openFileOutpoutStream(String path) throws IOException {
		File f = new File(m_basepath, path);
		if (!isInsideBasePath(f)) {
			throw new IOException("Path is outside of " + m_basepath + " : " + path);
		}
		// Missing parent directories are created so nested entries such as "sounds/a.ogg" can be
		// written.
		f.getParentFile().mkdirs();
		return new FileOutputStream(f);
	}

	/**
	 * Canonical paths resolve ".." segments and links before the comparison, so "../x" under base
	 * "/d/b" becomes "/d/x" and is rejected.
	 */
	private boolean isInsideBasePath(File f) throws IOException {
		String base = m_basepath.getCanonicalPath();
		// The trailing separator keeps a sibling such as "/d/base2" from passing as inside
		// "/d/base".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return f.getCanonicalPath().startsWith(base);
	}

	/**
	 * File.length returns 0 for a file that does not exist.
	 */
	public long getSize(String path) {
		return new File(m_basepath, path).length();
	}
}
