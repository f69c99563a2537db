package com.misarel.gsp.android.base;

/**
 * Marker type for asynchronous results of type T.
 */
public interface CallbackBase<T> {
}
