/*
 * The six entry points an answer can reach, one for each body shape (object, array or text) for
 * success and for failure.
 */
package app.api.client.callback;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ResponseCallback {

    void handleObject(JSONObject response);

    void handleArray(JSONArray response);

    void handleString(String response);

    void handleObjectError(JSONObject response, String error);

    void handleArrayError(JSONArray response, String error);

    void handleStringError(String response, String error);
}
