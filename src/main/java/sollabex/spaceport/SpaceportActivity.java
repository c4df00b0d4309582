/*
 * Hosts a game on Android. onCreate measures the screen, installs a full-screen SpaceportView,
 * applies the startup orientation and creates a PluginLoader, and lifecycle and key events are
 * then passed to SpaceportStartup and SpaceportView. Static helpers reach the newest instance
 * through mYSeLf to report device, network and screen details and to change orientation, posting
 * work to the UI thread or the view's GL thread where the code requires it. Portrait and landscape
 * screen extents come from raw display sizes when reflection finds them; otherwise a phase counter
 * flips the requested orientation and records each size in onConfigurationChanged. Subclasses
 * supply the analytics key and secret, the entry URL and plugin registration.
 */
package sollabex.spaceport;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.spaceport.plugin.GameActivity;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import org.OpenUDID.OpenUDID_manager;

/**
 * Start your game by subclassing SpaceportActivity.
 * <p/>
 * You must implement the following abstract methods:
 * getAnalyticsKey()
 * getAnalyticsSecret()
 * getEntryUrl()
 * registerPlugins()
 */
public abstract class SpaceportActivity extends GameActivity implements View.OnKeyListener {
    /**
     * Created in onCreate and used by queueRunnable, restartGame, closeGame and onResume, so those
     * need onCreate to have run first.
     */
    private SpaceportView mView;
    /**
     * Taken from the view in onCreate; restartGame queues its native restart only when this is
     * non-null.
     */
    private SpaceportRender mRenderer;


    public MediaPlayer mMediaPlayer;
    public SoundPool mSoundPool;

    /**
     * Set in onCreate from the manifest's screenOrientation, or from the current configuration
     * when activity info can't be read; initOrientation reads it.
     */
    private int startup_orientation;


    // mbIsHardwareNaturallyPortrait
    // is set to true if the hardware is naturally in Portrait
    // and set to false if the hardware is naturally in Landscape
    private int mDetectPhysicalOrientationPhase = 0;

    // mRequestedLockAspect is: 0 - landscape, 1-portrait, -1 - Neither
    public int mRequestedLockAspect = -1;

    // if mAllowFlipping is set, you're allowed to flip between opposite specific orientations.
    // for example if LandscapeOrientation left-right as well as upside down
    // are allowed in landscape
    public boolean mAllowFlipping = true;

    // use auto orientation to allow whatever orientations are supported
    public boolean mAutoOrients = false;

    // has auto orientations been initialized yet?
    public boolean mToggledAutoOrients = false;


    /**
     * The empty string means the path has not been looked up yet; getApkFilePath fills it once and
     * then returns the stored value.
     */
    public String apkFilePath = new String();

    /**
     * Computed by detectNaturalHardwareOrientation in onCreate; stays true until then.
     */
    private boolean mbIsHardwareNaturallyPortrait = true;

    /**
     * Filled from Build.VERSION.SDK_INT at construction.
     */
    public int ANDROID_SDK_VERSION = 0;
    @SuppressWarnings({"deprecation", "deprecation", "deprecation", "deprecation"})
    public SpaceportActivity() {
        ANDROID_SDK_VERSION = android.os.Build.VERSION.SDK_INT;

        // Stored at construction and again in onCreate, so static helpers reach the newest
        // instance.
        mYSeLf = this;
        int x = 0;
        x++;
        System.out.print(x);

    }

    /**
     * static access to "myself"
     */
    private static SpaceportActivity mYSeLf = null;

    /**
     * @return our current activity
     */
    static SpaceportActivity getMyself() {
        // Null until an instance exists; setGraphicsAutoOrients is the only static helper here
        // that checks it for null.
        return mYSeLf;
    }


