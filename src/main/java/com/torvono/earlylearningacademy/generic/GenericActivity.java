package com.torvono.earlylearningacademy.generic;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.unity.UnityInterface;
import com.torvono.earlylearningacademy.utils.OnBackPressedListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's activities: a loading screen over the content, and back presses offered
 * first to the listener that a screen sets.
 */
public class GenericActivity extends FragmentActivity {
    private OnBackPressedListener mOnBackPressedListener;
    private View mLoadingScreen;

    public void showLoadingScreen() {
        // Built on first show and added over the content view. Later calls reuse the same view.
        if (mLoadingScreen == null) {
            FrameLayout loading = new FrameLayout(this);
            // Black at alpha 0x80, about half transparent.
            loading.setBackgroundColor(0x80000000);
            // Clickable, so taps stop here and do not reach the screen below.
            loading.setClickable(true);
            loading.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) findViewById(android.R.id.content)).addView(loading, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLoadingScreen = loading;
        }
        // Views added to the content after the loading screen would otherwise cover it.
        mLoadingScreen.bringToFront();
        mLoadingScreen.setVisibility(View.VISIBLE);
    }

    public void hideLoadingScreen() {
        if (mLoadingScreen != null) {
            // Hiding before the first show does nothing.
            mLoadingScreen.setVisibility(View.GONE);
        }
    }

    public void setOnBackPressedListenter(OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        // A listener returning 0 takes the back press. Any other value lets the default back
        // handling run.
        if (mOnBackPressedListener != null && mOnBackPressedListener.onBackPressed() == 0) {
            return;
        }
        super.onBackPressed();
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    /** Tells Unity that the recorder has closed: its recording's cid and type, and whether the take was saved. */
    public void notifyRecorderClosed(String cid, String recordType, boolean isSaved) {
        JSONObject result = new JSONObject();
        try {
            // A put with a null value only leaves that key out of the object.
            result.put("cid", cid).put("type", recordType).put("saved", isSaved);
        } catch (JSONException e) {
            // only a null name throws
        }
        // UnitySendMessage takes a single string, so the result goes as JSON text.
        UnityPlayer.UnitySendMessage(UnityInterface.UNITY_GATE, "NotifyRecorderClosed", result.toString());
    }

    /** Whether the activity needs the network to work. */
    public boolean isConnectionRequired() {
        return true;
    }

    /**
     * Shows a screen in a box of the given size over the content; a tap beside the box closes it.
     */
    public void showPopup(final Fragment fragment, int width, int height) {
        final FrameLayout popup = new FrameLayout(this);
        popup.setBackgroundColor(0x99000000);
        FrameLayout box = new FrameLayout(this);
        // A generated id lets the transaction below find the box as its container. Each popup gets
        // its own id.
        box.setId(View.generateViewId());
        box.setBackgroundColor(Color.WHITE);
        popup.addView(box, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is removed before its overlay. State loss is allowed so a tap after
                // the state is saved does not throw.
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                ((ViewGroup) popup.getParent()).removeView(popup);
            }
        });
        ((ViewGroup) findViewById(android.R.id.content)).addView(popup, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added only once the box is in the view tree, so its container exists.
        getSupportFragmentManager().beginTransaction().add(box.getId(), fragment).commitAllowingStateLoss();
    }
}
