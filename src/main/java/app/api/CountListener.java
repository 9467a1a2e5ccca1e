/*
 * Callback interface for requests whose result is a single integer.
 */
package app.api;

/**
 * Receives the integer a request returns in "data" (a count or a new id).
 */
public interface CountListener {
    void onCount(int count);
}