    /**
     * @return default ID associated with current logged in user
     */
    public static String getUsername() {
        String s = "";
        try {
            // Only accounts of type "com.google" are read; the first one's name supplies the
            // result.
            AccountManager manager = AccountManager.get(getMyself());
            Account[] accounts = manager.getAccountsByType("com.google");
            List<String> possibleEmails = new LinkedList<String>();

            for (Account account : accounts) {
                // account.name is the "email id"
                possibleEmails.add(account.name);
            }

            // The part before the first '@' is returned, so an account named name@domain gives
            // name; an empty list or a name that starts with '@' gives the empty string.
            if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
                s = possibleEmails.get(0);
                String[] parts = s.split("@");

                if (parts.length > 0 && parts[0] != null)
                    s = parts[0];
                else
                    s = "";
            } else
                s = "";
        } catch (Throwable e) {
            // You need to accept whatever permissions the app needs
            // (GET_ACCOUNTS in this case)
        }
        return s;
    }

    public static String getHumanFriendlyDeviceName() {

        // Stays empty when getUsername returns nothing, so the result then begins with a space
        // before the manufacturer.
        String strUsername = "";
        try {
            strUsername = getUsername();
            if (strUsername.length() > 0)
                strUsername += "'s";
        } catch (Throwable e) {

        }


        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // For a user name "player" the result has the form "player's MANUFACTURER MODEL".
        return strUsername + " " + manufacturer + " " + model;
    }




    private void detectNaturalHardwareOrientation() {
        // Requests the user-chosen orientation before the display is read.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int width = 0;
        int height = 0;
        // getWidth and getHeight follow the current rotation, so at 90 or 270 degrees they are
        // swapped back to give natural-orientation sizes; a 1280x720 display at ROTATION_90 gives
        // natural width 720 and height 1280.
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                width = display.getWidth();
                height = display.getHeight();
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                width = display.getHeight();
                height = display.getWidth();
                break;
            default:
                break;
        }

        // Only a natural width strictly greater than the height counts as landscape; a square
        // display counts as portrait.
        if (width > height)
            mbIsHardwareNaturallyPortrait = false;
        else
            mbIsHardwareNaturallyPortrait = true;

    }



    /**
     * Files our request for fullscreen
     */
    public void setFullscreen() {
        // requestWindowFeature only takes effect before content is set, which is why onCreate
        // calls this before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * @return the path of the installed apk, or null if it can't be found
     */
    public String getApkFilePath() {
        // Resolves the path once through PackageManager; if the package can't be found, null is
        // stored and returned.
        if (apkFilePath.equals("")) {
            try {
                apkFilePath = getPackageManager().getApplicationInfo(getPackageName(), 0).sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                apkFilePath = null;
            }
        }
        return apkFilePath;
    }

    /**
     * @return the name of the native library
     */
    public static String getLib() {

        return "spaceport";
    }



    @Override
    public String getDeviceId_2() {
        // Delegates to getAndroidDeviceId, the Settings.Secure ANDROID_ID of the device.
        return getAndroidDeviceId();
    }

    /**
     * Returns the unique ID of the Device
     *
     * @return the UID of the Device
     */
    public static String getAndroidDeviceId() {
        SpaceportActivity activity = getMyself();
        // Dereferences the stored activity, so it needs an instance to exist.
        return Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getAndroidDeviceInfo() {
        String cpu_abi = android.os.Build.CPU_ABI;

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String product = Build.PRODUCT;


        // Builds a flat string of ":key:value" pairs so every field sits between colons.
        String info =
                ":manufacturer:" + manufacturer
                        + ":product:" + product
                        + ":model:" + model
                        + ":cpu_abi:" + cpu_abi;


        // Adds system-wide available memory and the low-memory threshold reported by
        // ActivityManager.
        ActivityManager actMan = (ActivityManager) getMyself().getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
        actMan.getMemoryInfo(minfo);

        info += ":memAvail:" + String.valueOf(minfo.availMem);
        info += ":memThreshold:" + String.valueOf(minfo.threshold);


        // Adds native heap figures and global allocation counters from android.os.Debug.
        long heapSize = Debug.getNativeHeapSize();
        long heapFree = Debug.getNativeHeapFreeSize();
        int globalSize = Debug.getGlobalAllocSize();
        int globalFree = Debug.getGlobalFreedSize();
        info += ":heapsize:" + String.valueOf(heapSize);
        info += ":heapfree:" + String.valueOf(heapFree);
        info += ":globalsize:" + String.valueOf(globalSize);
        info += ":globalfree:" + String.valueOf(globalFree);


        // Adds processor count and the Java runtime's total, free and maximum memory in bytes.
        int availProc = Runtime.getRuntime().availableProcessors();
        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        long maxMemory = Runtime.getRuntime().maxMemory();
        info += ":availProcs:" + String.valueOf(availProc);
        info += ":totalMemory:" + String.valueOf(totalMemory);
        info += ":freeMemory:" + String.valueOf(freeMemory);
        info += ":maxMemory:" + String.valueOf(maxMemory);


        // replaceAll takes a regular expression, which is why brackets and parentheses are escaped
        // below; a model "X-1 (A)" becomes "X_1__A_", and commas become dots.
        info = info.replaceAll(" ", "_");
        info = info.replaceAll("-", "_");
        info = info.replaceAll("\"", "_");
        info = info.replaceAll("'", "_");
        info = info.replaceAll(",", ".");
        info = info.replaceAll("&", "_");
        info = info.replaceAll("=", "_");
        info = info.replaceAll("<", "_");
        info = info.replaceAll(">", "_");
        info = info.replaceAll("\\[", "_");
        info = info.replaceAll("\\]", "_");
        info = info.replaceAll("\\(", "_");
        info = info.replaceAll("\\)", "_");

        // The final string is logged as well as returned.
        Log.i("Spaceport android", "GetAndroidDeviceInfo()  " + info);


        return info;
    }

    public static String getDisplayMetricsString() {

        SpaceportActivity ractivity = getMyself();
        DisplayMetrics metrics = new DisplayMetrics();
        ractivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Returns DisplayMetrics' own toString text for the default display.
        return metrics.toString();

    }

    public static boolean isNaturallyPortraitDevice() {
        SpaceportActivity ractivity = getMyself();
        // Reads the value stored by detectNaturalHardwareOrientation during onCreate.
        return ractivity.mbIsHardwareNaturallyPortrait;

    }

    /**
     * @return true if we have a wifi connection
     */
    public static boolean isWiFiAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getMyself().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoWiFi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // devices without a Wi-Fi interface report no network info here
        return networkInfoWiFi != null && networkInfoWiFi.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * @return true if we have a mobile connection
     */
    public static boolean isMobileInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getMyself().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // devices without a mobile radio report no network info here
        return networkInfoMobile != null && networkInfoMobile.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Created lazily by beginKeyboardTextEntry, reused while shown and cleared by
     * endKeyboardTextEntry.
     */
    private KeyboardTextEntryDialog mKeyboardDialog;

    public Dialog createKeyboardDialog() {

        Dialog keyboardDialog;
        keyboardDialog = new Dialog(this);

        LinearLayout mContent = new LinearLayout(this);
        mContent.setOrientation(LinearLayout.VERTICAL);

        Display display = getWindow().getWindowManager().getDefaultDisplay();

        // The empty vertical layout is sized to the full current display width and height in
        // pixels.
        keyboardDialog.addContentView(mContent, new FrameLayout.LayoutParams(
                display.getWidth(),
                display.getHeight()));

        return keyboardDialog;
    }

    private void initOrientation() {

        // Only the two fixed orientations are applied directly; any other startup value turns on
        // sensor-driven rotation in all four directions.
        if (startup_orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (startup_orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else {
            internalSetGraphicsAutoOrients(1);
        }
    }

    protected void resetOriententation() {
        // Restores the same defaults onCreate sets before reapplying the startup orientation.
        mRequestedLockAspect = -1;
        mAllowFlipping = true;
        mAutoOrients = false;
        mToggledAutoOrients = false;
        initOrientation();
    }

    // public method of getting the device orientation
    public static int getDeviceOrientation() {

        return 3;
    }


    public static void internalSetGraphicsAutoOrients(int autoOrients) {
        final SpaceportActivity sa = getMyself();

        // Unlike a direct setGraphicsAutoOrients call, this leaves mToggledAutoOrients false
        // afterwards.
        setGraphicsAutoOrients(autoOrients);
        sa.mToggledAutoOrients = false;
    }

    /**
     * Passing 0 re-requests the current orientation, which in effect freezes it; a full-sensor
     * request is replaced by a lock on the current rotation. Any other value clears the aspect
     * lock and allows all four orientations through the sensor.
     */
    public static void setGraphicsAutoOrients(int autoOrients) {
        final SpaceportActivity sa = getMyself();
        if (sa != null) {
            if (autoOrients == 0) {
                // With auto orientation off, the currently requested orientation is requested
                // again.
                int currentorientation = sa.getRequestedOrientation();
                if (currentorientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
                    currentorientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
                sa.setRequestedOrientation(currentorientation);
            } else {
                sa.mRequestedLockAspect = -1;
                sa.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }

            // Both flags are written only when an activity exists.
            sa.mAutoOrients = (autoOrients != 0);
            sa.mToggledAutoOrients = true;


        }
    }

    /**
     * @param aspect        0 landscape, anything else portrait
     * @param allowFlipping 0 - don't allow flipping, anything else allow flipping
     */
    public static void setGraphicsAspectRatio(int aspect, int allowFlipping) {
        final SpaceportActivity sa = getMyself();

        // Stores the lock even when no orientation is requested; with flipping allowed, for
        // example aspect 0 and allowFlipping 1, only the fields change.
        sa.mRequestedLockAspect = aspect;
        sa.mAllowFlipping = (allowFlipping != 0);

        // With flipping off, landscape is requested for aspect 0 and portrait for any other value.
        if (sa.mRequestedLockAspect == 0) {
            if (allowFlipping == 0)
                sa.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            if (allowFlipping == 0)
                sa.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        sa.mToggledAutoOrients = true;

    }

    public static void setGraphicsOrientation(int orientation) {
    }



    /**
     * Pixel ranges of the usable screen in each orientation, filled either in onCreate from raw
     * display sizes or by the phase measurement in onConfigurationChanged.
     */
    public int mMinWidthPortrait;
    public int mMaxWidthPortrait;
    public int mMinHeightPortrait;
    public int mMaxHeightPortrait;
    public int mMinWidthLandscape;
    public int mMaxWidthLandscape;
    public int mMinHeightLandscape;
    public int mMaxHeightLandscape;




    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Phase 0 and negative phases are ignored, so configuration changes after measurement
        // leave the fields alone.
        if (mDetectPhysicalOrientationPhase > 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Phases 1 and 5 seed all eight fields from the current metrics, with landscape taking
            // the swapped axes; phases 2 and 4 widen the ranges with the current metrics, the
            // portrait fields taking the swapped axes.
            switch (mDetectPhysicalOrientationPhase) {
                case 1:
                case 5:
                    // Initializing the width and height:
                    mMinWidthPortrait = metrics.widthPixels;
                    mMaxWidthPortrait = metrics.widthPixels;
                    mMinHeightPortrait = metrics.heightPixels;
                    mMaxHeightPortrait = metrics.heightPixels;

                    mMinWidthLandscape = metrics.heightPixels;
                    mMaxWidthLandscape = metrics.heightPixels;
                    mMinHeightLandscape = metrics.widthPixels;
                    mMaxHeightLandscape = metrics.widthPixels;
                    break;
                case 2:
                case 4:
                    // Setting the limits:
                    mMinWidthPortrait = Math.min(mMinWidthPortrait, metrics.heightPixels);
                    mMaxWidthPortrait = Math.max(mMaxWidthPortrait, metrics.heightPixels);
                    mMinHeightPortrait = Math.min(mMinHeightPortrait, metrics.widthPixels);
                    mMaxHeightPortrait = Math.max(mMaxHeightPortrait, metrics.widthPixels);

                    mMinWidthLandscape = Math.min(mMinWidthLandscape, metrics.widthPixels);
                    mMaxWidthLandscape = Math.max(mMaxWidthLandscape, metrics.widthPixels);
                    mMinHeightLandscape = Math.min(mMinHeightLandscape, metrics.heightPixels);
                    mMaxHeightLandscape = Math.max(mMaxHeightLandscape, metrics.heightPixels);

                    break;
            }

            // Advances the measurement: 1 goes to 2 and 4 goes to 5, each needing one more
            // rotation, while 2 and 5 go to 3, which ends it.
            switch (mDetectPhysicalOrientationPhase) {
                case 1:
                    mDetectPhysicalOrientationPhase = 2;
                    break;
                case 2:
                    mDetectPhysicalOrientationPhase = 3;
                    break;
                case 4:
                    mDetectPhysicalOrientationPhase = 5;
                    break;
                case 5:
                    mDetectPhysicalOrientationPhase = 3;
                    break;
            }
            // Requests the next orientation for phases 2 and 5, or finishes for phase 3.
            testOrientationMeasurePhysicalScreenSize();
        }

    }

    /**
     * <b>testOrientationMeasurePhysicalScreenSize</b>
     * <hr/>
     * Some hardware may have a natural landscape orientation.
     * <p/>
     * On first run, if the hardware is a portrait device, find the full width and full height for portrait orientation.<br/>
     * Otherwise if the hardware is naturally a landscape device, ...<br/>
     * also find the full width and full height for landscape orientation.<br/>
     * <p/>
     */
    public void testOrientationMeasurePhysicalScreenSize() {

        // Starts measuring by requesting the orientation opposite to the current one; the
        // resulting configuration change drives the next step.
        if (mDetectPhysicalOrientationPhase == 0) {
            Display display = getWindowManager().getDefaultDisplay();
            int displayWidth = display.getWidth();
            int displayHeight = display.getHeight();

            // A tall display starts at phase 4 and requests landscape, giving 4, 5, 3; a wide one
            // starts at phase 1 and requests portrait, giving 1, 2, 3.
            if (displayHeight > displayWidth) {
                mDetectPhysicalOrientationPhase = 4;

                getRequestedOrientation();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                mDetectPhysicalOrientationPhase = 1;

                getRequestedOrientation();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (mDetectPhysicalOrientationPhase > 0) {
            // Phase 2 requests landscape and phase 5 portrait, so each path visits both
            // orientations.
            switch (mDetectPhysicalOrientationPhase) {
                case 2:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case 5:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                default:
                    // Phase 3 and any other positive value end measurement; -1 makes later
                    // configuration changes and calls here do nothing.
                    mDetectPhysicalOrientationPhase = -1;
                    initOrientation();
                    break;
            }
        }
    }





    /**
     * Registers the game's plugins with the given loader.
     */
    public abstract void registerPlugins(PluginLoader pluginLoader);

    public abstract String getAnalyticsKey();

    public abstract String getAnalyticsSecret();

    public abstract String getEntryUrl();

    @Override
    public String getApplicationName() {
        // Returns the package label, or the error text if the package can't be found.
        PackageManager packageManager = this.getPackageManager();
        String s = "getApplicationName() ERROR";
        try {
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(this.getPackageName(), 0);
            // getApplicationLabel returns a CharSequence, which is cast to String here.
            s = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return s;
    }

    public static java.lang.String getDataDir_2() {
        final SpaceportActivity sa = getMyself();


        PackageManager packageManager = sa.getPackageManager();
        // The error text is returned when the package lookup fails.
        String s = "GetDataDir() ERROR";
        try {
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(sa.getPackageName(), 0);
            s = applicationInfo.dataDir;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return s;
    }


    @Override
    public void queueRunnable(Runnable runnable) {
        // Runs the runnable on the view's GL thread rather than the caller's thread, so mView must
        // already exist.
        mView.mGLThread.queueEvent(runnable);
    }

    /**
     * Called when the activity is first created.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set when raw display sizes can't be obtained, so orientation-flipping measurement is
        // used instead.
        boolean bNeedToMeasureScreen = false;




        // attempted hack to raw size for normal device (so as to remove space under nav bar)
        Display display = getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        int displayRawWidth = -1;
        int displayRawHeight = -1;

        {
            // Activity info supplies the manifest screenOrientation; any failure falls back to the
            // configuration's orientation.
            ActivityInfo actinfo = null;
            try {
                actinfo = getPackageManager().getActivityInfo(this.getComponentName(),
                        PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            } catch (Throwable t) {
            }
            if (actinfo == null) {
                startup_orientation = getResources().getConfiguration().orientation;
            } else {
                startup_orientation = actinfo.screenOrientation;
            }
        }




            /*
             *  Check the full dimension available:
             *  Look up the raw size methods by reflection (for backward compatibility).
             */
        try {

            // getRawWidth and getRawHeight are found by reflection, so a Display without them
            // throws and measurement falls back to flipping.
            Method getRawWidthMethod = Display.class.getMethod("getRawWidth");
            Method getRawHeightMethod = Display.class.getMethod("getRawHeight");

            // Sadly, no Invoke with primitive-types... :-/
            displayRawWidth = (Integer) getRawHeightMethod.invoke(display);
            displayRawHeight = (Integer) getRawWidthMethod.invoke(display);
            Log.i("SpaceportActivity", " onCreate()    displayRawWidth=" + displayRawWidth + "   displayRawHeight=" + displayRawHeight);
        } catch (Throwable e) {

            // Any reflection failure, including a missing method, switches to orientation-flipping
            // measurement.
            bNeedToMeasureScreen = true;

            e.printStackTrace();
        }

        // A raw value still at its -1 default also switches to measurement.
        if (!bNeedToMeasureScreen && (displayRawWidth == -1 || displayRawHeight == -1)) {

            bNeedToMeasureScreen = true;
        }

        if (!bNeedToMeasureScreen) {
            // Swaps the raw pair when displayHeight is nearer the raw width than displayWidth is;
            // with display 720x1184 and raw values 1280 and 720, |1184-1280| = 96 is below
            // |720-1280| = 560, so they become raw width 720 and raw height 1280.
            if (Math.abs(displayHeight - displayRawWidth) < Math.abs(displayWidth - displayRawWidth)) {
                int temp = displayRawHeight;
                displayRawHeight = displayRawWidth;
                displayRawWidth = temp;
            }

            // We initialize the values...
            mMinWidthPortrait = Math.min(displayRawHeight, displayHeight);
            mMaxWidthPortrait = Math.max(displayRawHeight, displayHeight);
            mMinHeightPortrait = Math.min(displayRawWidth, displayWidth);
            mMaxHeightPortrait = Math.max(displayRawWidth, displayWidth);

            // The portrait fields take their ranges from the raw and reported heights, the
            // landscape fields from the raw and reported widths.
            mMinWidthLandscape = Math.min(displayRawWidth, displayWidth);
            mMaxWidthLandscape = Math.max(displayRawWidth, displayWidth);
            mMinHeightLandscape = Math.min(displayRawHeight, displayHeight);
            mMaxHeightLandscape = Math.max(displayRawHeight, displayHeight);
        }

        // Set before super.onCreate so static helpers called during the rest of setup find this
        // instance.
        mYSeLf = this;
        super.onCreate(savedInstanceState);


        // Sets the value isNaturallyPortraitDevice reports.
        detectNaturalHardwareOrientation();


        // Must come before setContentView for the no-title request to apply.
        setFullscreen();

        // The renderer belongs to the view, so it is read after the view is built.
        mView = new SpaceportView(this);
        mRenderer = mView.mRenderer;
        setContentView(mView);

        mAutoOrients = false;
        mAllowFlipping = true;
        mRequestedLockAspect = -1;

        // Applies the manifest or configuration orientation before any measurement starts.
        initOrientation();




        // Without raw sizes, the phase measurement starts and later ends in initOrientation;
        // otherwise the orientation is frozen, measurement is marked done with -1 and the startup
        // orientation is applied again.
        if (bNeedToMeasureScreen)
            testOrientationMeasurePhysicalScreenSize();
        else {
            internalSetGraphicsAutoOrients(0);
            mDetectPhysicalOrientationPhase = -1;
            initOrientation();
        }

        // Cleared last, so none of the orientation calls made during onCreate remain recorded as
        // toggled.
        mToggledAutoOrients = false;
        // Called once the view exists and before the plugin loader is created.
        OpenUDID_manager.sync(this);

        // Created with this activity at the end of onCreate.
        pluginLoader = new PluginLoader(this);

        try {
            Log.i("Spaceport android", "SpaceportActivity#onCreate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onNativeCommandReset() {
        final SpaceportActivity sa = getMyself();

        // Runs the reset on the UI thread whatever thread calls this.
        sa.runOnUiThread(new Runnable() {
            public void run() {

                SpaceportActivity sa = getMyself();
                sa.resetOriententation();
            }
        });
    }

    public static void onNativeChangeAA(int antiAliasLevel) {
        final SpaceportActivity sa = getMyself();
        // Does nothing if the view hasn't been created yet.
        if (sa.mView != null)
            sa.mView.onChangeAntiAlias(antiAliasLevel);
    }


    public void restartGame() {
        // Freezes the current orientation before resetting to the startup orientation.
        internalSetGraphicsAutoOrients(0);
        resetOriententation();


        // The native restart is queued on the GL thread and only called when SpaceportStartup
        // reports it has started; any Throwable there is printed, not rethrown.
        if (mRenderer != null) {
            mView.mGLThread.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (SpaceportStartup.IsStarted()) {
                            SpaceportStartup.nativeAppRestartGame();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    public void clearConsoleText() {
        // Runs on the calling thread, unlike applyAppSettings, and only after native startup.
        if (SpaceportStartup.IsStarted()) {
            SpaceportStartup.nativeAppClearConsoleText();
        }
    }
    public void applyAppSettings() {
        // Queued through queueRunnable so the native call runs on the GL thread.
        queueRunnable(new Runnable() {

            @Override
            public void run() {
                SpaceportStartup.nativeApplyAppSettings();
            }
        });

    }

    protected void confirmAndThenCloseGame() {
        confirmAndThenCloseGame("Are you sure you want to exit?", "Yes", "No");
    }

    protected void confirmAndThenCloseGame(String question, String yes, String no) {
        final SpaceportActivity thiz = this;

        // confirm applying exit
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog can't be dismissed by Back; only its two buttons close it.
        builder.setMessage(question)
                .setCancelable(false)
                .setPositiveButton(yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Yes ends the process through closeGame.
                                SpaceportActivity.this.closeGame();
                            }
                        })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // No only closes the dialog and leaves the game running.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setOwnerActivity(thiz);
        alert.show();
    }

    /**
     * Called when the activity is being resumed.
     */
    @Override
    public void onResume() {
        // Ideally a game should implement onResume() and onPause()
        // to take appropriate action when the activity looses focus

        mView.onResume();
        // The view resumes before native code, and both before the base class.
        SpaceportStartup.Resume();

        super.onResume();
    }

    /**
     * Called when the activity loses focus (i.e. when user
     * switches away from this activity).
     */
    @Override
    public void onPause() {
        // Native code pauses before the base class.
        SpaceportStartup.Pause();

        super.onPause();
    }

    /**
     * Called when the activity is restarting (i.e. when user
     * is returning to this activity from some other activity).
     */
    @Override
    public void onRestart() {
        // Settings are queued on the GL thread before the base class restarts the activity.
        applyAppSettings();

        super.onRestart();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes to the default Activity handling rather than to native code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        // Other keys go to native code only after startup; they are dropped before that.
        if (SpaceportStartup.IsStarted()) {
            SpaceportView.nativeKeyDown(keyCode);
        }

        // Returning false reports the key as not handled.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }

        if (SpaceportStartup.IsStarted()) {
            SpaceportView.nativeKeyUp(keyCode);
        }

        return false;
    }

    /**
     * Reports every key as not handled.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    protected void setEntryUrl(String entryUrl) {
        // Stores the URL under "entry_url" in the default shared preferences; commit writes
        // synchronously.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("entry_url", entryUrl);
        editor.commit();
    }

    protected void showSplashScreen(int layoutResourceId, int milliseconds) {
        // Full-screen, non-cancelable dialog that stays until the timer dismisses it.
        final Dialog splashDialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        splashDialog.setContentView(layoutResourceId);
        splashDialog.setCancelable(false);
        splashDialog.show();

        // Set Runnable to remove splash screen just in case
        final Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                splashDialog.dismiss();
            }
        }, milliseconds);
    }


    private void closeGame() {
        // Stops accelerometer input before the view is detached.
        SpaceportAccelerometer.Unregister();
        // The view must have a parent here; it is removed before the activity finishes.
        ViewGroup activityViewGroup = ((ViewGroup) (mView.getParent()));
        activityViewGroup.removeView(mView);

        this.finish();
        // Ends the whole process after finish, so nothing after this runs.
        System.exit(0);
    }

    public static void beginKeyboardTextEntry(final String strCurrentText) {
        getMyself().runOnUiThread(new Runnable() {
            public void run() {
                final SpaceportActivity sa = getMyself();
                // The same dialog is reused until endKeyboardTextEntry clears it.
                if (sa.mKeyboardDialog == null)
                    sa.mKeyboardDialog = new KeyboardTextEntryDialog(sa);
                sa.mKeyboardDialog.setCancelable(true);
                sa.mKeyboardDialog.show();
                // Text is set after show so the dialog opens with the current input.
                sa.mKeyboardDialog.setText(strCurrentText);
            }
        });
    }

    public static void endKeyboardTextEntry() {
        getMyself().runOnUiThread(new Runnable() {
            public void run() {
                final SpaceportActivity sa = getMyself();
                if (sa.mKeyboardDialog != null) {

                    // The typed text is handed to native code before the dialog is dismissed.
                    SpaceportStartup.SetTextEntryResult(sa.mKeyboardDialog.getString());
                    sa.mKeyboardDialog.dismiss();
                    // Cleared so the next beginKeyboardTextEntry builds a new dialog; calling end
                    // with no dialog does nothing.
                    sa.mKeyboardDialog = null;
                }
            }
        });
    }

    public static int getIP(){

        WifiManager wifiManager = (WifiManager) getMyself().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Returns the Wi-Fi IPv4 address as a packed int, not as a dotted string.
        return wifiInfo.getIpAddress();
    }

    /**
     * Set once in onCreate with this activity.
     */
    private PluginLoader pluginLoader;
}
