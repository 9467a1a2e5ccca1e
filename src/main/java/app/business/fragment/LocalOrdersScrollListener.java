/*
 * Requests the next page of orders as the list is scrolled, working on the page, loading and
 * loadMoreView state of the LocalOrdersFragment passed to it.
 */
package app.business.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class LocalOrdersScrollListener extends RecyclerView.OnScrollListener {
    final LocalOrdersFragment fragment;
    LocalOrdersScrollListener(LocalOrdersFragment localOrdersFragment) {
        super();
        fragment = localOrdersFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int last = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // A page holds 10 orders; fetch the next one once the last row of the current page is reached
        if(last == fragment.page * 10 - 1 && !fragment.loading) {
            fragment.loading = true;
            fragment.page++;
            fragment.loadMoreView.setVisibility(View.VISIBLE);
            fragment.loadOrders(fragment.page);
        }
    }
}
