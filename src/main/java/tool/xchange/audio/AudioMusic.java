/*
 * Plays music tracks, each wrapping one MediaPlayer that is prepared asynchronously. The static
 * livingMusic list holds every track from createMusic until removeMusic, so global volume, pause
 * and resume and the activity lifecycle reach all of them. A track starts only when its player is
 * prepared (isReady) and three flags are clear: its own isPause, the game-wide globalPause and the
 * lifecycle activityPause. Calls made before preparation finishes only record intent, and the
 * prepared callback acts on it. isLegal marks a track whose source was set; tracks without it
 * ignore play, stop and the try methods.
 */
package tool.xchange.audio;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;

import java.util.ArrayList;

public class AudioMusic {
	private static final String TAG = "AudioMusic";
 	static Activity gameActivity = null;
	
 	static float globalVolume = 1.0f;
 	static boolean globalPause = false;
 	/**
 	 * Kept apart from globalPause so an activity resume cannot restart music the game paused, and
 	 * pauseAllMusic stays in force across the lifecycle.
 	 */
 	static boolean activityPause = false;
 	
	static ArrayList<AudioMusic> livingMusic = new ArrayList<AudioMusic>();
	MediaPlayer mPlayer = null;
	/**
	 * True only from preparation finishing until stop; start and pause go to the player only while
	 * it holds.
	 */
	boolean isReady = false;
	boolean isLegal = false;
	
	/** Set until the track is first played, so that a resume never starts an unplayed track. */
	public boolean isPause = true;
	
 	/**
 	 * Sets every living track now, and init reads globalVolume for tracks created later; setVolume
 	 * on one track leaves globalVolume unchanged.
 	 */
 	public static void setGlobalVolume(float volume)
 	{
 		globalVolume = volume;
 		
 		for (int i=0; i<livingMusic.size(); i++) {
 			livingMusic.get(i).setVolume(volume);
 		}
 	}
 	
 	public void setVolume(float volume)
 	{
 		if (mPlayer != null) {
 			mPlayer.setVolume(volume, volume);
 		}
 	}
	
	public static void init(Activity activity) {
		gameActivity = activity;
	}
	
	public static AudioMusic createMusic(String path)
	{
		AudioMusic music = new AudioMusic();
		music.init(path);
		livingMusic.add(music);
		return music;
	}
	
	/**
	 * indexOf compares with equals, identity by default; an unknown track is only logged, so its
	 * player is neither released nor removed.
	 */
	public static void removeMusic(AudioMusic music)
	{
		int index = livingMusic.indexOf(music);
		if (index > -1) {
			music.release();
			livingMusic.remove(index);
		}
		else {
			Log.d(TAG, "removeMusic: object not found!");
		}
	}
	
	void release()
	{
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = null;
	}
	
	/**
	 * Reuses an existing player, otherwise creates one; an asset is opened by descriptor with its
	 * offset and length. On an exception isLegal stays false.
	 */
	void init(String path)
	{
		Log.d(TAG, "init: " + path);
		isLegal = false;
		isReady = false;
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		mPlayer.setVolume(globalVolume, globalVolume);
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try
		{	
			if (path.startsWith("/"))
			{
				mPlayer.setDataSource(path);
			}
			else
			{
				AssetFileDescriptor afd = gameActivity.getAssets().openFd(path);
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
			}
			mPlayer.prepareAsync();
			mPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp)
				{
					// 准备好时, 设置标记
					isReady = true;
				}
			});
			isLegal = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.e(TAG, "error: " + ex.getMessage(), ex);
		}
	}
	
	public void play(boolean loop)
	{
		if (isLegal) {
			isPause = false;
			mPlayer.setLooping(loop);

			// 如果已经准备好, 直接播放
			if (isReady) {
				// If a global or activity pause blocks this start, isPause is still false, so
				// resumeAllMusic or onActivityResume starts the track later.
				if (globalPause == false && activityPause == false) {
					mPlayer.start();
				}
			}
			// 如果还没准备好, 注册准备完成的回调
			else {
				// Replaces the init listener; the flags are checked when preparation ends, e.g.
				// play(true) then pause() leaves it unstarted, and a later resume() starts it.
				mPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						// 准备好时, 根据状态播放
						isReady = true;
						if (isPause == false && globalPause == false && activityPause == false) {
							mPlayer.start();
						}
					}
				});
			}
		}
	}
	
	public void stop()
	{
		// Before preparation this only sets isPause, which keeps a pending prepared callback from
		// starting the track.
		if (isLegal) {
			isPause = true;
			
			// 如果已经准备好, 直接停止
			if (isReady) {
				// A stopped MediaPlayer must be prepared again before it can start, so it is; a play
				// meanwhile starts it once ready.
				mPlayer.stop();
				isReady = false;
				mPlayer.prepareAsync();
			}
		}
 	}
	
	/**
	 * Ignores the flags; failures from the player are printed and swallowed.
	 */
	public void tryPause()
	{
		if (isLegal) {
			if (isReady) {
				if (mPlayer != null) {
					try
					{
						mPlayer.pause();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public void tryResume()
	{
		if (isLegal) {
			if (isReady) {
				if (isPause == false && globalPause == false && activityPause == false) {
					if (mPlayer != null) {
						try
						{
							mPlayer.start();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Both set the track's own flag first; resume starts the track only if it is prepared and no
	 * global or activity pause holds.
	 */
	public void pause()
	{
		isPause = true;
		tryPause();
	}
	
	public void resume()
	{
		isPause = false;
		tryResume();
	}
	
	/**
	 * The flag is static, so tracks that play later also stay silent until resumeAllMusic.
	 */
	public static void pauseAllMusic()
	{
		globalPause = true;
		for (AudioMusic m : livingMusic) {
			m.tryPause();
		}
	}
	
	public static void resumeAllMusic()
	{
		globalPause = false;
		for (AudioMusic m : livingMusic) {
			m.tryResume();
		}
	}
	
	public static void onActivityPause()
	{
		activityPause = true;
		for (AudioMusic m : livingMusic) {
			m.tryPause();
		}
	}
	
	public static void onActivityResume()
	{
		activityPause = false;
		for (AudioMusic m : livingMusic) {
			m.tryResume();
		}
	}
	
}
