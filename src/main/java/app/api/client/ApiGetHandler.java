package app.api.client;

import c.f.a.a.t;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes each response overload to exactly one ResponseCallback method on the owning client, after
 * the base class has run.
 */
class ApiGetHandler extends t {

    final BackendClient client;

    ApiGetHandler(BackendClient client) {
        this.client = client;
    }

    @Override
    public void a(int statusCode, d.a.a.a.e_2[] headers, String response) {
        super.a(statusCode, headers, response);
        client.callback.handleString(response);
    }

    @Override
    public void a(int statusCode, d.a.a.a.e_2[] headers, String responseString, Throwable e) {
        super.a(statusCode, headers, responseString, e);
        client.callback.handleStringError(responseString, e.getMessage());
    }

    @Override
    public void a(int statusCode, d.a.a.a.e_2[] headers, Throwable e, JSONArray errorResponse) {
        super.a(statusCode, headers, e, errorResponse);
        client.callback.handleArrayError(errorResponse, e.getMessage());
    }

    @Override
    public void a(int statusCode, d.a.a.a.e_2[] headers, Throwable e, JSONObject errorResponse) {
        super.a(statusCode, headers, e, errorResponse);
        client.callback.handleObjectError(errorResponse, e.getMessage());
    }

    @Override
    public void a(int statusCode, d.a.a.a.e_2[] headers, JSONArray response) {
        super.a(statusCode, headers, response);
        client.callback.handleArray(response);
    }

    @Override
    public void a(int statusCode, d.a.a.a.e_2[] headers, JSONObject response) {
        super.a(statusCode, headers, response);
        client.callback.handleObject(response);
    }
}
