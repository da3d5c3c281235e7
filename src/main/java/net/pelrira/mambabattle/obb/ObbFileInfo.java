/*
 * Names an expected expansion file with its byte size and CRC, and resolves it through the
 * downloader helpers to an existence check and a local storage path.
 */
package net.pelrira.mambabattle.obb;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

public class ObbFileInfo
{
	public final int m_size;
	public final long m_crc;
	public String m_path;

	public ObbFileInfo(String path, int size, long crc)
	{
		this.m_path = path;
		this.m_size = size;
		this.m_crc = crc;
	}

	public boolean exist(Context context)
	{
		return Helpers.doesFileExist(context, m_path, m_size, true);
	}

	public String getLocalPath(Context context)
	{
		return Helpers.generateSaveFileName(context, m_path);
	}
}
