/*
 * A message dialog built from arguments. newInstance packs the title, body, button count and
 * optional affirm label into the fragment's Bundle, and onCreateView reads them back, so the
 * content survives the fragment being recreated. Both buttons route through the base class's
 * affirm and decline, which close the dialog and then notify the listeners.
 */
package com.torvono.earlylearningacademy.popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torvono.earlylearningacademy.R;

/**
 * A popup with a title, a message, an affirm button and, when asked for, a decline button.
 */
public class PopupMessage extends PopupDialogFragment {
    private static final String TITLE = "title";
    private static final String BODY = "body";
    private static final String TWO_BUTTONS = "twoButtons";
    private static final String AFFIRM_LABEL = "affirmLabel";

    public static PopupMessage newInstance(String title, String body, boolean twoButtons) {
        // A null label keeps the affirm button's text from the layout.
        return newInstance(title, body, twoButtons, null);
    }

    public static PopupMessage newInstance(String title, String body, boolean twoButtons, String affirmLabel) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(BODY, body);
        args.putBoolean(TWO_BUTTONS, twoButtons);
        args.putString(AFFIRM_LABEL, affirmLabel);
        PopupMessage popup = new PopupMessage();
        popup.setArguments(args);
        return popup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_message, container, false);
        Bundle args = getArguments();
        ((TextView) v.findViewById(R.id.popupTitle)).setText(args.getString(TITLE));
        ((TextView) v.findViewById(R.id.popupBody)).setText(args.getString(BODY));

        Button affirm = (Button) v.findViewById(R.id.popupAffirm);
        // A null label leaves the layout's own text on the button.
        if (args.getString(AFFIRM_LABEL) != null) {
            affirm.setText(args.getString(AFFIRM_LABEL));
        }
        affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                affirm();
            }
        });

        Button decline = (Button) v.findViewById(R.id.popupDecline);
        // GONE rather than INVISIBLE, so a single-button popup keeps no empty space. The listener
        // is still attached, but a gone button can't be tapped.
        decline.setVisibility(args.getBoolean(TWO_BUTTONS) ? View.VISIBLE : View.GONE);
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decline();
            }
        });
        return v;
    }
}
