/*
 * Scroll listener that drives paging in NotificationsFragment by reading and writing its page,
 * loading and moreLoadingLayout fields directly. On each scroll it checks the last visible row.
 * When that row is the final one on the pages loaded so far, it sets loading, advances page, shows
 * the footer and asks the fragment to load from the next offset. The listener never clears
 * loading, so further loads depend on the fragment resetting it.
 */
package app.business.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Requests the next page of notifications when the last visible row reaches the end of the pages
 * loaded so far. Pages are taken to hold 10 rows.
 */
class NotificationsScrollListener extends RecyclerView.OnScrollListener {
    final NotificationsFragment notificationsFragment;

    NotificationsScrollListener(NotificationsFragment notificationsFragment) {
        super();
        this.notificationsFragment = notificationsFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only passes through; paging is decided in onScrolled.
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast requires a LinearLayoutManager on the RecyclerView; any other layout manager
        // throws ClassCastException here.
        int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // On page 2 the trigger is position 19. The loading flag keeps further scroll events from
        // starting another request.
        if (lastPosition == notificationsFragment.page * 10 - 1  && !notificationsFragment.loading) {
            notificationsFragment.loading = true;
            notificationsFragment.page++;
            notificationsFragment.moreLoadingLayout.setVisibility(View.VISIBLE);
            // On page 1 the trigger is position 9, so the load starts at offset 10, the first row
            // of page 2.
            notificationsFragment.loadNotifications(lastPosition + 1);
        }
    }
}
