/*
 * Empty payload type for OnLogoutListener.logoutError; it has no fields.
 */
package com.valnonor.sdk.domain;

public class LogoutErrorMsg {
}
