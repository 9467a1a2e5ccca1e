/*
 * Forwards the parsed answer to a POST on the api host to the owning BackendClient's
 * ResponseCallback; BackendClient.postToApi builds a new one for each request. Its code matches
 * the three other handlers, and only the kind of request it is built for differs. The library
 * chooses the success or failure overload by the body's shape, and each one calls the base handler
 * before the callback.
 */
package app.api.client;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

class ApiPostHandler extends JsonHttpResponseHandler {

    /**
     * Read at answer time for its callback, so all answers of one client go to the same place.
     */
    final BackendClient client;

    ApiPostHandler(BackendClient client) {
        this.client = client;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        super.onSuccess(statusCode, headers, response);
        client.callback.handleString(response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
        super.onFailure(statusCode, headers, responseString, e);
        // A failure body that is not JSON arrives here as text, along with the throwable's
        // message.
        client.callback.handleStringError(responseString, e.getMessage());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, e, errorResponse);
        client.callback.handleArrayError(errorResponse, e.getMessage());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, e, errorResponse);
        client.callback.handleObjectError(errorResponse, e.getMessage());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
        client.callback.handleArray(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        client.callback.handleObject(response);
    }
}
