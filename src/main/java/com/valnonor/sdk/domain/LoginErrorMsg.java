/*
 * Carries a login failure's code and message to OnLoginListener.loginError.
 */
package com.valnonor.sdk.domain;

public class LoginErrorMsg {
    public int code;
    public String msg;
}
