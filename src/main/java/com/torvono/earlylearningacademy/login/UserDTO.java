package com.torvono.earlylearningacademy.login;

/**
 * A user of the account. (Minimal; completed by issue 3.)
 */
public class UserDTO {
    public String userId;
    public String mLoginGoTo;
}
