/*
 * Other failures throw IllegalStateException here, not the real RuntimeExecutionException.
 */
package com.google.android.gms.tasks;

/** Stand-in for Play services' Task, already complete: a result or an exception. */
public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) { this.result = result; this.exception = exception; }
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (exception != null) {
            if (type.isInstance(exception)) throw type.cast(exception);
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
