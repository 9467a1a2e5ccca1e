/*
 * Sends one request to the api or the business host through HttpRequests, and routes the answer to
 * one ResponseCallback through a handler made for that host and method. Each of the four methods
 * checks connectivity first. With no network it hands a call to itself to
 * CommonHelper.runWhenConnected, so the request waits instead of failing, and it keeps the same
 * path, parameters and headers. The handlers reach the callback through the package-private field,
 * so every answer of this client lands on the one callback given at construction.
 */
package app.api.client;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import app.api.client.callback.ResponseCallback;
import app.ui.util.CommonHelper;

import java.util.HashMap;

public class BackendClient {

    /**
     * Used for the connectivity check and passed to runWhenConnected; it is not sent with the
     * request.
     */
    public Context context;
    /**
     * Package-private so that the four handler classes in this package can call it.
     */
    ResponseCallback callback;

    public BackendClient(final Context context, final ResponseCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    public void getFromBusiness(final String url, final RequestParams parameters,
                                final HashMap<String, String> headers) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // The retry calls the whole method again, so the network is checked once more then and
            // the request is put off again if the connection is still down.
            CommonHelper.runWhenConnected(context, () -> {
                BackendClient.this.getFromBusiness(url, parameters, headers);
            });
        } else {
            HttpRequests.getFromBusiness(url, parameters,
                    new BusinessGetHandler(BackendClient.this), headers);
        }
    }

    public void getFromApi(final String url, final RequestParams parameters,
                           final HashMap<String, String> headers) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            CommonHelper.runWhenConnected(context, () -> {
                BackendClient.this.getFromApi(url, parameters, headers);
            });
        } else {
            HttpRequests.getFromApi(url, parameters,
                    new ApiGetHandler(BackendClient.this), headers);
        }
    }

    public void postToBusiness(final String url, final RequestParams parameters,
                               final HashMap<String, String> headers) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            CommonHelper.runWhenConnected(context, () -> {
                BackendClient.this.postToBusiness(url, parameters, headers);
            });
        } else {
            HttpRequests.postToBusiness(url, parameters,
                    new BusinessPostHandler(BackendClient.this), headers);
        }
    }

    public void postToApi(final String url, final RequestParams parameters,
                          final HashMap<String, String> headers) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            CommonHelper.runWhenConnected(context, () -> {
                BackendClient.this.postToApi(url, parameters, headers);
            });
        } else {
            // A fresh handler for each request, bound to this client and so to its callback.
            JsonHttpResponseHandler handler = new ApiPostHandler(BackendClient.this);
            HttpRequests.postToApi(url, parameters, handler, headers);
        }
    }
}
