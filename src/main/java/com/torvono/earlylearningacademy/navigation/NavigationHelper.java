package com.torvono.earlylearningacademy.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.basics.BasicsLandingFragment;
import com.torvono.earlylearningacademy.generic.GenericActivity;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.login.LoginDTO;
import com.torvono.earlylearningacademy.login.LoginPopup;
import com.torvono.earlylearningacademy.popups.PopupMessage;
import com.torvono.earlylearningacademy.studentHome.StudentHomeFragmentUnity;
import com.torvono.earlylearningacademy.unity.UnityActivityFragment;
import com.torvono.earlylearningacademy.unity.UnityFragment;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.web.WebFragment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the screen for a go-to destination or a URI.
 */
public class NavigationHelper {
    private static final String TAG = NavigationHelper.class.getSimpleName();

    /**
     * Opens the screen of a LoginDTO.LoginGoTos destination.
     */
    public static void handleGoToNavigation(GenericActivity activity, String goTo, boolean isFromLogin) {
        Logger.d(TAG, "handleGoToNavigation() goTo: " + goTo + ", isFromLogin: " + isFromLogin);

        Fragment fragment;
        // goTo must be a LoginGoTos name exactly; valueOf throws on any other string or null. The
        // activity must be a GenericShellActivity for the final cast.
        switch (LoginDTO.LoginGoTos.valueOf(goTo)) {
            case BASICS:
                fragment = new BasicsLandingFragment();
                break;
            case FARM_SCENE:
                fragment = UnityFragment.newInstance(UnityFragment.FARM_SCENE);
                break;
            case ZOO_SCENE:
                fragment = UnityFragment.newInstance(UnityFragment.ZOO_SCENE);
                break;
            case CLASSROOM_SCENE:
                fragment = UnityFragment.newInstance(UnityFragment.CLASSROOM_SCENE);
                break;
            case ASSESSMENT_SCENE:
                fragment = UnityFragment.newInstance(UnityFragment.ASSESSMENT_SCENE);
                break;
            case STUDENT_HOME:
            default:
                fragment = StudentHomeFragmentUnity.newInstance();
                break;
        }
        ((GenericShellActivity) activity).replaceContentFragment(fragment);
    }

    /**
     * Opens a URI: an app link (aofl:) opens the screen class it names, a page on the app's domain
     * opens in a Unity player (puzzles, book player) or a web screen, anything else goes to the
     * system.
     */
    public static void handleUri(Activity activity, String uri) {
        Logger.d(TAG, "handleUri() uri: " + uri);

        Uri data = Uri.parse(uri);
        if (UrlToAofl.isAoflUri(uri)) {
            openScreen(activity, data);
        } else if (data.getScheme() == null || (data.getScheme().startsWith("http")
                && activity.getString(R.string.domain_url).contains(data.getAuthority()))) {
            // Reached for URIs with no scheme, and for http or https URIs whose host appears in
            // the domain_url string.
            Fragment fragment;
            // Matched anywhere in the URI, the query included.
            if (uri.contains("/puzzles/jigsaw") || uri.contains("/puzzles/cutout") || uri.contains("/bookplayer")) {
                fragment = UnityActivityFragment.newInstance(uri);
            } else {
                fragment = WebFragment.builder().initUrl(uri).build();
            }
            ((GenericShellActivity) activity).replaceContentFragment(fragment);
        } else {
            // Other schemes and off-domain links go to whatever app handles ACTION_VIEW. With
            // none, startActivity throws ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, data));
        }
    }

    /**
     * Shows the login popup; a login starts the shell again with the new session.
     */
    public static void showLoginPopup(FragmentActivity activity) {
        LoginPopup.show(activity);
    }

    /**
     * Tells the user that this account can't do what was asked.
     */
    public static void actionNotSupported(GenericActivity activity, String title, String body) {
        PopupMessage.newInstance(title, body, false).show(activity.getSupportFragmentManager(), null);
    }

    /**
     * aofl://domain/package/path/ClassName?arguments names a screen class under the app's package.
     * A fragment takes the arguments through its own newInstance(String...) when it has one with
     * as many parameters (in the order given), else as String fragment arguments; an activity
     * takes them as intent extras, whole numbers as int.
     */
    private static void openScreen(Activity activity, Uri data) {
        // The path becomes a class name under the package: "/web/WebFragment" gives the package
        // name plus ".web.WebFragment".
        String className = activity.getPackageName() + data.getPath().replace('/', '.');
        try {
            Class<?> screen = Class.forName(className);
            // Activities and fragments take the query in different ways.
            boolean isActivity = Activity.class.isAssignableFrom(screen);

            List<String> values = new ArrayList<>();
            Bundle args = new Bundle();
            // Query names come once each; a repeated name passes only its first value.
            for (String key : data.getQueryParameterNames()) {
                String value = data.getQueryParameter(key);
                values.add(value);
                // At most nine digits, so parseInt can't overflow: 999999999 is below
                // Integer.MAX_VALUE.
                if (isActivity && value.matches("-?\\d{1,9}")) {
                    args.putInt(key, Integer.parseInt(value));
                } else {
                    args.putString(key, value);
                }
            }

            if (isActivity) {
                // The extras keep their query names as keys.
                activity.startActivity(new Intent(activity, screen).putExtras(args));
                return;
            }

            Fragment fragment = null;
            // Needs a static newInstance with only String parameters, as many as there are query
            // values. If several match, the last one found wins.
            for (Method method : screen.getDeclaredMethods()) {
                if (method.getName().equals("newInstance") && Modifier.isStatic(method.getModifiers())
                        && method.getParameterTypes().length == values.size()
                        && allStrings(method.getParameterTypes())) {
                    fragment = (Fragment) method.invoke(null, values.toArray());
                }
            }
            if (fragment == null) {
                // Without a matching newInstance, the no-argument constructor is used and the
                // query goes in as String arguments.
                fragment = (Fragment) screen.getDeclaredConstructor().newInstance();
                fragment.setArguments(args);
            }
            ((GenericShellActivity) activity).replaceContentFragment(fragment);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, a missing class included, is only logged and no screen
            // opens.
            Logger.e(TAG, "handleUri() no screen " + className, e);
        }
    }

    private static boolean allStrings(Class<?>[] types) {
        // Exact String only; an Object or CharSequence parameter doesn't count.
        for (Class<?> type : types) {
            if (type != String.class) {
                return false;
            }
        }
        return true;
    }
}
