/*
 * Handles add and remove taps on menu items for MenuListFragment: an item with more than one price
 * opens the fragment's price list so a size can be chosen, otherwise the change goes to its first
 * price, index 0. The cart total is refreshed after either path.
 */
package app.business.fragment;

import app.ui.adapter.InPersonCategoryAdapter;

import com.garvazo.android.business.model.Category;
import com.garvazo.android.business.model.CategoryMenuItem;

class OrderMenuItemListener implements InPersonCategoryAdapter.MenuItemActionListener {
    final MenuListFragment fragment;

    OrderMenuItemListener(MenuListFragment menuListFragment) {
        fragment = menuListFragment;
    }

    @Override
    public void onMenuItemAdd(Category category, CategoryMenuItem menuItem) {
        if(menuItem.getMenuItemPrices().size() > 1) {
            fragment.showPriceList(category, menuItem);
        }else {
            fragment.addToCart(category, menuItem, 0);
        }
        // Runs even when the price list was just opened, before any price has been chosen.
        fragment.updateCartTotal();
    }

    @Override
    public void onMenuItemRemove(Category category, CategoryMenuItem menuItem) {
        if(menuItem.getMenuItemPrices().size() > 1) {
            fragment.showPriceList(category, menuItem);
        }else {
            fragment.removeFromCart(category, menuItem, 0);
        }
        fragment.updateCartTotal();
    }
}
