/*
 * Plays one sound or music file at a time through a MediaPlayer obtained from the file accessor.
 * load only records the upper-cased path and the music flag, and reports whether the file exists.
 * play replaces any current player, prepares it asynchronously and starts it from the prepared
 * callback. m_mediaPlayer is the single current player, shared by play, both callbacks and stop.
 */
package net.pelrira.orion.nativeServices.sound;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;

import net.pelrira.orion.nativeServices.files.OrionFileAccessor;

public class OrionSoundPlayer
{
	private final OrionFileAccessor	m_fileAccessor;
	private MediaPlayer m_mediaPlayer;
	private String		m_path;
	private boolean		m_isMusic;
	
	public OrionSoundPlayer(OrionFileAccessor fileAccessor)
	{
		m_fileAccessor=fileAccessor;
	}
	
	public boolean load(String path, boolean isMusic)
	{
		m_path=path.toUpperCase();
		m_isMusic=isMusic;
		return m_fileAccessor.exist(path);
	}
	
	public void release()
	{
		if(m_mediaPlayer!=null)
		{
			m_mediaPlayer.release();
		}
	}
	
	public void play(boolean loop,final float attenuation, final float startAt)
	{
		// The previous player is released first, so successive play calls never leave two players
		// sounding.
		release();
		m_mediaPlayer = m_fileAccessor.loadSound(m_path);
		if(m_mediaPlayer!=null)
		{
			if(m_isMusic)
			{
				m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			m_mediaPlayer.setOnPreparedListener(new OnPreparedListener(){
				@Override
				public void onPrepared(MediaPlayer mp) {
					OrionSoundPlayer.this.playSound(mp, loop,attenuation,startAt);
				}
			});
			m_mediaPlayer.prepareAsync();
		}
	}
	
	protected void playSound(MediaPlayer mediaPlayer,boolean loop,final float attenuation, final float startAt) {
		// Preparation finishes asynchronously, so a player that a later play or a stop has
		// replaced or cleared no longer matches and is not started.
		if(mediaPlayer==m_mediaPlayer)
		{
			mediaPlayer.setLooping(loop);
			if(startAt!=0f)
			{
				// startAt is in seconds and seekTo takes milliseconds, so 1.5 becomes 1500.
				mediaPlayer.seekTo((int)(1000*startAt));
			}
			mediaPlayer.setVolume(attenuation, attenuation);
			mediaPlayer.start();
			if(!loop)
			{
				// A looping player never completes, so only one-shot sounds free themselves when
				// they end.
				mediaPlayer.setOnCompletionListener(new OnCompletionListener(){
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						m_mediaPlayer=null;
					}
				});
			}
		}
	}
	
	public void stop()
	{
		if(m_mediaPlayer!=null)
		{
			m_mediaPlayer.stop();
			m_mediaPlayer.release();
			m_mediaPlayer=null;
		}
	}
}
