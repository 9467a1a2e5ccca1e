/*
 * Callback with one method that receives a response body as a JSON string.
 */
package app.api;

public interface SuccessCallback {
    void onSuccess(String json);
}
