/*
 * Turns a device-registration result into true or false for a ResultListener, with no user-facing
 * output on failure.
 */
package app.api;

/**
 * Like the other boolean adapters but shows no toast, so it needs no Context.
 */
final class RegisterDeviceAdapter implements ResponseHandler {
    final ResultListener listener;

    RegisterDeviceAdapter(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String json) {
        listener.processFinished(true);
    }

    /**
     * Both error strings are discarded; only false is reported.
     */
    @Override
    public void onError(String json, String error) {
        listener.processFinished(false);
    }
}
