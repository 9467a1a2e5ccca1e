/*
 * Forwards item actions from LocalOrderDetailAdapter to LocalOrderDetailFragment: cancel removes
 * the item, onRemove decreases its quantity and onAdd increases it.
 */
package app.business.fragment;

import app.ui.adapter.LocalOrderDetailAdapter;

import com.garvazo.android.business.model.LocalOrderItem;

class OrderItemClickListener implements LocalOrderDetailAdapter.LocalOrderItemListener {

    final LocalOrderDetailFragment owner;

    OrderItemClickListener(LocalOrderDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(LocalOrderItem item) {
        owner.removeItem(item);
    }

    @Override
    public void onRemove(LocalOrderItem item) {
        owner.decreaseQuantity(item);
    }

    @Override
    public void onAdd(LocalOrderItem item) {
        owner.increaseQuantity(item);
    }

}
