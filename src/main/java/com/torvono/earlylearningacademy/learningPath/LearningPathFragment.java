/*
 * Shows the learning path layout as the fragment's view; passing false to inflate leaves attaching
 * it to the container to the fragment manager.
 */
package com.torvono.earlylearningacademy.learningPath;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.generic.GenericFragment;

/**
 * The child's learning path.
 */
public class LearningPathFragment extends GenericFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_learning_path, container, false);
    }
}
