package com.misarel.gsp.android.base.data;

/**
 * Marker type for synchronous results of type T.
 */
public class DataResult<T> {
}
