/*
 * Payment failure payload, which holds only a message.
 */
package com.valnonor.sdk.domain;

public class PaymentErrorMsg {
    public String msg;
}
