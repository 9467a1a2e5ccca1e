/*
 * Forwards the cart adapter's three item events to the fragment: cancel removes the item, add
 * raises its quantity, and remove lowers it, deleting the item at quantity one.
 */
package app.business.fragment;

import app.ui.adapter.CartAdapter;

import com.garvazo.android.business.model.CartOrderItem;

class CartItemCallback implements CartAdapter.CartItemListener {

    final CartFragment cartFragment;

    CartItemCallback(CartFragment fragment) {
        cartFragment = fragment;
    }

    @Override
    public void onCancel(CartOrderItem cartItem) {
        cartFragment.removeItem(cartItem);
    }

    @Override
    public void onAdd(CartOrderItem cartItem) {
        cartFragment.increaseQuantity(cartItem);
    }

    @Override
    public void onRemove(CartOrderItem cartItem) {
        cartFragment.decreaseQuantity(cartItem);
    }
}
