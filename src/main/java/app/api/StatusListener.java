/*
 * Callback that reports success together with a message for the user.
 */
package app.api;

/**
 * Told whether a request succeeded and, on failure, a message fit to show the user.
 */
public interface StatusListener {
    void onStatus(boolean success, String message);
}
