/*
 * Bridges the six typed callbacks of ResponseCallback onto the two-method ResponseHandler: string,
 * array and object successes all become onSuccess with a string, and each of the three errors
 * becomes onError. Adapters therefore parse JSON text no matter which body type arrived.
 */
package app.api;

import app.api.client.callback.ResponseCallback;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dispatches raw response callbacks to a ResponseHandler, converting JSON bodies to strings.
 */
final class ResponseDispatcher implements ResponseCallback {
    final ResponseHandler delegate;

    ResponseDispatcher(ResponseHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handleString(String data) { delegate.onSuccess(data); }

    @Override
    public void handleStringError(String error, String data) { delegate.onError(error, data); }

    @Override
    public void handleArray(JSONArray response) { delegate.onSuccess(response.toString()); }

    /**
     * The error JSON body becomes the title argument of onError and data its message; a null body
     * passes a null title.
     */
    @Override
    public void handleArrayError(JSONArray response, String data) {
        String body = response != null ? response.toString() : null;
        delegate.onError(body, data);
    }

    @Override
    public void handleObject(JSONObject response) { delegate.onSuccess(response.toString()); }

    @Override
    public void handleObjectError(JSONObject response, String data) {
        String body = response != null ? response.toString() : null;
        delegate.onError(body, data);
    }
}
