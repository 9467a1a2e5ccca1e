/*
 * Contract between the request layer and the per-request adapters, which turn text results into
 * their listeners' types.
 */
package app.api;

/**
 * What every adapter in this package implements: ResponseDispatcher turns each finished request
 * into exactly one of these calls, with the body always as text.
 */
interface ResponseHandler {

    /**
     * response is the raw body text; each adapter decides whether to parse it.
     */
    void onSuccess(String response);

    /**
     * The body comes first (null when nothing arrived), then the failure message, the order
     * CommonHelper.parseResponseError takes them in.
     */
    void onError(String response, String error);
}
