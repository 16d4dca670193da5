/*
 * Server reply reduced to its code and message by OrderService.order.
 */
package com.valnonor.sdk.domain;

public class ResultCode {
    public int code;
    public String msg;
}
