/*
 * Gives the ticket shop its screen by inflating layout screen_shopping; the fragment keeps no
 * state of its own.
 */
package com.torvono.earlylearningacademy.shopping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.generic.GenericFragment;

/**
 * The shop where the child spends tickets.
 */
public class ShoppingFragment extends GenericFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False because the fragment framework adds the returned view to the container itself.
        return inflater.inflate(R.layout.screen_shopping, container, false);
    }
}
