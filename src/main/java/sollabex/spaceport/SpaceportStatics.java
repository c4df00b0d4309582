package sollabex.spaceport;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide holder of the current activity and view; most static methods need setActivity to
 * have been called first.
 */
public class SpaceportStatics
{
  public int ANDROID_SDK_VERSION;

  public SpaceportStatics() {
    ANDROID_SDK_VERSION = Build.VERSION.SDK_INT;
  }
    
  // THIS IS ABOUT THE ROOT OBJECT OF EVERYTHING
  private static Activity activity = null;

  public static void setActivity(Activity a){activity = a;}
  public static Activity getMyself(){return activity;}
  
  private static SpaceportView view = null;
  
  public static void setView(SpaceportView a){ view = a; }
  public static SpaceportView getView(){ return view; }

  /*
   * A device's "natural", or default orientation is defined to be what that device was originally shipped with. 
   * The natural orientation for a HTC Hero or Google Nexus One is portrait, and the natural orientation for a Motorola Xoom 
   * is landscape. For tablets in particular, it may be that the hardware is really in one orientation, 
   * but the software is intended to be used in another. For example, most tablets keep the default font upright with the bottom edge to the left
   * when turned one way (as it is in the Xoom), and in the other orientation when turned the other way. 
   * On such devices, SpaceportStatics.mAllowFlipping is determining the flipping around that can happen with the more
   * obvious assumed physical orientation, not the natural hardware orientation.
   */
  
  public static String getUsername() {
	  String returnstring = "";
	  try {
		  
		  AccountManager manager = AccountManager.get(SpaceportStatics.getMyself());;
		  // Only accounts of type com.google are looked at.
		  Account[] accounts = manager.getAccountsByType("com.google");
		  
		  List<String> possibleEmails = new LinkedList<String>();
		  
		  for (Account account : accounts) {
		    // TODO: Check possibleEmail against an email regex or treat
		    // account.name as an email address only for certain account.type values.
		    possibleEmails.add(account.name);
		  }
		  
		  if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
		      String[] parts = possibleEmails.get(0).split("@");
		
		      if(parts.length > 0 && parts[0] != null)
		          returnstring = parts[0];
		      else
		          returnstring = "";
			}
			else
			    returnstring = "";
  	  }catch( Throwable e) {
  		  // there was just no email found.
	  }
	  
