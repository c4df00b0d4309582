/*
 * Stand-in for the Unity engine's player (not the engine). The app hosts one shared player whose
 * view its Unity screens show; here that view is a plain text naming the last scene that
 * "NavigateWithParameters" asked for, so screens can be told apart. UnitySendMessage logs each
 * message and keeps it in MESSAGES, which the start command and the tests read.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent to Unity, as "object.method(arg)". */
    public static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<String>());

    private static UnityPlayer sPlayer;
    private final TextView mView;

    public UnityPlayer(Context context) {
        mView = new TextView(context);
        mView.setGravity(Gravity.CENTER);
        mView.setTextSize(32);
        mView.setTextColor(Color.WHITE);
        mView.setBackgroundColor(Color.rgb(40, 60, 120));
        mView.setText("Unity");
        sPlayer = this;
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.d("UnityPlayer", gameObject + "." + method + "(" + arg + ")");
        MESSAGES.add(gameObject + "." + method + "(" + arg + ")");
        if ("NavigateWithParameters".equals(method) && sPlayer != null) {
            String scene;
            try {
                scene = new JSONObject(arg).optString("scene", gameObject);
            } catch (Exception e) {
                scene = gameObject;
            }
            sPlayer.mView.setText("Unity scene: " + scene);
        }
    }

    /** The player's one view; it leaves its former parent, since each Unity screen shows it again. */
    public View getView() {
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    // The stand-in runs no engine, so the player's life cycle calls have nothing to do.
    public void resume() {
    }

    public void pause() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }
}
