/*
 * Tells the child an activity was added to favorites. Tapping the affirm button closes the popup
 * through affirm, which then tells any listener set on the popup.
 */
package com.torvono.earlylearningacademy.popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvono.earlylearningacademy.R;

/**
 * Tells the child that the activity was added to the favorites.
 */
public class PopupAddedToFavorites extends PopupDialogFragment {

    public static PopupAddedToFavorites newInstance() {
        return new PopupAddedToFavorites();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_added_to_favorites, container, false);
        v.findViewById(R.id.popupAffirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                affirm();
            }
        });
        return v;
    }
}
