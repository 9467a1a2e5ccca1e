/*
 * Static wrappers that send GET and POST requests to two backends through one shared
 * AsyncHttpClient. Each base URL comes from a system property, backend.business.url or
 * backend.api.url, with a fallback, and is joined to the path by plain concatenation. Every
 * request method first resets the shared client's timeout to 30 seconds. It then turns an optional
 * header map into headers for that request alone and starts an asynchronous call. The results go
 * to the given ResponseHandlerInterface, so callers return at once and must not expect a result
 * when the method returns.
 */
package app.api.client;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HttpRequests {

    /**
     * One client instance, created once and shared by every request method below and by every
     * BackendClient.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);

    /**
     * The property is read on every call, so a change takes effect from the next request. The base
     * is not separated from the path, so a base ending in a slash plus "orders" yields base +
     * "orders", while "/orders" would give a doubled slash.
     */
    public static String buildBusinessUrl(String path) {
        return System.getProperty("backend.business.url", "https://business.backend.example/") + path;
    }

    /**
     * The address of a business-host page that the browser opens rather than this client, with
     * the parameters in its query.
     */
    public static String getBusinessPageUrl(String url, RequestParams parameters) {
        // Only builds the address and sends nothing. The true flag asks the library to encode the
        // URL before the query string is appended.
        return AsyncHttpClient.getUrlWithQueryString(true, buildBusinessUrl(url), parameters);
    }

    public static void getFromBusiness(String url, RequestParams parameters, ResponseHandlerInterface responseHandler,
                                       HashMap<String, String> headers) {
        // setTimeout changes the shared client, so the 30000 ms (30 s) value also governs any
        // request started afterwards from anywhere. Every method here sets the same value.
        httpClient.setTimeout(30000);
        // A null header map is allowed and adds nothing. The entries go with this request alone,
        // so none stays on the shared client for later requests.
        List<Header> requestHeaders = new ArrayList<>();
        if (headers != null) {
            // Map keys are unique, so each header name appears at most once. HashMap iteration
            // decides the order in which the headers are added.
            for (String key : headers.keySet()) {
                requestHeaders.add(new BasicHeader(key, headers.get(key)));
            }
        }
        // The null Context means the request is not grouped under any Context.
        httpClient.get(null, buildBusinessUrl(url), requestHeaders.toArray(new Header[0]), parameters, responseHandler);
    }

    /**
     * Same steps as getFromBusiness, but aimed at the API base URL.
     */
    public static void getFromApi(String url, RequestParams parameters, ResponseHandlerInterface responseHandler,
                                  HashMap<String, String> headers) {
        httpClient.setTimeout(30000);
        List<Header> requestHeaders = new ArrayList<>();
        if (headers != null) {
            for (String key : headers.keySet()) {
                requestHeaders.add(new BasicHeader(key, headers.get(key)));
            }
        }
        // Joined the same way as buildBusinessUrl, so paths here also go without a leading slash.
        httpClient.get(null, System.getProperty("backend.api.url", "https://api.backend.example/") + url, requestHeaders.toArray(new Header[0]), parameters, responseHandler);
    }

    public static void postToBusiness(String url, RequestParams parameters, ResponseHandlerInterface responseHandler,
                                      HashMap<String, String> headers) {
        httpClient.setTimeout(30000);
        List<Header> requestHeaders = new ArrayList<>();
        if (headers != null) {
            for (String key : headers.keySet()) {
                requestHeaders.add(new BasicHeader(key, headers.get(key)));
            }
        }
        // The null before the handler is the content-type argument; the parameters are sent as the
        // request body.
        httpClient.post(null, buildBusinessUrl(url), requestHeaders.toArray(new Header[0]), parameters, null, responseHandler);
    }

    public static void postToApi(String url, RequestParams parameters, ResponseHandlerInterface responseHandler,
                                 HashMap<String, String> headers) {
        httpClient.setTimeout(30000);
        List<Header> requestHeaders = new ArrayList<>();
        if (headers != null) {
            for (String key : headers.keySet()) {
                requestHeaders.add(new BasicHeader(key, headers.get(key)));
            }
        }
        // Same as postToBusiness except that the base URL comes from backend.api.url.
        httpClient.post(null, System.getProperty("backend.api.url", "https://api.backend.example/") + url, requestHeaders.toArray(new Header[0]), parameters, null, responseHandler);
    }
}
