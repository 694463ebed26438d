/*
 * Plays short sound effects through one shared SoundPool of up to 64 simultaneous streams.
 * createEffect loads a sound from a file path or an asset and returns its sound id. playEffect
 * turns that id into a stream id, which stopEffect takes. Two pause sources meet here:
 * pauseAllEffect sets globalPause, and onActivityResume resumes streams only while that flag is
 * clear. Asset loading needs init first.
 */
package tool.xchange.audio;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

public class AudioEffect {
	private static final String TAG = "AudioEffect";
	/**
	 * Returned in place of a sound or stream id on failure; every id check tests > 0, so both -1
	 * and SoundPool's 0 are refused.
	 */
	private static final int INVALID_ID = -1;
 	static Activity gameActivity = null;
	
 	/**
 	 * Read only when playEffect starts a stream, so a change leaves streams that are already
 	 * playing at their old volume.
 	 */
 	static float globalVolume = 1.0f;
 	static boolean globalPause = false;
 	
 	public static void setGlobalVolume(float volume)
 	{
 		globalVolume = volume;
 	}
 	
	static SoundPool mSoundPool = new SoundPool(64, AudioManager.STREAM_MUSIC, 0);
	
	public static void init(Activity activity) {
		Log.d(TAG, "init(Activity activity)");
		gameActivity = activity;
	}
	
	/**
	 * A path starting with "/" loads from the file system ("/sdcard/a.ogg"); anything else opens
	 * an asset ("sfx/hit.ogg"). Any exception is logged and gives -1.
	 */
	public static int createEffect(String path)
	{
		Log.d(TAG, "createEffect: " + path);
		int soundID = INVALID_ID;
		try
		{
			if (path.startsWith("/"))
			{
				soundID = mSoundPool.load(path, 0);
				Log.d(TAG, "SD Card Path");
			}
			else
			{
				AssetFileDescriptor afd = gameActivity.getAssets().openFd(path);
				soundID = mSoundPool.load(afd, 0);
				afd.close();
				Log.d(TAG, "Assets Path");
			}
		}
		catch (Exception ex)
		{
			soundID = INVALID_ID;
			Log.e(TAG, "error: " + ex.getMessage(), ex);
		}
		
		// SoundPool returns 0 when loading fails
		if (soundID == 0) {
			soundID = INVALID_ID;
		}
		return soundID;
	}
	
	public static void removeEffect(int id)
	{
		Log.d(TAG, "removeEffect: " + id);
		if (id > 0) {
			mSoundPool.unload(id);
		}
		else {
			Log.d(TAG, "removeEffect: error");
		}
	}
	
	/**
	 * loop follows SoundPool: 0 plays once, -1 repeats forever, n plays n extra times; rate 1 is
	 * normal speed. SoundPool's 0 for a failed play passes through and stopEffect rejects it.
	 */
	static int playEffect(int id, int loop)
	{
		int streamId = INVALID_ID;
		if (id > 0) {
			streamId = mSoundPool.play(id, globalVolume, globalVolume, 0, loop, 1);
		}
		else {
			Log.d(TAG, "playEffect: error");
		}
		return streamId;
	}
	
	public static void stopEffect(int streamId)
	{
		if (streamId > 0) {
			mSoundPool.stop(streamId);
		}
		else {
			Log.d(TAG, "stopEffect: error");
		}
	}
	
	public static void pauseAllEffect()
	{
		globalPause = true;
		mSoundPool.autoPause();
	}
	
	public static void resumeAllEffect()
	{
		globalPause = false;
		mSoundPool.autoResume();
	}
	
	/**
	 * Always pauses; only onActivityResume checks globalPause, so returning to the activity does
	 * not undo pauseAllEffect.
	 */
	public static void onActivityPause()
	{
		mSoundPool.autoPause();
	}
	
	public static void onActivityResume()
	{
		if (globalPause == false) {
			mSoundPool.autoResume();
		}
	}
 		
}
