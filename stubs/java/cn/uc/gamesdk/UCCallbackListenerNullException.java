/*
 * Stand-in for the UC game SDK (billing and sign-in service, not served by any registry):
 * thrown when an SDK call is given a null listener.
 */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
    private static final long serialVersionUID = 1L;

    public UCCallbackListenerNullException() {
        super("callback listener is null");
    }
}
