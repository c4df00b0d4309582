package com.torvono.earlylearningacademy.controller;

import com.torvono.earlylearningacademy.login.UserDTO;

/**
 * The login session. (Minimal; completed by issue 3.)
 */
public class SessionController {
    private static final SessionController INSTANCE = new SessionController();
    private UserDTO mMasterAccountUser;

    public static SessionController getInstance() {
        return INSTANCE;
    }

    public static boolean isSessionValid() {
        return INSTANCE.mMasterAccountUser != null;
    }

    public UserDTO getMasterAccountUser() {
        return mMasterAccountUser;
    }

    public String getCurrentUserLanguage() {
        return "en";
    }
}
