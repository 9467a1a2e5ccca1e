package app.api.client;

import c.f.a.a.C;
import c.f.a.a.d_2;
import c.f.a.a.f_2;

import java.util.HashMap;

public class ApiRequests {

    /**
     * One client instance, created once and shared by every request method below and by every
     * BackendClient.
     */
    private static d_2 httpClient = new d_2(true, 80, 443);

    private static String buildBusinessUrl(String path) {
        return "https://business.backend.example/" + path;
    }

    public static void getFromBusiness(String url, C parameters, f_2 responseHandler,
                                       HashMap<String, String> headers) {
        httpClient.c(30000);
        // A null header map is allowed and adds nothing. Each entry is applied to the shared
        // client before the request is sent.
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpClient.a(key, headers.get(key));
            }
        }
        httpClient.a(buildBusinessUrl(url), parameters, responseHandler);
    }

    public static void getFromApi(String url, C parameters, f_2 responseHandler,
                                  HashMap<String, String> headers) {
        httpClient.c(30000);
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpClient.a(key, headers.get(key));
            }
        }
        // Joined the same way as buildBusinessUrl, so paths here also go without a leading slash.
        httpClient.a("https://api.backend.example/" + url, parameters, responseHandler);
    }

    public static void postToBusiness(String url, C parameters, f_2 responseHandler,
                                      HashMap<String, String> headers) {
        httpClient.c(30000);
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpClient.a(key, headers.get(key));
            }
        }
        httpClient.b(buildBusinessUrl(url), parameters, responseHandler);
    }

    public static void postToApi(String url, C parameters, f_2 responseHandler,
                                 HashMap<String, String> headers) {
        httpClient.c(30000);
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpClient.a(key, headers.get(key));
            }
        }
        httpClient.b("https://api.backend.example/" + url, parameters, responseHandler);
    }
}
