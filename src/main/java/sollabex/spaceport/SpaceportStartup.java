/*
 * Bridges Java and the native engine through static state and native methods. LoadSpaceport loads
 * the native libraries, then calls init, paths, graphics, resize and start in that order, and
 * finally marks the engine started. The Pause, Resume, Destroy, SetTextEntryResult and
 * SendOrientationEvent wrappers forward to native code only while that started flag is set.
 * Helpers read package info and can copy a native library out of the APK.
 */
package sollabex.spaceport;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SpaceportStartup {
	
	private static String dataDir;
	private static boolean mStartedSuccess  = false; 
	
	private static boolean mRequiresGraphicsRestoration = false;
	
	/**
	 * mStartedSuccess becomes true only at the end of LoadSpaceport and false again in Destroy.
	 */
	public static boolean IsStarted() { return mStartedSuccess; }
	
	public static SpaceportAccelerometer mAccelerometer = null;

	// PLUGIN CODE HERE
    public static boolean UnpackNativeLib(String name, Activity mActivity)   {
        // Copies one native library out of the APK into the app's data directory and returns true
        // only if a matching entry was written. If the package lookup fails, a message box is
        // shown and libFile stays empty, so opening the archive throws and the method returns
        // false.
        String soDir = "";
        String libFile = "";
        PackageManager pm = mActivity.getPackageManager();
        String packageName = mActivity.getPackageName();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            soDir = ai.dataDir;
            libFile = ai.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            MessageBox.show("PluginLoader Error", "Unable to obtain application info. " + e.toString());
        }
        // For name "foo", the entry "lib/armeabi/libfoo.so" is copied to "<dataDir>/libfoo.so".
        String targetName = String.format("%s/lib%s.so", soDir, name);
        try {
            /** Retrieving jar file containing shared library */
            String sourceName = String.format("lib/armeabi/lib%s.so", name);
            ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(libFile)));
            ZipEntry entry = null;
            FileOutputStream out = null;
            try {
                // Iterate through the archive entries
                while ((entry = zip.getNextEntry()) != null) {
                    // Only the first matching entry is copied; if none matches, no target file is
                    // created and false is returned.
                    if(entry.getName().equals(sourceName)) {
                        // Reads in 8192-byte chunks until read returns -1, which marks the end of
                        // the current zip entry.
                        byte[] buffer = new byte[8192];
                        out = new FileOutputStream(targetName);
                        while(true) {
                            int len = zip.read(buffer);
                            if (len == -1) {
                                break;
                            }
                            out.write(buffer, 0, len);
                        }
                        break;
                    }
                }
            }
            finally {
                // Both streams are closed in finally, even if the copy fails. The output stream
                // exists only if a matching entry was found.
                zip.close();
                if (out != null) {
                    out.close();
                }
            }/* Done retrieving */
            // A non-null out means a matching entry was found and written.
            return out != null;
        }
        catch (Exception e) {
            // Any failure, missing archive included, is logged and false is returned.
            Log.e("loader", "Exception while preparing to load " + name + ": " + e.toString());
            e.printStackTrace();
            return false;
        }
    }
		
	private static String apkFilePath = new String();
	public static String getApkFilePath( Context myContext ) {
		// The empty string means the path has not been looked up yet; after a successful lookup
		// the cached path is reused.
		if( apkFilePath.equals("") ) {
		    try {
		    	apkFilePath = myContext.getPackageManager().getApplicationInfo(myContext.getPackageName(), 0).sourceDir;
		    }
		    catch (PackageManager.NameNotFoundException e) {
		    	apkFilePath = null;
		    }
		}
		return apkFilePath;
	}
	
	
	public static String getApplicationName( Context myContext ) {
		// This fallback label is returned when the package lookup fails.
		String  strInfo = "getApplicationName() ERROR";
		PackageManager packageManager = myContext.getPackageManager();
		ApplicationInfo applicationInfo;
		
		try {
		  applicationInfo = packageManager.getApplicationInfo(myContext.getPackageName(), 0);
		  strInfo =  (String)packageManager.getApplicationLabel(applicationInfo);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		
		return strInfo;
	}

	
	
	
	/**
	 * Called by LoadSpaceport with either the activity's overrides or the static getters below.
	 */
	public static native void nativeAppInit(String gameName, String entryUrl, String analyticsKey, String analyticsSecret );
	
	@Deprecated
	public static String getAnalyticsKey() {
		return "FAKE_ANALYTICS_KEY";
	}
	
	@Deprecated
	public static String getAnalyticsSecret() {
		return "FAKE_ANALYTICS_SECRET";
	}
	
	
	@Deprecated
	public static String getEntryUrl() {
		return "http://demo.example/sdk4.0/pong.html";
	}
	
	
	public static String getApplicationName() {
		return "Spaceport App";
	}
	
	 public static native void nativeAppSetPaths(String appBundlePath, String filesPath, String cachePath);
	 
	 public static String getDataDir() {
	    return "DIR";
	 }
	 
	 
	 
	 public static native void nativeAppDestroy();
	 public static native boolean nativePostDestroyCleanupComplete();
	 
	 public static native void nativeAppStart();
	 public static native void nativeAppStartGame();
	 
	 public static native void nativeAppRestartGame();

	 public static native void nativeAppClearGameRenderThread();
	 
	 public static native void nativeAppClearGame();
	 public static native void nativeAppPostLoadInit(String assetName);
	 public static native void nativePauseApp();
	 /**
	  * Pause does nothing before the engine has started or after Destroy, and Resume behaves the
	  * same way.
	  */
	 public static void Pause() {
	  if (mStartedSuccess) 
		  nativePauseApp();
	 }
	 
	 public static native void nativeResumeApp();
	 public static void Resume() {
	  if (mStartedSuccess) 
		  nativeResumeApp();
	 }
	 public static void Destroy() {
	  // Clearing the flag means a second Destroy does not call nativeAppDestroy again. The guarded
	  // wrappers also stop forwarding.
	  if (mStartedSuccess) {
	      nativeAppDestroy();
	      mStartedSuccess = false;
	  }
	 }

	 
	 public static native void nativeApplyAppSettings();
	
	
	 public static native float nativeUpdateRenderFrame();
	 
	 public static native void nativeCreateGraphics();
	 public static native void nativeResize(int width, int height);

	 public static native void nativeAppSetAccelerometer( float x, float y, float z );
	 
	 
	 private static Boolean hasLoaded = false;
	 /**
	  * Order matters: the native libraries must load before any native call, or the JVM throws
	  * UnsatisfiedLinkError. Also, SpaceportStatics.setActivity must have been called before this,
	  * because updateOrientation reads that activity.
	  */
	 public static void LoadSpaceport( Activity myActivity ) {
		// hasLoaded is never reset. Every call after the first therefore destroys the running
		// native app first, and Destroy acts only if the engine had started.
		if( hasLoaded ) {
			Log.i("spaceportperf", "SpaceportView::Destroy(start)");
			SpaceportStartup.Destroy();
		}
		hasLoaded = true;
		
		Log.i("spaceportperf", "SpaceportView::loadLSpaceport(start)");
	    
	    String strFilesPath = myActivity.getFilesDir().getAbsolutePath();
	    String strCachePath = myActivity.getCacheDir().getAbsolutePath();
	    String strAppBundlePath = getApkFilePath( myActivity );

		PackageManager pm = myActivity.getPackageManager();
	    try {
	      ApplicationInfo ai = pm.getApplicationInfo(myActivity.getPackageName(), 0);
	      // The data directory is kept in the static dataDir field, with the marker "BROKEN" if
	      // the package lookup fails.
	      dataDir = ai.dataDir;
	    } catch (final PackageManager.NameNotFoundException e) {
	    	dataDir = "BROKEN";
	    }

        Log.i("spaceportperf", "SpaceportView::loadLibrary openal(before)");

        Log.i("spaceportperf", "SpaceportView::loadLibrary gnustl_shared(before)");
        // gnustl_shared is loaded before the spaceport library.
        System.loadLibrary("gnustl_shared");        
        
        
        Log.i("spaceportperf", "SpaceportView::loadLibrary spaceport(before)");
		System.loadLibrary("spaceport");

		Log.i("spaceportperf", "SpaceportView::nativeAppInit(before)");
		// A SpaceportActivity supplies its own values through its overrides; any other activity
		// gets this class's own static getters.
		if( myActivity instanceof SpaceportActivity ) {
			SpaceportActivity sa = (SpaceportActivity)myActivity;
			SpaceportStartup.nativeAppInit(sa.getApplicationName(), sa.getEntryUrl(), sa.getAnalyticsKey(), sa.getAnalyticsSecret() );
		} else
			SpaceportStartup.nativeAppInit(SpaceportStartup.getApplicationName(), SpaceportStartup.getEntryUrl(), getAnalyticsKey(), getAnalyticsSecret() ); 
        Log.i("spaceportperf", "SpaceportView::nativeAppInit(after)");
		
        Log.i("spaceportperf", "SpaceportView::appSetPaths(before)");
		nativeAppSetPaths(strAppBundlePath, strFilesPath, strCachePath);
		
        Log.i("spaceportperf", "SpaceportView::appSetPaths(after)");

		DisplayMetrics displaymetrics = new DisplayMetrics();
		// The default display's pixel size gives the first nativeResize. Later surface changes
		// send their own sizes through onSurfaceChanged.
		myActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		Log.i("spaceportperf", "SpaceportView::nativeCreateGraphics(before)");
		nativeCreateGraphics();
		
		Log.i("spaceportperf", "SpaceportView::nativeResize(before)");
		nativeResize(displaymetrics.widthPixels, displaymetrics.heightPixels);

		Log.i("spaceportperf", "SpaceportView::nativeAppStart(before)");
		SpaceportStartup.nativeAppStart();
		
		// The flag is set only after nativeAppStart returns, so the wrappers never forward during
		// startup. An exception in any earlier step leaves it false.
		mStartedSuccess = true;
		
		updateOrientation();
		
		Log.i("spaceportperf", "SpaceportView::LoadSpaceport (end)");
	}
	 
	
	 
	 
	 public static native void nativeSetOrientation(int newOrietation);
	 // Portrait is reported to native code as 1, landscape as 0
	 private static void updateOrientation() {
		  // Orientations other than portrait or landscape, such as undefined, send nothing to
		  // native code.
		  int iOrientation = SpaceportStatics.getMyself().getResources().getConfiguration().orientation;
		  switch (iOrientation) 
		  {
			  case Configuration.ORIENTATION_PORTRAIT:
				  nativeSetOrientation(1);
				 break;
			  case Configuration.ORIENTATION_LANDSCAPE:
				  nativeSetOrientation(0);
				 break;
		   default:
		    	break;
		}
	}

	 public static void SendOrientationEvent( int rotation, int naturalPortraitInt, int newScreenWidth, int newScreenHeight ) {
		 // Orientation events are dropped before start. Once started, the basic orientation is
		 // sent first, then the full rotation and new screen size.
		 if( mStartedSuccess ) {
				 updateOrientation();
			 nativeSendOrientationEvent(rotation, naturalPortraitInt, newScreenWidth, newScreenHeight);
		 }
	 }
	 	 
	 public static native void nativeSendOrientationEvent( int rotation, int naturalPortraitInt, int newScreenWidth, int newScreenHeight );

	 public static native void nativeAppSetResourceFile( String assetName );
	 
	public static native void nativeSetTextEntryResult( String entryText );
	public static void SetTextEntryResult(String entryText) {
		// Text entry results that arrive before start or after Destroy are dropped.
		if( mStartedSuccess) {
			nativeSetTextEntryResult(entryText);	
		}
	}

	public static native void nativeAppGotoMouthFrame( String strAtlasAssetId, int atlaseFrameId );
	
	
	public static native void nativeRestartSpeaker(String strAtlasAssetId, int atlaseFrameId);
	
	public static native void nativeStopSpeaker(String pResourceId);
	
	public static native void nativeAppClearConsoleText();

	/**
	 * SpaceportRender calls this on the first frame after load(), and only once.
	 */
	public static void postLoadInit(String assetName) {
		Log.i("Spaceport android", "SpaceportStartup#postLoadInit");
		nativeAppPostLoadInit(assetName);
	}
}
