package com.torvono.earlylearningacademy.generic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.utils.OnBackPressedListener;

/**
 * Base of the app's activities: a loading screen over the content, and back presses offered
 * first to the listener that a screen sets.
 */
public class GenericActivity extends FragmentActivity {
    private OnBackPressedListener mOnBackPressedListener;
    private View mLoadingScreen;

    public void showLoadingScreen() {
        if (mLoadingScreen == null) {
            FrameLayout loading = new FrameLayout(this);
            loading.setBackgroundColor(0x80000000);
            loading.setClickable(true);
            loading.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) findViewById(android.R.id.content)).addView(loading, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLoadingScreen = loading;
        }
        mLoadingScreen.bringToFront();
        mLoadingScreen.setVisibility(View.VISIBLE);
    }

    public void hideLoadingScreen() {
        if (mLoadingScreen != null) {
            mLoadingScreen.setVisibility(View.GONE);
        }
    }

    public void setOnBackPressedListenter(OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mOnBackPressedListener != null && mOnBackPressedListener.onBackPressed() == 0) {
            return;
        }
        super.onBackPressed();
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    /** Whether the activity needs the network to work. */
    public boolean isConnectionRequired() {
        return true;
    }
}
