/*
 * Handles a menu-category response: on success the raw JSON is first stored through
 * MenusDbModel.saveMenusToDb and then parsed for the CategoryListListener; on error the listener
 * gets null and a toast shows the message.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.garvazo.android.business.model.MenusDbModel;
import com.garvazo.android.business.model.delegate.CategoryDelegate;
import com.garvazo.android.business.view.widget.CustomToast;

/**
 * Adapts ResponseHandler to CategoryDelegate.CategoryListListener. Also saves menus to DB on success.
 */
final class CategoryListAdapter implements ResponseHandler {
    final CategoryDelegate.CategoryListListener cb;
    final Context ctx;

    CategoryListAdapter(CategoryDelegate.CategoryListListener cb, Context ctx) {
        this.cb = cb; this.ctx = ctx;
    }

    @Override public void onSuccess(String json) {
        // Saving runs before parsing, so the save call has been made before the listener is
        // called.
        MenusDbModel.saveMenusToDb(json);
        cb.processFinished(JsonResponseParser.parseMenuCategories(json));
    }

    @Override public void onError(String title, String message) {
        cb.processFinished(null);
        CustomToast.showFormattedToast((Activity) ctx, title, message);
    }
}
