package app.api.client;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashMap;

public class ApiRequests {

    /**
     * One client instance, created once and shared by every request method below and by every
     * BackendClient.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);

    public static String buildBusinessUrl(String path) {
        return System.getProperty("backend.business.url", "https://business.backend.example/") + path;
    }

    /**
     * The address of a business-host page that the browser opens rather than this client, with
     * the parameters in its query.
     */
    public static String getBusinessPageUrl(String url, RequestParams parameters) {
        return AsyncHttpClient.getUrlWithQueryString(true, buildBusinessUrl(url), parameters);
    }

    public static void getFromBusiness(String url, RequestParams parameters, ResponseHandlerInterface responseHandler,
                                       HashMap<String, String> headers) {
        httpClient.setTimeout(30000);
        // A null header map is allowed and adds nothing. Each entry is applied to the shared
        // client before the request is sent.
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpClient.addHeader(key, headers.get(key));
            }
        }
        httpClient.get(buildBusinessUrl(url), parameters, responseHandler);
    }

    public static void getFromApi(String url, RequestParams parameters, ResponseHandlerInterface responseHandler,
                                  HashMap<String, String> headers) {
        httpClient.setTimeout(30000);
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpClient.addHeader(key, headers.get(key));
            }
        }
        // Joined the same way as buildBusinessUrl, so paths here also go without a leading slash.
        httpClient.get(System.getProperty("backend.api.url", "https://api.backend.example/") + url, parameters, responseHandler);
    }

    public static void postToBusiness(String url, RequestParams parameters, ResponseHandlerInterface responseHandler,
                                      HashMap<String, String> headers) {
        httpClient.setTimeout(30000);
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpClient.addHeader(key, headers.get(key));
            }
        }
        httpClient.post(buildBusinessUrl(url), parameters, responseHandler);
    }

    public static void postToApi(String url, RequestParams parameters, ResponseHandlerInterface responseHandler,
                                 HashMap<String, String> headers) {
        httpClient.setTimeout(30000);
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpClient.addHeader(key, headers.get(key));
            }
        }
        httpClient.post(System.getProperty("backend.api.url", "https://api.backend.example/") + url, parameters, responseHandler);
    }
}
