package com.ixrenix.jiyansdk.utils;

/**
 * The result of an SDK call: a value, or a non-null exception on failure.
 */
public interface CompletionCallback {
    <T> void handler(T t, JiYanException e);
}
