/*
 * Stand-in for the UC game SDK (billing and sign-in service, not served by any registry):
 * the listener the SDK reports a status code and its data to.
 */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
    void callback(int statuscode, T data);
}
