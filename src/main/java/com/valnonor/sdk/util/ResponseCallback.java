/*
 * Result callback for OrderService calls; both methods are delivered on the main thread.
 */
package com.valnonor.sdk.util;

public interface ResponseCallback<T> {
    void onSuccess(T response);

    void onFailure(Exception e);
}
