/*
 * Saves six string settings and one boolean in a private SharedPreferences file named by TAG, and
 * keeps a copy of each in a static field. Each getter reads the stored value, copies it into the
 * matching static field and returns it. If a getter throws, it logs the error and returns "-1" (or
 * true for the live flag) without updating the field. Each setter updates the static field first
 * and then writes with apply(). The live flag is also copied into PlayerConstants.SIGNAL_LIVE on
 * every successful read and on every write.
 */
package pelreto.com.fmtiempobaseapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class UserPreference
{
	/**
	 * TAG is the name of the preference file, so changing it makes all values saved earlier
	 * unreachable.
	 */
	public static final String TAG = "agricultura";
	
	/**
	 * The key names are public and not final, so changing one at runtime sends later reads and
	 * writes to a different key.
	 */
	public static String SELECTION_SIGNAL = "selection-signal";
	
	public static String MUSIC_LAST = "music-last";
	public static String MUSIC_PLAY = "music-player";
	public static String MUSIC_NOW = "music-now";
	
	public static String LIVE_LAST = "live-last";
	public static String LIVE_PLAY = "live-player";
	public static String LIVE_NOW = "live-now";
	
	/**
	 * These cached copies stay null until the matching getter or setter has run once.
	 */
	public static String music_last;
	public static String music_play;
	public static String music_now;
	
	public static String live_last;
	public static String live_play;
	public static String live_now;
	
	/**
	 * This field has the same name as the method isLive(Context), which Java allows because fields
	 * and methods have separate namespaces.
	 */
	public static boolean isLive;
	
	public static String getMusicLast( Context activity )
	{
		try
		{
			SharedPreferences sPref = activity.getSharedPreferences( TAG, activity.MODE_PRIVATE );
			// "-1" is returned when the key was never saved, and the catch path also returns "-1".
			// Callers therefore cannot tell a missing key from a failure.
			music_last = sPref.getString( MUSIC_LAST, "-1" );
			return music_last;
		}
		catch( Exception error )
		{
			error.printStackTrace();
			Log.e( "Error", " " + error.getMessage() );
		}
		// This line is reached only after an exception, and the cached field keeps its earlier
		// value.
		return "-1";
	}
	
	public static void setMusicLast( Context activity, String value )
	{
		// The field is set before the write and the setter has no try block, so if
		// getSharedPreferences throws, the cache already holds the new value while the exception
		// propagates.
		music_last = value;
		
		SharedPreferences sPref = activity.getSharedPreferences( TAG, activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = sPref.edit();
		editor.putString( MUSIC_LAST, value );
		// apply() updates the in-memory preferences at once, so an immediate getMusicLast sees the
		// new value, while the disk write happens asynchronously.
		editor.apply();
	}
	
	public static String getMusicPlay( Context activity )
	{
		try
		{
			SharedPreferences sPref = activity.getSharedPreferences( TAG, activity.MODE_PRIVATE );
			music_play = sPref.getString( MUSIC_PLAY, "-1" );
			return music_play;
		}
		catch( Exception error )
		{
			error.printStackTrace();
			Log.e( "Error", " " + error.getMessage() );
		}
		return "-1";
	}
	
	public static void setMusicPlay( Context activity, String value )
	{
		music_play = value;
		
		SharedPreferences sPref = activity.getSharedPreferences( TAG, activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = sPref.edit();
		editor.putString( MUSIC_PLAY, value );
		editor.apply();
	}
	
	public static String getMusicNow( Context activity )
	{
		try
		{
			SharedPreferences sPref = activity.getSharedPreferences( TAG, activity.MODE_PRIVATE );
			music_now = sPref.getString( MUSIC_NOW, "-1" );
			return music_now;
		}
		catch( Exception error )
		{
			error.printStackTrace();
			Log.e( "Error", " " + error.getMessage() );
		}
		return "-1";
	}
	
	public static void setMusicNow( Context activity, String value )
	{
		music_now = value;
		
		SharedPreferences sPref = activity.getSharedPreferences( TAG, activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = sPref.edit();
		editor.putString( MUSIC_NOW, value );
		editor.apply();
	}
	
	public static String getLivePlay( Context activity )
	{
		try
		{
			SharedPreferences sPref = activity.getSharedPreferences( TAG, activity.MODE_PRIVATE );
			live_play = sPref.getString( LIVE_PLAY, "-1" );
			return live_play;
		}
		catch( Exception error )
		{
			error.printStackTrace();
			Log.e( "Error", " " + error.getMessage() );
		}
		return "-1";
	}
	
	public static void setLivePlay( Context activity, String value )
	{
		live_play = value;
		
		SharedPreferences sPref = activity.getSharedPreferences( TAG, activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = sPref.edit();
		editor.putString( LIVE_PLAY, value );
		editor.apply();
	}
	
	public static String getLiveLast( Context activity )
	{
		try
		{
			SharedPreferences sPref = activity.getSharedPreferences( TAG, activity.MODE_PRIVATE );
			live_last = sPref.getString( LIVE_LAST, "-1" );
			return live_last;
		}
		catch( Exception error )
		{
			error.printStackTrace();
			Log.e( "Error", " " + error.getMessage() );
		}
		return "-1";
	}
	
	public static void setLiveLast( Context activity, String value )
	{
		live_last = value;
		
		SharedPreferences sPref = activity.getSharedPreferences( TAG, activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = sPref.edit();
		editor.putString( LIVE_LAST, value );
		editor.apply();
	}
	
	public static String getLiveNow( Context activity )
	{
		try
		{
			SharedPreferences sPref = activity.getSharedPreferences( TAG, activity.MODE_PRIVATE );
			live_now = sPref.getString( LIVE_NOW, "-1" );
			return live_now;
		}
		catch( Exception error )
		{
			error.printStackTrace();
			Log.e( "Error", " " + error.getMessage() );
		}
		return "-1";
	}
	
	public static void setLiveNow( Context activity, String value )
	{
		live_now = value;
		
		SharedPreferences sPref = activity.getSharedPreferences( TAG, activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = sPref.edit();
		editor.putString( LIVE_NOW, value );
		editor.apply();
	}
	
	public static boolean isLive( Context activity )
	{
		try
		{
			SharedPreferences sPref = activity.getSharedPreferences( TAG, activity.MODE_PRIVATE );
			// The flag defaults to true when it was never saved.
			isLive = sPref.getBoolean( SELECTION_SIGNAL, true );
			// This keeps PlayerConstants.SIGNAL_LIVE in step with the stored value each time it is
			// read.
			PlayerConstants.SIGNAL_LIVE = isLive;
			return isLive;
		}
		catch( Exception error )
		{
			error.printStackTrace();
			Log.e( "Error", " " + error.getMessage() );
		}
		// On failure this returns true to match the default, but neither the field nor SIGNAL_LIVE
		// is updated.
		return true;
	}
	
	public static void setIsLive( Context activity, boolean islive )
	{
		// Both in-memory copies are set before the value is saved, so readers of either one see
		// the change at once.
		isLive = islive;
		PlayerConstants.SIGNAL_LIVE = islive;
		SharedPreferences sPref = activity.getSharedPreferences( TAG, activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = sPref.edit();
		editor.putBoolean( SELECTION_SIGNAL, islive );
		editor.apply();
	}
}
