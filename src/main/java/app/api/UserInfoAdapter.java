/*
 * On success, persists the raw user-info JSON with UserInfo.saveUserInfoToDb and then passes the
 * result of JsonResponseParser.parseBaseInformation to a BaseInformationListener; on error nothing
 * is saved, the listener gets null and a toast appears.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.delegate.InformationDelegate;
import com.garvazo.android.business.model.delegate.UserInfo;
import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to InformationDelegate.BaseInformationListener. Also saves user info to DB on success.
 */
final class UserInfoAdapter implements ResponseHandler {
    final InformationDelegate.BaseInformationListener cb;
    final Context ctx;

    UserInfoAdapter(InformationDelegate.BaseInformationListener cb, Context ctx) {
        this.cb = cb; this.ctx = ctx;
    }

    @Override
    public void onSuccess(String json) {
        // Saves the same unparsed string the parser reads next, so storage and the listener see
        // one response.
        UserInfo.saveUserInfoToDb(json);
        cb.processFinished(JsonResponseParser.parseBaseInformation(json));
    }

    @Override
    public void onError(String title, String message) {
        cb.processFinished(null);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
