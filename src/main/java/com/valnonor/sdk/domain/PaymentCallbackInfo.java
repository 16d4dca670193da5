/*
 * Payment success payload: the server's message and the paid amount.
 */
package com.valnonor.sdk.domain;

public class PaymentCallbackInfo {
    public String msg;
    public double money;
}
