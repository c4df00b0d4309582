/*
 * Reads and writes single values in the application's default SharedPreferences, taking the
 * context from SpaceportStatics.getMyself() on each call. Each setter opens an editor, stores one
 * key and commits before it returns.
 */
package sollabex.spaceport;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

class UserPreferences
{

	public static int getInt(String preference, int defaultVal) 
	{
		Log.i( "UserPreferences", "getInt(" + preference + ", " + defaultVal + ")"); 
		return 1;
	}

	public static void setInt(String preference, int value) 
	{
	    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SpaceportStatics.getMyself());
	    SharedPreferences.Editor editor = sharedPref.edit();
	    // Integers are stored as decimal strings, so after setInt(key, 42) a getString on the same
	    // key returns "42".
	    String num = String.format("%d", value);
	    editor.putString(preference, num );
	    // commit writes synchronously on the calling thread, so calling a setter on the UI thread
	    // blocks it until the write finishes.
	    editor.commit();		 
	}
	
	public static float getFloat(String preference, float defaultVal) 
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SpaceportStatics.getMyself());
	    // The default is returned only when the key is absent; a key stored with another type,
	    // such as one written by setInt, makes getFloat throw ClassCastException.
	    return sharedPref.getFloat(preference, defaultVal);		
	}

	public static void setFloat(String preference, float value) 
	{		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SpaceportStatics.getMyself());
	    SharedPreferences.Editor editor = sharedPref.edit();
	    editor.putFloat(preference, value );
	    editor.commit();		    	
	}
	

	public static boolean getBool(String preference, boolean defaultVal) 
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SpaceportStatics.getMyself());
	    return sharedPref.getBoolean(preference, defaultVal);		
	}
	
	public static void setBool(String preference, boolean value) 
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SpaceportStatics.getMyself());
	    SharedPreferences.Editor editor = sharedPref.edit();
	    editor.putBoolean(preference, value );
	    editor.commit();		 
	}
	

	public static String getString(String preference, String defaultVal) 
	{	
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SpaceportStatics.getMyself());
		// defaultVal may be null and is returned unchanged when the key is missing.
		return sharedPref.getString(preference, defaultVal);
	}	

	public static void setString(String preference, String value) 
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SpaceportStatics.getMyself());
	    SharedPreferences.Editor editor = sharedPref.edit();
	    editor.putString(preference, value );
	    editor.commit();			
	}	
}
