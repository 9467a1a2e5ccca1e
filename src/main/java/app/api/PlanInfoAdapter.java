/*
 * Turns a plan-info response into an AccountPackage via JsonResponseParser.parseAccountPackage for
 * a GetPlanInfoListener; on error the listener gets null and the server's title and message are
 * shown as a toast.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.AccountPackage;
import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to AccountPackage.PackagesDelegate.GetPlanInfoListener.
 */
final class PlanInfoAdapter implements ResponseHandler {
    final AccountPackage.PackagesDelegate.GetPlanInfoListener cb;
    final Context ctx;

    PlanInfoAdapter(AccountPackage.PackagesDelegate.GetPlanInfoListener cb, Context ctx) {
        this.cb = cb;
        this.ctx = ctx;
    }

    @Override
    public void onSuccess(String json) {
        cb.processFinished(JsonResponseParser.parseAccountPackage(json));
    }

    @Override
    public void onError(String title, String message) {
        // Callers must handle null; it is sent before the Activity cast.
        cb.processFinished(null);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