	  return returnstring; //username
  	}
		   
  
  public static String getHumanFriendlyDeviceName() {
	  
	  String strHumanFriendly = "";
	  
	  try {
		  String username = getUsername();
		  
		  if( username.length() > 0  ) {
			  // Without a username the result starts with a space, e.g. " Maker Model".
			  strHumanFriendly = username + "'s";
		  }
	  } catch (Throwable e) {
	  }
	  
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  
	  strHumanFriendly += " " + manufacturer + " " + model;
	  
	  return strHumanFriendly;
  }
  
  private static int mDetectPhysicalOrientationPhase = 0;
  private static void detectNaturalHardwareOrientation() {
	  // The user screen orientation is requested, so the following rotation reading follows the
	  // user's setting.
	  getMyself().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	  
	  Display display = getMyself().getWindow().getWindowManager().getDefaultDisplay();
	  int rotation = display.getRotation();
	  int width = 0;
	  int height = 0;
	  switch (rotation)
	  {
	  case Surface.ROTATION_0:
	  case Surface.ROTATION_180: 
	     // ROTATION_0 or ROTATION_180 means the current width and height are already the natural ones;
	     // ROTATION_90 or ROTATION_270 means they are swapped back.
	     width=display.getWidth(); 
	     height=display.getHeight();
	     break; 
	  
	  case Surface.ROTATION_90:
	  case Surface.ROTATION_270: 
	     width=display.getHeight();
	     height=display.getWidth();
	     break;
	  }

	  
	  // A square display is treated as naturally portrait.
	  if (width > height)
	  {
	     // wider than tall in the unrotated state means the device is naturally landscape
	     mbIsHardwareNaturallyPortrait = false;
	  }
	  else
	  {
	     mbIsHardwareNaturallyPortrait = true;
	  }
	  
  }
  
  private static boolean mbIsHardwareNaturallyPortrait = true;
  private static int startup_orientation = Configuration.ORIENTATION_UNDEFINED;
  public static boolean isNaturallyPortraitDevice()
  {
      return mbIsHardwareNaturallyPortrait;
  }
  
  public static void setFullscreen()
  {
      // requestWindowFeature must be called before the activity's content is set, otherwise the
      // platform throws.
      getMyself().requestWindowFeature(Window.FEATURE_NO_TITLE);
      Window w = getMyself().getWindow();
      w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  public static String apkFilePath = new String();
  public static String getApkFilePath( ) {
	  if( apkFilePath.equals("") ) {
          try {
              apkFilePath = getMyself().getPackageManager().getApplicationInfo(
                      getMyself().getPackageName(), 0).sourceDir;
          }
          catch (PackageManager.NameNotFoundException e) {
              apkFilePath = null;
          }
	  }
     return apkFilePath;
  }

    public static String getLib() {
    	return "spaceport";
    }
    
	// Return the android device id
    /*
     *   DEVICE ID  
     *   
     *   - NOTE: If a device is reset the android id changes.
     *           An alternative is to generate our own unique id which is saved to device storage 
     *           somewhere.  That way if the device is non resettable, using our own id can reduce
     *           false positive collisions.    
     */
    public static String getAndroidDeviceId()
    {
        // The value changes when the device is reset, so it does not identify hardware for good.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID); 
    }
    
    
    /*
     *  Collects build, memory and processor info into one string.
     */
    public static String getAndroidDeviceInfo()
    {
        String info = "";
        
        String cpu_abi = Build.CPU_ABI;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        
        // Result is a flat ":key:value" list, e.g. ":manufacturer:X:product:Y".
        info = ":manufacturer:" + manufacturer +
               ":product:" + product +
               ":model:" + model +
               ":cpu_abi:" + cpu_abi;

        ActivityManager actMan = (ActivityManager) getMyself().getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
        actMan.getMemoryInfo(minfo);
        
        String memAvail = String.valueOf(minfo.availMem);
        String memThreshold = String.valueOf(minfo.threshold);
        
        info += ":memAvail:" + memAvail;
        info += ":memThreshold:" + memThreshold;
       
        // the native heap size is only helpful if it doesnt grow. which i beleive it does.
        
        long heapSize = Debug.getNativeHeapSize();
        long heapFree = Debug.getNativeHeapFreeSize();
        int gSize = Debug.getGlobalAllocSize();
        int gFree = Debug.getGlobalFreedSize();
        
        info += ":heapsize:" + String.valueOf(heapSize);
        info += ":heapfree:" + String.valueOf(heapFree);
        info += ":globalsize:" + String.valueOf(gSize);
        info += ":globalfree:" + String.valueOf(gFree);
        
        /*
         *  http://developer.android.com/reference/java/lang/Runtime.html#availableProcessors()
         */
        
        int availProc = Runtime.getRuntime().availableProcessors();
        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        long maxMemory = Runtime.getRuntime().maxMemory();
        
        info += ":availProcs:" + String.valueOf(availProc);
        info += ":totalMemory:" + String.valueOf(totalMemory);
        info += ":freeMemory:" + String.valueOf(freeMemory);
        info += ":maxMemory:" + String.valueOf(maxMemory);
        
        // replace characters that would break the encoding
        info = info.replaceAll( " ", "_" );
        info = info.replaceAll( "-", "_" );
        info = info.replaceAll( "\"", "_" );  // slightly ironic I had to escape this one
        info = info.replaceAll( "'", "_" );
        info = info.replaceAll( ",", "." ); 
        info = info.replaceAll( "&", "_" );
        info = info.replaceAll( "=", "_" );
        info = info.replaceAll( "<", "_" );
        info = info.replaceAll( ">", "_" );
        info = info.replaceAll( "\\[", "_" );
        info = info.replaceAll( "\\]", "_" );
        info = info.replaceAll( "\\(", "_" );
        info = info.replaceAll( "\\)", "_" );
        
        Log.i("Spaceport android" , "GetAndroidDeviceInfo()  " + info );
        
        return info;
    }
    
    
    public static String getDisplayMetricsString()
    {
        DisplayMetrics ds = new DisplayMetrics();
        
        activity.getWindowManager().getDefaultDisplay().getMetrics( ds );
        return ds.toString();
    }
  
  public static boolean isWiFiAvailable() {
	  
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfoWiFi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    return networkInfoWiFi != null && networkInfoWiFi.getState() == NetworkInfo.State.CONNECTED;        
	}
  
  public static boolean isMobileInternetAvailable() {
	  
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    return networkInfoMobile != null && networkInfoMobile.getState() == NetworkInfo.State.CONNECTED;        
	}
  
  
private static void initOrientation() {
	      // startup_orientation is only ever ORIENTATION_UNDEFINED as shown, so this path usually
	      // ends in auto-orienting.
	      if (startup_orientation == Configuration.ORIENTATION_PORTRAIT)
	      {
	    	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      }
	      else if (startup_orientation == Configuration.ORIENTATION_LANDSCAPE)
	      {
	    	  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	      }
	      else    // Let it roam free.
	      {
	    	  // Goes through the internal setter so mToggledAutoOrients ends up false.
	    	  internalSetGraphicsAutoOrients(1);       
	      }
	}
	
	

public static int mMinHeightPortrait, mMaxHeightPortrait,mMaxWidthPortrait,mMinWidthPortrait,mMinWidthLandscape,mMinHeightLandscape,mMaxWidthLandscape,mMaxHeightLandscape;
public static int mRequestedLockAspect = -1;
public static boolean mAllowFlipping = true;
public static boolean mAutoOrients = false;
public static boolean mToggledAutoOrients = false;	  
/**
 * Restores the orientation defaults, then applies the startup orientation again.
 */
protected static void resetOriententation()
{
  mRequestedLockAspect = -1;
  mAllowFlipping = true;
  mAutoOrients = false;
  mToggledAutoOrients = false;
      
  initOrientation();
}


public static int getDeviceOrientation()
{
	return 3;
}
	
public static void internalSetGraphicsAutoOrients(int autoOrients) 
{
	setGraphicsAutoOrients(autoOrients);

  // Clears the toggle flag that setGraphicsAutoOrients has just set, so internal changes are not
  // reported as toggles.
  mToggledAutoOrients = false;
}

public static void setGraphicsAutoOrients(int autoOrients) 
{     
   if (autoOrients == 0)
   {
	   
      int currentorientation = activity.getRequestedOrientation();
      if (currentorientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
         currentorientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
      
      // Sets the requested orientation to its current value, or locks the current rotation in
      // place of the full-sensor request, so the screen stays where it is.
      activity.setRequestedOrientation(currentorientation);
   }
   else
   {
      // TODO: Implement special processing for autoOrients
      mRequestedLockAspect = -1;
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
   }
   
   mAutoOrients = autoOrients != 0;
   
   mToggledAutoOrients = true;
   
}
	
public static void setGraphicsOrientation(int orientation)
{
}
	

public static void setGraphicsAspectRatio(int aspect, int allowFlipping) 
{    
   
   mRequestedLockAspect = aspect;
   mAllowFlipping = allowFlipping != 0;
   
   // Aspect 0 locks landscape and any other value locks portrait, but only when flipping is not
   // allowed; with flipping the request is left alone.
   if (mRequestedLockAspect == 0)
   {
      if (allowFlipping == 0)
      {
         activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
   }
   else
   {
      if (allowFlipping == 0)
      {
         activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
   }

   mToggledAutoOrients = true;
}	

public static String getApplicationName() {
	PackageManager packageManager = activity.getPackageManager();
	String strInfo = "getApplicationName() ERROR";
	ApplicationInfo applicationInfo;
	
	try {
	  applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
	  strInfo =  (String)packageManager.getApplicationLabel(applicationInfo);
	} catch (final PackageManager.NameNotFoundException e) {
	}
			
	return strInfo;
}

public static String getDataDir( ) {
	 // Returned unchanged when the package is not found.
	 String dataDir = "GetDataDir() ERROR";
	 PackageManager pm = activity.getPackageManager();
    try {
      ApplicationInfo ai = pm.getApplicationInfo(activity.getPackageName(), 0);
      
      dataDir = ai.dataDir;
    } catch (final PackageManager.NameNotFoundException e) {
    }
    
    return dataDir;
}

public static void onNativeCommandReset(){
}

public static void onNativeChangeAA(int antiAliasLevel) {
  if (view != null)
     view.onChangeAntiAlias(antiAliasLevel);
}

public static int getIP() {
	return 0;
}

public static void eventHandler(final String s) {
	
}


public MediaPlayer mMediaPlayer;
public SoundPool mSoundPool;
public static void onLoadedEvent() { 
	Log.i("spaceportperf", "SpaceportStatics::onLoadedEvent");
	// Needs a view with an app set; throws NullPointerException if either is null.
	getView().getSpaceportApp().onAnimationLoaded();
}


public void restartGame() {
}



public void clearConsoleText() {
    // Skipped until the native engine has started, so no native call is made before it is loaded.
    if( SpaceportStartup.IsStarted() ) {
        SpaceportStartup.nativeAppClearConsoleText();
    }
}


public static void beginKeyboardTextEntry(String strCurrentText) {
}

public static void endKeyboardTextEntry() {
}



}
