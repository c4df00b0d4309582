package com.torvono.earlylearningacademy.generic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.utils.DisplayHelper;
import com.torvono.earlylearningacademy.utils.Logger;

/**
 * A screen of buttons placed on a map, read from JSON by setData(). A tap on a button calls the
 * subclass's public method named by the button's handler, with the button's id.
 */
public class GenericMapFragment extends GenericFragment {
    private static final String TAG = GenericMapFragment.class.getSimpleName();

    private GenericMapDTO mMap;

    public void setData(String json, Class<? extends GenericMapDTO> type) {
        // The type lets a subclass of GenericMapDTO carry more fields.
        mMap = new Gson().fromJson(json, type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout map = new FrameLayout(getActivity());
        // setData() must run before the view is created; with no map or no buttons this throws.
        for (final GenericMapDTO.MapButton b : mMap.buttons) {
            Button button = new Button(getActivity());
            button.setText(b.text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMapButtonClick(b);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayHelper.toPx(b.width), DisplayHelper.toPx(b.height));
            params.leftMargin = DisplayHelper.toPx(b.x);
            params.topMargin = DisplayHelper.toPx(b.y);
            map.addView(button, params);
        }
        return map;
    }

    /** Calls the handler that the button names, e.g. oneClick("one"). */
    private void onMapButtonClick(GenericMapDTO.MapButton b) {
        // The click is tracked before the handler runs, even when the handler then fails.
        AnalyticsController.trackLinkClick(b.id, mAnalyticsPrefix);
        try {
            // getMethod finds only public methods with exactly one String parameter. A missing
            // method, or an exception inside the handler, is only logged.
            getClass().getMethod(b.handler, String.class).invoke(this, b.id);
        } catch (Exception e) {
            Logger.e(TAG, "onMapButtonClick() cannot call " + b.handler, e);
        }
    }
}
