/*
 * Callback for requests whose only result is success or failure.
 */
package app.api;

/**
 * Told whether a request that returns no data succeeded.
 */
public interface ResultListener {
    void processFinished(boolean success);
}
