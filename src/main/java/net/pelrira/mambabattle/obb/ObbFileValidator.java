/*
 * Verifies on a background thread that the expansion file exists and that its CRC32 matches the
 * expected one. onPreExecute puts the download UI into a verifying state, doInBackground reads the
 * file in 256 KB chunks and publishes a DownloadProgressInfo after each chunk, and onPostExecute
 * either reports success to the listener or shows a failure message whose OK button calls
 * onValidationFailed.
 */
package net.pelrira.mambabattle.obb;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

import net.pelrira.mambabattle.R;

public class ObbFileValidator extends AsyncTask<Object, DownloadProgressInfo, Boolean>
{
	private final Context m_context;
	private DownloadUI m_downloadUI;
	private final ObbFileValidationListener m_listener;
	private ObbFileInfo m_obbFileInfo;
	/**
	 * Written by cancel() on the caller's thread and read by the reading loop on the background
	 * thread.
	 */
	private volatile boolean m_cancelValidation;

	public ObbFileValidator(Context context, DownloadUI downloadUI, ObbFileValidationListener listener, ObbFileInfo obbFileInfo)
	{
		this.m_context = context;
		this.m_downloadUI = downloadUI;
		m_listener = listener;
		m_obbFileInfo = obbFileInfo;
	}

	@Override
	protected void onPreExecute()
	{
		m_downloadUI.m_dashboard.setVisibility(View.VISIBLE);
		m_downloadUI.m_cellMessage.setVisibility(View.GONE);
		m_downloadUI.m_statusText.setText(R.string.dl_text_verifying_download);
		m_downloadUI.m_pauseButton.setVisibility(View.GONE);
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Object... params)
	{
		boolean result;
		// A missing file, or one whose size differs from m_size, fails without being read.
		if (!m_obbFileInfo.exist(m_context))
			result = false; // The obb file is missing.
		else {
			try {
				result = validateObbFile(m_obbFileInfo);
			} catch (Exception e) {
				Log.e(ObbFileValidator.class.getSimpleName(), "Error while validating OBB file", e);
				result = false;
			}
		}
		return result;
	}

	public boolean validateObbFile(ObbFileInfo fileInfo) throws IOException
	{

		File obbFile = new File(fileInfo.getLocalPath(m_context));

		long totalSize = obbFile.length();
		long progress = 0;

		CRC32 crc32 = new CRC32();

		FileInputStream fin = new FileInputStream(obbFile);
		DataInputStream din = new DataInputStream(new BufferedInputStream(fin));
		byte[] buf = new byte[256 * 1024];

		long start = System.currentTimeMillis();
		long prevTime = start;
		long curTime = start;

		int nb = 0;


		try {
			while (nb >= 0) {
				nb = din.read(buf);
				if (nb < 0)
					break;

				progress += nb;

				crc32.update(buf, 0, nb);

				curTime = System.currentTimeMillis();
				int elapsedTime = (int) (curTime - start);

				// Projects the remaining time from the rate so far: 2000 ms after 50 MB of 200 MB
				// gives 2000 * 150 / 50 = 6000 ms; progress is at least one byte here, so the
				// division is defined.
				long timeRemaining = elapsedTime * (totalSize - progress) / progress;

				// Rate of this chunk alone in bytes per second: 262144 bytes in 50 ms gives
				// 5242880.
				float avgSpeed = (1000.0f * nb) / (curTime - prevTime);
				prevTime = curTime;

				publishProgress(new DownloadProgressInfo(totalSize, progress, timeRemaining, avgSpeed));

				// Checked after each chunk. A cancelled run returns false, so a file that was not
				// read to its end is never recorded as valid.
				if (m_cancelValidation) {
					return false;
				}
			}
		} finally {
			// Closing the outer stream also closes the buffered and file streams, on the early
			// cancel return as well.
			din.close();
		}

		// CRCs are defined as longs from 0 to 4294967295, so that value is &'d with 0xFFFFFFFFL
		return (crc32.getValue() & 0xFFFFFFFFL) == (fileInfo.m_crc & 0xFFFFFFFFL);
	}

	@Override
	protected void onProgressUpdate(DownloadProgressInfo... values)
	{
		m_listener.onDownloadProgress(values[0]);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		if(result)
		{
			m_listener.onValidationFinished();
		}
		else
		{
			m_downloadUI.m_dashboard.setVisibility(View.VISIBLE);
			m_downloadUI.m_cellMessage.setVisibility(View.GONE);
			m_downloadUI.m_statusText.setText(R.string.dl_text_validation_failed);

			// The pause button is reused as an OK button that hands the failure to the listener.
			m_downloadUI.m_pauseButton.setVisibility(View.VISIBLE);
			m_downloadUI.m_pauseButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					m_listener.onValidationFailed();
				}
			});
			m_downloadUI.m_pauseButton.setText(android.R.string.ok);
		}
		super.onPostExecute(result);
	}

	/**
	 * Only sets the flag; the task is not AsyncTask-cancelled, so onPostExecute still runs, and a
	 * run stopped mid-file shows the failure screen.
	 */
	public void cancel()
	{
		m_cancelValidation = true;
	}

	public static interface ObbFileValidationListener
	{
		void onDownloadProgress(DownloadProgressInfo progress);
		void onValidationFinished();
		void onValidationFailed();
	}
}
