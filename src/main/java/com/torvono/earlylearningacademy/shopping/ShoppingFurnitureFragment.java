/*
 * Gives the furniture shop its screen by inflating layout screen_shopping_furniture; the fragment
 * keeps no state of its own.
 */
package com.torvono.earlylearningacademy.shopping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.generic.GenericFragment;

/**
 * The shop for the child's room furniture.
 */
public class ShoppingFurnitureFragment extends GenericFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False because the fragment framework attaches the returned view itself; passing true
        // would make inflate return the container instead of the new view.
        return inflater.inflate(R.layout.screen_shopping_furniture, container, false);
    }
}
