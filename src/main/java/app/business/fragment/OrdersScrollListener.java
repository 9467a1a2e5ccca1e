/*
 * Asks OrdersFragment for the next page when the last visible row is the final row of the pages
 * loaded so far, assuming 10 orders per page. With page 1, reaching position 9 sets loading, moves
 * page to 2 and calls loadOrders(10). The next trigger is then at position 19.
 */
package app.business.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class OrdersScrollListener extends RecyclerView.OnScrollListener {

    final OrdersFragment ordersFragment;

    OrdersScrollListener(OrdersFragment ordersFragment) {
        super();
        this.ordersFragment = ordersFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast relies on OrdersFragment having set a LinearLayoutManager.
        int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (lastPosition == ordersFragment.page * 10 - 1  && !ordersFragment.loading) {
            ordersFragment.loading = true;
            ordersFragment.page++;
            ordersFragment.moreLoadingLayout.setVisibility(View.VISIBLE);
            ordersFragment.loadOrders(lastPosition + 1);
        }
    }
}
