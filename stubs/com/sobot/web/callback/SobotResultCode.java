/* Stand-in for the customer-service web SDK's result codes (the SDK is not served). */
package com.sobot.web.callback;

public enum SobotResultCode {
    CODE_SUCCEEDED,
    CODE_FAILED
}
