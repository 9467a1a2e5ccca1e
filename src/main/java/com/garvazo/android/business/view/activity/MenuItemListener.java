/*
 * Routes popup-menu choices on the menu screen's categories and items to the matching MenuActivity
 * action, keyed on the chosen menu item's id. Delete choices go to the activity's confirmation
 * step rather than removing anything here.
 */
package com.garvazo.android.business.view.activity;

import android.view.MenuItem;
import android.view.View;

import app.ui.adapter.CategoryAdapter;

import com.kyfe.business.R;
import com.garvazo.android.business.model.Category;
import com.garvazo.android.business.model.CategoryMenuItem;

class MenuItemListener implements CategoryAdapter.MenuActionListener {
    final MenuActivity activity;

    MenuItemListener(MenuActivity menuActivity) {
        this.activity = menuActivity;
    }

    @Override
    public void onCategoryMenuSelected(View view, Category category, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Delete leads to confirmation and edit to the editor; any other id on a category menu is
        // ignored.
        if (itemId != R.id.action_delete) {
            if (itemId == R.id.action_edit) {
                this.activity.editCategory(category);
            }
        } else {
            this.activity.confirmDeleteCategory(category);
        }
    }

    @Override
    public void onItemMenuSelected(View view, Category category, CategoryMenuItem categoryMenuItem, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Item menus add a change-category choice; an id matching none of change, delete or edit
        // does nothing.
        if (itemId != R.id.action_change) {
            if (itemId != R.id.action_delete) {
                if (itemId == R.id.action_edit) {
                    this.activity.editMenuItem(category, categoryMenuItem);
                }
            } else {
                this.activity.confirmDeleteMenuItem(category, categoryMenuItem);
            }
        } else {
            this.activity.showChangeCategoryDialog(category, categoryMenuItem);
        }
    }
}
