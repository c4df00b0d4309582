package com.torvono.earlylearningacademy.parentHome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.generic.GenericFragment;

/**
 * Shown to accounts that can't use a part of the app: the parent's page for a limited account.
 */
public class LimitedParentFragment extends GenericFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here: the container only supplies layout params, and the fragment manager
        // adds the view.
        return inflater.inflate(R.layout.screen_limited_parent, container, false);
    }
}
