/*
 * Stand-in for the customer-service web SDK's result callback (the SDK is not served): the
 * members the game calls.
 */
package com.sobot.web.callback;

public interface SobotResultBlock {
    void resultBolok(SobotResultCode code, String msg, Object result);
}
