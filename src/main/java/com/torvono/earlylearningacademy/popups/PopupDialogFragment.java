package com.torvono.earlylearningacademy.popups;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Base of the app's popups: a dialog whose affirm and decline actions are reported to listeners.
 */
public class PopupDialogFragment extends DialogFragment {

    public interface OnAffirmListener {
        void onAffirm();
    }

    public interface OnDeclineListener {
        void onDecline();
    }

    /**
     * Plain fields, not arguments; only code that builds the popup can set them.
     */
    private OnAffirmListener mOnAffirmListener;
    private OnDeclineListener mOnDeclineListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    public void setOnAffirmListener(OnAffirmListener listener) {
        mOnAffirmListener = listener;
    }

    public void setOnDeclineListener(OnDeclineListener listener) {
        mOnDeclineListener = listener;
    }

    public void show(FragmentManager manager) {
        // Tagged with the class's simple name, so all popups of one class share a tag.
        show(manager, getClass().getSimpleName());
    }

    /** Closes the popup, then tells the affirm listener. */
    protected void affirm() {
        // Dismissed first, so the listener runs with this popup already on its way out.
        dismiss();
        if (mOnAffirmListener != null) {
            mOnAffirmListener.onAffirm();
        }
    }

    /** Closes the popup, then tells the decline listener. */
    protected void decline() {
        dismiss();
        if (mOnDeclineListener != null) {
            mOnDeclineListener.onDecline();
        }
    }
}
