/*
 * Serves files from a zip archive, reading bytes and bitmaps straight from its entries. At
 * construction it copies every entry whose name ends with one of the given extensions into a
 * FileSystemFileAccessor. loadSound reads only that copy on disk. Entry lookups strip one leading
 * slash, since zip entry names are relative.
 */
package net.pelrira.orion.nativeServices.files;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

public class ZipFileAccessor implements OrionFileAccessor {
	private static final String TAG = "ZipFileAccessor";
	private ZipFile m_zipFile;
	private final FileSystemFileAccessor m_fileSystemFileAccessor;

	/**
	 * Extraction runs here, so an IOException while copying, or an entry path that escapes the
	 * base directory, makes construction fail.
	 */
	public ZipFileAccessor(ZipFile zipFile, String[] extensionsToExtract, FileSystemFileAccessor fileSystemFileAccessor) throws IOException {
		m_zipFile = zipFile;
		m_fileSystemFileAccessor = fileSystemFileAccessor;
		extractFiles(extensionsToExtract);
	}

	private void extractFiles(String[] extensionsToExtract) throws IOException {
		// With null or empty extensions nothing is extracted, and loadSound finds only files
		// already on disk.
		if(extensionsToExtract == null || extensionsToExtract.length == 0) return;
		
		Enumeration<? extends ZipEntry> enumeration = m_zipFile.entries();
		while (enumeration.hasMoreElements()) {
			ZipEntry e = enumeration.nextElement();
			String name = e.getName();

			// An entry matching two extensions is passed to extract twice; the second call skips
			// the copy once the sizes match.
			for (String ext : extensionsToExtract) {
				if (name.endsWith(ext)) {
					extract(e);
				}
			}
		}
	}

	private void extract(ZipEntry zipEntry) throws IOException {
		String path = zipEntry.getName();
		// Copies only when the file is missing or its length differs from the entry's uncompressed
		// size, so unchanged files already on disk are not copied again.
		if (!m_fileSystemFileAccessor.exist(path) || m_fileSystemFileAccessor.getSize(path) != zipEntry.getSize()) {
			Log.d(TAG, "extracting " + path + " for direct access");
			InputStream is = new BufferedInputStream(m_zipFile.getInputStream(zipEntry));
			OutputStream outputStream = new BufferedOutputStream(m_fileSystemFileAccessor.openFileOutpoutStream(path));
			IOUtils.copy(is, outputStream);
			is.close();
			outputStream.close();
		}
	}

	@Override
	public byte[] loadFile(String path) {
		path = removeStartingSlash(path);
		ZipEntry entry = m_zipFile.getEntry(path);
		if (entry == null)
			return null;
		long size = entry.getSize();
		InputStream is = null;
		try {
			is = m_zipFile.getInputStream(entry);
			DataInputStream dis = new DataInputStream(is);
			// The buffer is sized from the entry's uncompressed size, and readFully fills it
			// completely or throws if the stream ends early.
			byte[] content = new byte[(int) size];
			dis.readFully(content);
			return content;
		} catch (IOException e) {
			Log.e(TAG, "Unable to load file from zip : " + path);
			return null;
		} finally {
			IOUtils.closeQuietly(is);
		}
	}

	private String removeStartingSlash(String path) {
		if (path.startsWith("/")) {
			return path.substring(1);
		} else {
			return path;
		}
	}

	@Override
	public Bitmap loadImage(String path) {
		path = removeStartingSlash(path);
		ZipEntry entry = m_zipFile.getEntry(path);
		try {
			if (entry == null)
				return null;
			InputStream is = m_zipFile.getInputStream(entry);
			Bitmap bitmap = ImageLoaderUtils.loadBitmapFromStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			Log.e(TAG, "Unable to load existing image from zip : " + path);
			return null;
		}

	}

	@Override
	public MediaPlayer loadSound(String path) {
		// The player is fed from a file on disk, so the path is passed through as given and must
		// name an entry that was extracted.
		return m_fileSystemFileAccessor.loadSound(path);
	}

	@Override
	public boolean exist(String path) {
		path = removeStartingSlash(path);
		ZipEntry entry = m_zipFile.getEntry(path);
		return entry != null;
	}

}
