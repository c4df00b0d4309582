package com.torvono.earlylearningacademy.parentHome;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.generic.GenericFragment;

/**
 * Shown to accounts that can't use a part of the app: the parent's page for a limited account.
 */
public class LimitedParentFragment extends GenericFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(getActivity());
        title.setText(R.string.limited_parent_title);
        title.setTextSize(32);
        title.setTextColor(0xFFFFFFFF);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(0xFF37474F);
        return title;
    }
}
