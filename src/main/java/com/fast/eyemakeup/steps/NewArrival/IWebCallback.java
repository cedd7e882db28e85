/*
 * Receives the outcome of a request: either a success flag with a message, or a thrown exception.
 */
package com.fast.eyemakeup.steps.NewArrival;

public interface IWebCallback {
    void onWebResult(boolean success, String msg);
    void onWebException(Exception excp);
}
