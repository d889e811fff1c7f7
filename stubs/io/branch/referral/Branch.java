/*
 * Stand-in for the Branch deep-linking SDK (io.branch.sdk.android), which Maven Central does not
 * serve: no link service is reached; it keeps what the app asks of the session.
 */
package io.branch.referral;

public class Branch {
    private static volatile boolean delayedSessionInitialization;

    /** The app starts the Branch session itself later, instead of at activity start. */
    public static void expectDelayedSessionInitialization(boolean expectDelayedInit) {
        delayedSessionInitialization = expectDelayedInit;
    }

    public static boolean isDelayedSessionInitializationExpected() {
        return delayedSessionInitialization;
    }
}
