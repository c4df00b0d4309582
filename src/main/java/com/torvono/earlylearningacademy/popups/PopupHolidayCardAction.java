package com.torvono.earlylearningacademy.popups;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.controller.ABCSoundPlayer;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.utils.Utils;

/**
 * The holiday card's popup: its picture leads to the card's activity, the close button closes it,
 * and its voice-over plays when it shows.
 */
public class PopupHolidayCardAction extends PopupDialogFragment {
    private Bitmap mBackground;
    private Bitmap mClose;
    private String mVoUrl;

    /**
     * The fields are set directly rather than through fragment arguments. A popup rebuilt by the
     * system through its no-argument constructor starts with all three null.
     */
    public static PopupHolidayCardAction newInstance(Bitmap background, Bitmap close, String voUrl) {
        PopupHolidayCardAction popup = new PopupHolidayCardAction();
        popup.mBackground = background;
        popup.mClose = close;
        popup.mVoUrl = voUrl;
        return popup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_holiday_card_action, container, false);
        ImageView background = (ImageView) v.findViewById(R.id.popupBackground);
        ImageView close = (ImageView) v.findViewById(R.id.popupClose);
        // The bitmaps are null when their loads failed; the layout's placeholders show then.
        if (mBackground != null) {
            background.setImageBitmap(mBackground);
        }
        if (mClose != null) {
            close.setImageBitmap(mClose);
        }
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // affirm and decline close the dialog first, then call the listener set by the
                // caller.
                affirm();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decline();
            }
        });
        return v;
    }

    /**
     * The voice-over runs on every resume, so it plays again when the popup comes back to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // When no voice-over URL is given, the popup shows silently.
        if (!Utils.isEmpty(mVoUrl)) {
            // Sounds are grouped by the fragment's tag; the base show(FragmentManager) uses the
            // class's simple name as that tag.
            MediaController.getInstance().addSound(getTag(), mVoUrl, ABCSoundPlayer.SoundType.EFFECT, null);
            MediaController.getInstance().resume(getTag(), mVoUrl);
        }
    }
}
