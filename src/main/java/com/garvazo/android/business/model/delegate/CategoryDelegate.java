/*
 * Callback interfaces for category requests, delivering either the loaded list of categories or
 * the id assigned to a newly added category.
 */
package com.garvazo.android.business.model.delegate;

import com.garvazo.android.business.model.Category;

import java.util.List;

public interface CategoryDelegate {
    interface CategoryListListener {
        void processFinished(List<Category> list);
    }

    interface AddCategoryListener {
        void processFinished(int categoryId);
    }
}
