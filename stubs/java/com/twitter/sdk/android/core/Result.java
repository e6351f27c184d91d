package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's Result. */
public class Result<T> {
    public final T data;
    public Result(T data) { this.data = data; }
    @Override public String toString() { return String.valueOf(data); }
}
