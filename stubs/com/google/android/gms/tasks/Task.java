/* Stand-in for Google Play services' Task (play-services-tasks): the outcome of a call. */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    /** The result, or the failure thrown as the given type (wrapped in an IllegalStateException otherwise). */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
