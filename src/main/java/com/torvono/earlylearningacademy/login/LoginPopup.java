/*
 * Shows a login dialog and reports a successful login to the shell. show builds the popup and
 * registers an affirm listener that calls onLoggedIn when the host is a GenericShellActivity. A
 * click on the login button sends the entered name and password to SessionController. Success
 * calls affirm, which closes the dialog before the listener runs. Failure writes the failure's
 * message into the message view and leaves the dialog open for another try.
 */
package com.torvono.earlylearningacademy.login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.controller.SessionController;
import com.torvono.earlylearningacademy.generic.GenericFailureDTO;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.popups.PopupDialogFragment;

/**
 * The login popup: a user name and a password, logged in through SessionController. A refusal
 * shows the server's message and keeps the popup open; a login closes it and the shell starts
 * again with the new session.
 */
public class LoginPopup extends PopupDialogFragment {

    public static void show(final FragmentActivity activity) {
        LoginPopup popup = new LoginPopup();
        popup.setOnAffirmListener(new OnAffirmListener() {
            @Override
            public void onAffirm() {
                // With any other host activity, a login only closes the dialog.
                if (activity instanceof GenericShellActivity) {
                    ((GenericShellActivity) activity).onLoggedIn();
                }
            }
        });
        popup.show(activity.getSupportFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_login, container, false);
        final TextView userName = (TextView) v.findViewById(R.id.loginUserName);
        final TextView password = (TextView) v.findViewById(R.id.loginPassword);
        final TextView message = (TextView) v.findViewById(R.id.loginMessage);
        v.findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read at click time, so the latest typing is what gets sent.
                SessionController.getInstance().login(userName.getText().toString(), password.getText().toString(),
                        new SessionController.Listener() {
                            @Override
                            public void onSuccess(String response) {
                                affirm();
                            }

                            @Override
                            public void onFailure(GenericFailureDTO failure) {
                                // Once shown, the message stays visible across later tries until
                                // the dialog closes.
                                message.setText(failure.message);
                                message.setVisibility(View.VISIBLE);
                            }
                        });
            }
        });
        return v;
    }
}
